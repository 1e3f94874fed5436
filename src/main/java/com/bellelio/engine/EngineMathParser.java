/*
 * Evaluates an expression with a new parser from MathParserFactory on each call and converts its
 * number to double; any exception returns an invalid result with 0.0.
 */
package com.bellelio.engine;

import com.google.code.mathparser.MathParserFactory;
import com.bellelio.main.MathEvalResult;

public class EngineMathParser implements IMathEvalEngine {
	
	@Override
	public MathEvalResult evaluate(String mathExpression) {
		double result = 0.0;
		try{result = MathParserFactory.create().calculate(mathExpression).doubleValue();}
		catch(Exception e){return new MathEvalResult(false,result); }
		return new MathEvalResult(true,result);
	}
}
