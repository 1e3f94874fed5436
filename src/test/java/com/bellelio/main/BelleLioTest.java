/*
 * Runs the BelleLio facade with each selectable engine: all must give 18 for a valid expression
 * and report a malformed one invalid with result 0, Eval_Ex must keep full double precision, Mesp
 * must call functions, and alternative operator signs are rewritten only when the second evaluate
 * argument is true.
 */
package com.bellelio.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BelleLioTest {

	/**
	 * A new BelleLio per call, so no engine choice carries over between evaluations.
	 */
	private static MathEvalResult evaluate(BelleLio.ENGINE engine, String expression) {
		BelleLio belleLio = new BelleLio();
		belleLio.setEngine(engine);
		return belleLio.evaluate(expression);
	}

	@Test
	public void everyEngineEvaluatesGoodInputAndRefusesBadInput() {
		for (BelleLio.ENGINE engine : BelleLio.ENGINE.values()) {
			MathEvalResult good = evaluate(engine, "(2+3)*4-10/5");
			assertTrue(engine.name(), good.isValid());
			assertEquals(engine.name(), 18.0, good.getResult(), 1e-9);

			MathEvalResult bad = evaluate(engine, "2+*(");
			assertFalse(engine.name(), bad.isValid());
			assertEquals(engine.name(), 0.0, bad.getResult(), 0.0);
		}
	}

	@Test
	public void evalExKeepsDoublePrecisionAndMespCallsFunctions() {
		assertEquals(1.0 / 3, evaluate(BelleLio.ENGINE.Eval_Ex, "1/3").getResult(), 0.0);
		assertEquals(123456789000.0, evaluate(BelleLio.ENGINE.Eval_Ex, "123456789*1000").getResult(), 0.0);
		MathEvalResult functions = evaluate(BelleLio.ENGINE.Mesp, "sqrt(16)+sin(0)");
		assertTrue(functions.isValid());
		assertEquals(4.0, functions.getResult(), 0.0);
	}

	@Test
	public void alternativeSignsAreReplacedOnlyWhenAsked() {
		BelleLio belleLio = new BelleLio();
		belleLio.setEngine(BelleLio.ENGINE.Exp4j);
		// ÷ becomes / and x, X and ⋅ become *, giving 12/3*2*0.5*1 = 4.
		assertEquals(4.0, belleLio.evaluate("12÷3x2X0.5⋅1", true).getResult(), 1e-9);
		assertFalse(belleLio.evaluate("12÷3", false).isValid());
	}
}
