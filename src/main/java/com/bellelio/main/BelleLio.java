/*
 * Front end that picks one engine and forwards expressions to it. setEngine must run before either
 * evaluate overload, because activeEngine stays null until then.
 */
package com.bellelio.main;

import com.bellelio.engine.EngineEvalEx;
import com.bellelio.engine.EngineExp4j;
import com.bellelio.engine.EngineExpr;
import com.bellelio.engine.EngineMathParser;
import com.bellelio.engine.EngineMesp;
import com.bellelio.engine.IMathEvalEngine;

public class BelleLio {

	public static enum ENGINE
	{
		Math_Parser,
		Eval_Ex,
		Exp4j,
		Expr,
		Mesp
	}
	
	/**
	 * Replaced by a new engine instance on every setEngine call.
	 */
	private IMathEvalEngine activeEngine;
	
	// Constructor
	public BelleLio() {}

	public void setEngine(ENGINE engine)
	{
		switch(engine)
		{
		case Math_Parser:
			activeEngine = new EngineMathParser();
			break;
		case Eval_Ex:
			activeEngine = new EngineEvalEx();
			break;
		case Exp4j:
			activeEngine = new EngineExp4j();
			break;
		case Expr:
			activeEngine = new EngineExpr();
			break;
		case Mesp:
			activeEngine = new EngineMesp();
			break;
		}
	}
	
	public MathEvalResult evaluate(String mathExpression)
	{
		return activeEngine.evaluate(mathExpression);
	}
	
	public MathEvalResult evaluate(String mathExpression, Boolean replaceMultAndDivAltChar)
	{
		String input = mathExpression;
		if(replaceMultAndDivAltChar)
		{
			// Each '÷' becomes '/' and each 'x', 'X' or '⋅' becomes '*', anywhere in the string,
			// so "6x7" reaches the engine as "6*7".
			input = mathExpression.replace('÷','/').replace('x', '*').replace('X', '*').replace('⋅', '*');
		}
		return activeEngine.evaluate(input);
	}
}
