/*
 * Base for the screen tests: launch() builds a fresh MainActivity, touch(), tap() and type() drive
 * it with synthetic gestures, and prefs() opens the preferences file the app saves into.
 * controller and activity are replaced by each launch(), which first stops and destroys the
 * previous activity, so a relaunch sees only persisted state.
 */
package com.elvovik.google.prettycalc;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Starts MainActivity as Android does and touches its real buttons through their touch listener. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {

	protected ActivityController<MainActivity> controller;
	protected MainActivity activity;

	protected void launch() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		// Reset so ShadowAlertDialog.getLatestAlertDialog() is null unless this launch shows a
		// dialog.
		ShadowAlertDialog.reset();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		// Runs tasks posted to the main looper during startup, such as the ad stub's load.
		idle();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("prettycalculatorsave", Context.MODE_PRIVATE);
	}

	protected String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** A finger moves by dx pixels across the view, in 5 steps of 10 ms; dx 0 is a tap. */
	protected void touch(int id, float dx) {
		View view = activity.findViewById(id);
		long t = SystemClock.uptimeMillis();
		// A leftward swipe starts at 310, so with dx -300 it ends at 10 rather than below zero.
		float x = dx < 0 ? 310 : 10;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 20, 0));
		for (int i = 1; dx != 0 && i <= 5; i++) {
			// For dx 300 the third move is at 10 + 300*3/5 = 190; the up event at t+60 follows the
			// last move at t+50.
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x + dx * i / 5, 20, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x + dx, 20, 0));
		idle();
	}

	protected void tap(int id) {
		touch(id, 0);
	}

	private static final String KEYS = "0123456789+-*/().%=C<MNRZ";
	/**
	 * IDS parallels KEYS: a character's index in KEYS picks the button, and a character not in
	 * KEYS gives -1 and an ArrayIndexOutOfBoundsException.
	 */
	private static final int[] IDS = {R.id.button0, R.id.button1, R.id.button2, R.id.button3, R.id.button4,
			R.id.button5, R.id.button6, R.id.button7, R.id.button8, R.id.button9, R.id.additionbutton,
			R.id.subractionbutton, R.id.multiplicationbutton, R.id.dividebutton, R.id.openParenthesisButton,
			R.id.closeParenthesisButton, R.id.periodbutton, R.id.PercentageButton, R.id.equalbutton,
			R.id.acbutton, R.id.backspacebutton, R.id.maddbutton, R.id.msubbutton, R.id.mrbbutton, R.id.mcbutton};

	/** Taps a key for each character: C is AC, &lt; backspace, M m+, N m-, R mr and Z mc. */
	protected String type(String keys) {
		for (char key : keys.toCharArray()) {
			tap(IDS[KEYS.indexOf(key)]);
		}
		return text(R.id.textEditView) + " | " + text(R.id.textView);
	}
}
