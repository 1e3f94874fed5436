package com.bellelio.engine;

import com.graphbuilder.math.ExpressionTree;
import com.bellelio.main.MathEvalResult;

public class EngineMesp implements IMathEvalEngine {

	@Override
	public MathEvalResult evaluate(String mathExpression) {
		double result = 0.0;
		// Both eval arguments are null; any exception yields an invalid result of 0.0.
		try{result = ExpressionTree.parse(mathExpression).eval(null, null);}
		catch(Exception e){return new MathEvalResult(false, result);}
		return new MathEvalResult(true,result);
	}
}
