/*
 * Evaluates an expression with exp4j, building and evaluating it in one step; any exception
 * becomes an invalid result holding 0.0.
 */
package com.bellelio.engine;

import com.bellelio.main.MathEvalResult;

import net.objecthunter.exp4j.ExpressionBuilder;

public class EngineExp4j implements IMathEvalEngine {

	@Override
	public MathEvalResult evaluate(String mathExpression) {
		double result = 0.0;
		try {result = new ExpressionBuilder(mathExpression).build().evaluate();}
		catch(Exception e) {return new MathEvalResult(false,result);}
		return new MathEvalResult(true,result);
	}
}
