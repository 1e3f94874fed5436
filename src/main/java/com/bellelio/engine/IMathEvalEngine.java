/*
 * Common contract that lets BelleLio swap evaluation libraries behind one method.
 */
package com.bellelio.engine;

import com.bellelio.main.MathEvalResult;

public interface IMathEvalEngine {

	public MathEvalResult evaluate(String mathExpression);
	
}
