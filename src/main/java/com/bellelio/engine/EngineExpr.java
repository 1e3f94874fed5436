/*
 * Evaluates an expression with the expr library's parser; any exception from parsing or evaluating
 * yields an invalid result of 0.0.
 */
package com.bellelio.engine;

import com.bellelio.main.MathEvalResult;

import expr.Parser;

public class EngineExpr implements IMathEvalEngine {

	@Override
	public MathEvalResult evaluate(String mathExpression) {
		double result = 0.0;
		try {result = Parser.parse(mathExpression).value();}
		catch(Exception e) {return new MathEvalResult(false,result);}
		return new MathEvalResult(true, result);
	}
}
