package com.bellelio.engine;

import com.bellelio.main.MathEvalResult;
import com.udojava.evalex.Expression;

import java.math.MathContext;

public class EngineEvalEx implements IMathEvalEngine {

	@Override
	public MathEvalResult evaluate(String mathExpression) {
		double result = 0.0;
		// Evaluated to 34 digits, so the double result is not rounded to EvalEx's default 7.
		// Any exception from parsing or evaluating yields an invalid result holding 0.0.
		try {result = new Expression(mathExpression, MathContext.DECIMAL128).eval().doubleValue();}
		catch(Exception e) {return new MathEvalResult(false, result);}
		return new MathEvalResult(true, result);
	}
}
