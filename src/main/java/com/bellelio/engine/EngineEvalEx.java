package com.bellelio.engine;

import com.bellelio.main.MathEvalResult;
import com.udojava.evalex.Expression;

public class EngineEvalEx implements IMathEvalEngine {

	@Override
	public MathEvalResult evaluate(String mathExpression) {
		double result = 0.0;
		// Any exception from parsing or evaluating yields an invalid result holding 0.0.
		try {result = new Expression(mathExpression).eval().doubleValue();}
		catch(Exception e) {return new MathEvalResult(false, result);}
		return new MathEvalResult(true, result);
	}
}
