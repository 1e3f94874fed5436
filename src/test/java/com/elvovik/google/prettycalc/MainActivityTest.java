package com.elvovik.google.prettycalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	private MainActivity launch() {
		ShadowAlertDialog.reset();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private SharedPreferences prefs() {
		Context context = org.robolectric.RuntimeEnvironment.getApplication();
		return context.getSharedPreferences("prettycalculatorsave", 0);
	}

	private List<String> logged(String tag) {
		List<String> messages = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void launchOpensTheScreenWithTheTipOnceAndRestoresTheLastResult() {
		launch();
		assertTrue(activity.findViewById(R.id.buttonView).isShown());
		assertEquals(1, prefs().getInt("launchedTimes", 0));
		assertEquals(1, prefs().getInt("savecurrentskin", 0));
		assertNotEquals(0L, prefs().getLong("installDate", 0));
		AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(tip.isShowing());
		tip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(tip.isShowing());
		assertEquals(1, prefs().getInt("tooltipsave", 0));
		controller.pause().stop().destroy();

		prefs().edit().putString("saveResult", "15").putString("saveHistory", "12+3").commit();
		launch();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(2, prefs().getInt("launchedTimes", 0));
		assertEquals("15", text(R.id.textView));
		assertEquals("12+3", text(R.id.textEditView));
	}

	@Test
	public void theAdIsShownOnceLoadedAndAnalyticsAreLogged() {
		launch();
		assertEquals(1, logged("InterstitialAd").size());
		controller.pause().stop();
		List<String> events = logged("FlurryAgent");
		assertEquals(List.of("logEvent ChangeSkin", "onStartSession MainActivity"), events.subList(0, 2));
		assertEquals("onEndSession MainActivity", events.get(events.size() - 1));
	}
}
