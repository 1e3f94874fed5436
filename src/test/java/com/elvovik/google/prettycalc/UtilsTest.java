package com.elvovik.google.prettycalc;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UtilsTest {

	@Test
	public void formatResultGroupsRoundsAndSwitchesToScientific() {
		assertEquals("0", Utils.FormatResult(""));
		assertEquals("1,234,567", Utils.FormatResult("1234567.0"));
		assertEquals("1,234.5", Utils.FormatResult("1,234.5"));
		assertEquals("0.12345679", Utils.FormatResult("0.123456789"));
		assertEquals("999,999,999", Utils.FormatResult("999999999"));
		assertEquals("1E9", Utils.FormatResult("1.0E9"));
		assertEquals("1.23456789E9", Utils.FormatResult("1234567890"));
		assertEquals("-1,234.5", Utils.FormatResult("-1234.5"));
		assertEquals("-2E9", Utils.FormatResult("-2.0E9"));
		assertEquals("-0.00000015", Utils.FormatResult("-1.5E-7"));
	}
}
