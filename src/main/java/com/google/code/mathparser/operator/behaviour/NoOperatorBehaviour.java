/*
 * Operator behaviour whose calculate always throws UnsupportedOperationException; its
 * package-private constructor means only this package can create it.
 */
package com.google.code.mathparser.operator.behaviour;

import com.google.code.mathparser.operator.OperatorBehaviour;
import com.google.code.mathparser.tokenStructure.TokenStack;

public class NoOperatorBehaviour implements OperatorBehaviour{

	NoOperatorBehaviour(){}
	
	@Override
	public Double calculate(TokenStack arguments) {
		throw new UnsupportedOperationException();
	}

}
