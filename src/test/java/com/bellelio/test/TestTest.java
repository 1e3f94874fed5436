/*
 * Captures System.out while Test.main runs and expects exactly 32.0 with no line break; the
 * finally restores the real stream even if main throws.
 */
package com.bellelio.test;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public class TestTest {

	@org.junit.Test
	public void commandLinePrintsTheProduct() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try {
			Test.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		assertEquals("32.0", printed.toString());
	}
}
