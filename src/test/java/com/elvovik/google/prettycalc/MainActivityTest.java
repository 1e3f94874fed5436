/*
 * Launches MainActivity through ScreenTest and checks everything besides the keypad: the
 * first-launch tip and counters, restoring the saved expression and result, the ad and analytics
 * calls seen through the stubs' log lines, the help, policy and more-apps buttons, skin swipes,
 * the rate popup schedule and the options menu. Each launch() replaces the activity but keeps the
 * preferences, so the tests move state forward by relaunching and by writing preferences directly.
 */
package com.elvovik.google.prettycalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTypeface;
import org.robolectric.shadow.api.Shadow;

import java.util.ArrayList;
import java.util.List;

public class MainActivityTest extends ScreenTest {

	/**
	 * Collects, in order, the messages Robolectric recorded for one log tag; this is how the
	 * logging analytics and ad stubs are observed.
	 */
	private static List<String> logged(String tag) {
		List<String> messages = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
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
		idle();
		assertFalse(tip.isShowing());

		prefs().edit().putString("saveResult", "15").putString("saveHistory", "12+3").commit();
		launch();
		// launch() resets the dialog shadow, so null means the second launch showed no tip.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(2, prefs().getInt("launchedTimes", 0));
		assertEquals("15", text(R.id.textView));
		assertEquals("12+3", text(R.id.textEditView));
	}

	@Test
	public void theAdIsShownOnceLoadedAndAnalyticsAreLogged() {
		launch();
		// The ad stub logs only when show() runs on a loaded ad, so one line means the ad was
		// shown once its posted load had completed.
		assertEquals(1, logged("InterstitialAd").size());
		tap(R.id.policyButton);
		tap(R.id.moreGamesButton);
		controller.pause().stop();
		// ChangeSkin is logged before the session starts, and pausing and stopping the activity
		// ends the session.
		assertEquals(List.of("logEvent ChangeSkin", "onStartSession MainActivity", "logEvent ClickPolicy",
				"logEvent ClickMoreAppButton", "onEndSession MainActivity"), logged("FlurryAgent"));
	}

	@Test
	public void helpShowsTheTipAndPolicyAndMoreAppsOpenTheirPages() {
		launch();
		ShadowAlertDialog.reset();
		tap(R.id.helpButton);
		assertEquals("Swipe anywhere in the screen to change theme",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		tap(R.id.policyButton);
		Intent policy = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, policy.getAction());
		assertTrue(policy.getDataString().contains("privacy-policy"));
		tap(R.id.moreGamesButton);
		assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().contains("/store/apps/developer"));
	}

	/**
	 * Checks every place a skin shows: the saved index, the background and button5 images, the
	 * display's shape color, and the title's colors and font file; skins 1, 2 and 4 use black
	 * title text with a white shadow, the rest white with black.
	 */
	private void assertSkin(int skin) {
		assertEquals(skin, prefs().getInt("savecurrentskin", 0));
		ImageView background = (ImageView) activity.findViewById(R.id.iv_background);
		assertEquals(Utils.getResourceId("skin" + skin + "_background", R.drawable.class),
				shadowOf(background.getDrawable()).getCreatedFromResId());
		ImageButton five = (ImageButton) activity.findViewById(R.id.button5);
		assertEquals(Utils.getResourceId("skin" + skin + "_5", R.drawable.class),
				shadowOf(five.getDrawable()).getCreatedFromResId());
		int display = activity.getResources().getColor(Utils.getResourceId("skin" + skin + "_color", R.color.class));
		GradientDrawable shape = (GradientDrawable) activity.findViewById(R.id.textView).getBackground().getCurrent();
		assertEquals(display, shape.getColor().getDefaultColor());
		TextView title = (TextView) activity.findViewById(R.id.titleText);
		int ink = skin == 1 || skin == 2 || skin == 4 ? Color.BLACK : Color.WHITE;
		assertEquals(ink, title.getCurrentTextColor());
		assertEquals(ink == Color.BLACK ? Color.WHITE : Color.BLACK, title.getShadowColor());
		ShadowTypeface font = Shadow.extract(title.getTypeface());
		assertTrue(font.getFontDescription().familyName.endsWith("fonts/font_" + skin + ".otf"));
	}

	@Test
	public void swipesChangeTheSkinWithWrapAroundWithoutPressingTheButton() {
		launch();
		assertSkin(1);
		touch(R.id.button5, 300);
		assertSkin(2);
		// Two left swipes from skin 2 go to 1 and then wrap to 9, and a swipe on the background
		// counts like one on a button.
		touch(R.id.button5, -300);
		touch(R.id.iv_background, -300);
		assertSkin(9);
		touch(R.id.button5, 300);
		assertSkin(1);
		// A swipe on the result display leaves the skin alone, and none of the swipes above typed
		// a 5.
		touch(R.id.textView, -300);
		assertSkin(1);
		assertEquals("", text(R.id.textEditView));
		touch(R.id.button5, -300);
		launch();
		assertSkin(9);
	}

	private AlertDialog launchForRate() {
		launch();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Null unless this launch showed the rate prompt, so the tip and other dialogs don't
		// count.
		return dialog != null && "Like the app? Please Rate us".equals(shadowOf(dialog).getMessage()) ? dialog : null;
	}

	private static void aDayPasses() {
		// 25 hours back, 90,000,000 ms, so more than a day has passed since the last use.
		prefs().edit().putLong("lastUsedDate", System.currentTimeMillis() - 25 * 3600 * 1000L).commit();
	}

	@Test
	public void theRatePopupComesFromTheThirdLaunchAndAfterADayUntilRated() {
		prefs().edit().putInt("tooltipsave", 1).commit();
		assertNull(launchForRate());
		assertNull(launchForRate());
		// The third launch is the first with the prompt; after the neutral choice it stays away
		// until a day has passed.
		launchForRate().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		assertNull(launchForRate());
		aDayPasses();
		// The negative choice does not end the prompts: they return after another day.
		launchForRate().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		aDayPasses();
		launchForRate().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("https://play.google.com/store/apps/details?id=com.elvovik.google.prettycalc",
				shadowOf(activity).getNextStartedActivity().getDataString());
		// Once the positive choice was taken, no prompt appears even a day later.
		aDayPasses();
		assertNull(launchForRate());
	}

	@Test
	public void theMenuKeyIsConsumedAndTheMenuInflates() {
		launch();
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
		// The PopupMenu only supplies an empty Menu for the activity to fill.
		Menu menu = new PopupMenu(activity, activity.findViewById(R.id.textView)).getMenu();
		assertTrue(activity.onCreateOptionsMenu(menu));
		assertNotNull(menu.findItem(R.id.action_settings));
		assertFalse(activity.onPrepareOptionsMenu(menu));
	}
}
