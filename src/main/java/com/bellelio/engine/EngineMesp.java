package com.bellelio.engine;

import com.graphbuilder.math.ExpressionTree;
import com.graphbuilder.math.FuncMap;
import com.bellelio.main.MathEvalResult;

public class EngineMesp implements IMathEvalEngine {

	@Override
	public MathEvalResult evaluate(String mathExpression) {
		double result = 0.0;
		// No variables are given, only the default functions; any exception yields an invalid
		// result of 0.0.
		FuncMap funcMap = new FuncMap();
		funcMap.loadDefaultFunctions();
		try{result = ExpressionTree.parse(mathExpression).eval(null, funcMap);}
		catch(Exception e){return new MathEvalResult(false, result);}
		return new MathEvalResult(true,result);
	}
}
