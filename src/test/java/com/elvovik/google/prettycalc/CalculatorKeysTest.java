/*
 * Drives the keypad through ScreenTest's type() and checks the expression line and the formatted
 * live result after each run of keys: the running result, equals, AC and backspace, percent, the
 * memory keys and their persistence, the rules for repeated operators, zeros and periods, and the
 * error display.
 */
package com.elvovik.google.prettycalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class CalculatorKeysTest extends ScreenTest {

	@Test
	public void keysBuildTheExpressionAndShowTheLiveResultWithAClick() {
		launch();
		assertEquals("12+3 | 15", type("12+3"));
		SoundPool sound = ReflectionHelpers.getField(activity, "sp");
		assertTrue(shadowOf(sound).wasResourcePlayed(R.raw.clicksound));
		// Multiplication binds first, so 12+3*1000 is 3012, shown with a grouping comma.
		assertEquals("12+3*1000 | 3,012", type("*1000"));
		assertEquals("1234*1000 | 1,234,000", type("C1234*1000"));
		// 1234567890 is past 999,999,999, so the result switches to scientific form.
		assertEquals("123456789*10 | 1.23456789E9", type("C123456789*10"));
		assertEquals("(1-3)/3 | -0.66666667", type("C(1-3)/3"));
	}

	@Test
	public void equalsAllClearAndBackspace() {
		launch();
		assertEquals("12+3 | 15", type("12+3="));
		assertEquals("12+ | 15", type("<"));
		((EditText) activity.findViewById(R.id.textEditView)).setSelection(1);
		assertEquals("2+ | 15", type("<"));
		assertEquals(" | ", type("<<"));
		assertEquals("", prefs().getString("saveResult", "?"));
		assertEquals("7 | 7", type("7M"));
		assertEquals(" | ", type("C"));
		assertEquals("", prefs().getString("saveHistory", "?"));
		assertEquals("7 | 7", type("R"));
	}

	@Test
	public void percentTakesAShareOfTheLeftOperand() {
		launch();
		assertEquals("50% | 0.5", type("50%"));
		assertEquals("200+10% | 20", type("C200+10%"));
		assertEquals("200+10% | 220", type("="));
		assertEquals("100+10%+5 | 115", type("C100+10%+5="));
		assertEquals("100-10% | 90", type("C100-10%="));
		// The percent takes its share of the whole left side: 5-10 is -5, 10% of it is -0.5, and
		// -5 + -0.5 is -5.5.
		assertEquals("5-10+10% | -5.5", type("C5-10+10%="));
	}

	@Test
	public void memoryAddsTakesRecallsClearsAndSurvivesARelaunch() {
		launch();
		type("12+3M");
		assertEquals("5 | 5", type("C5N"));
		type("C5+-MC5+.N");
		launch();
		assertEquals("10 | 10", type("CR"));
		assertEquals("10+10 | 20", type("+R=Z"));
		launch();
		assertEquals("0 | 0", type("CR"));
	}

	@Test
	public void operatorZeroAndPeriodRules() {
		launch();
		assertEquals("1+2 | 3", type("C1++2"));
		// A minus after an operator is kept as a sign, but a second one and any other repeated
		// operator are ignored.
		assertEquals("1+-2 | -1", type("C1+--2"));
		assertEquals("2*3 | 6", type("C2**/3"));
		assertEquals("7 | 7", type("C07"));
		assertEquals("0 | 0", type("C00"));
		assertEquals("100 | 100", type("C100"));
		assertEquals("1.23 | 1.23", type("C.1..2.3"));
		assertEquals("1.5+2.5 | 4", type("C1.5+2.5"));
	}

	@Test
	public void overflowAndDivisionByZeroShowError() {
		launch();
		assertEquals("1/0 | error", type("1/0"));
		activity.ShowResult(String.valueOf(Double.MAX_VALUE));
		assertEquals("error", text(R.id.textView));
		activity.ShowResult("-Infinity");
		assertEquals("error", text(R.id.textView));
	}
}
