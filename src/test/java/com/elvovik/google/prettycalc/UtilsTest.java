/*
 * Checks Utils.FormatResult for grouping, rounding, the switch to scientific form and independence
 * from the default locale, and that Utils.getAllChildrenOfView lists the parent before its
 * children.
 */
package com.elvovik.google.prettycalc;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	@Test
	public void formatResultGroupsRoundsAndSwitchesToScientific() {
		// Empty input gives 0, and input already carrying grouping commas is read as the plain
		// number.
		assertEquals("0", Utils.FormatResult(""));
		assertEquals("1,234,567", Utils.FormatResult("1234567.0"));
		assertEquals("1,234.5", Utils.FormatResult("1,234.5"));
		// Fractions round to 8 decimals: 0.123456789 becomes 0.12345679.
		assertEquals("0.12345679", Utils.FormatResult("0.123456789"));
		assertEquals("999,999,999", Utils.FormatResult("999999999"));
		// 999,999,999 stays grouped while 1E9 switches to scientific form, its .0 dropped.
		assertEquals("1E9", Utils.FormatResult("1.0E9"));
		assertEquals("1.23456789E9", Utils.FormatResult("1234567890"));
		assertEquals("-1,234.5", Utils.FormatResult("-1234.5"));
		assertEquals("-2E9", Utils.FormatResult("-2.0E9"));
		// Small magnitudes stay plain decimals: -1.5E-7 prints as -0.00000015.
		assertEquals("-0.00000015", Utils.FormatResult("-1.5E-7"));
	}

	@Test
	public void formatResultKeepsItsSeparatorsUnderAnotherLocale() {
		Locale locale = Locale.getDefault();
		// German symbols swap comma and period, so equal output shows the default locale is
		// ignored; the finally restores it for later tests.
		Locale.setDefault(Locale.GERMANY);
		try {
			assertEquals("1,234,567.5", Utils.FormatResult("1234567.5"));
			assertEquals("1.23456789E9", Utils.FormatResult("1234567890"));
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void allChildrenOfViewHoldTheParentOnceThenEachChild() {
		Context context = RuntimeEnvironment.getApplication();
		LinearLayout empty = new LinearLayout(context);
		assertEquals(Arrays.asList(empty), Utils.getAllChildrenOfView(empty));
		LinearLayout parent = new LinearLayout(context);
		TextView first = new TextView(context);
		TextView second = new TextView(context);
		parent.addView(first);
		parent.addView(second);
		assertEquals(Arrays.asList(parent, first, second), Utils.getAllChildrenOfView(parent));
	}
}
