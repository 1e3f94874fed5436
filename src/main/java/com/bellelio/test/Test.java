/*
 * Demo that selects the EvalEx engine, turns the dot in "8 ⋅ 4" into '*', and prints either the
 * value or an error message.
 */
package com.bellelio.test;

import com.bellelio.main.MathEvalResult;
import com.bellelio.main.BelleLio;

public class Test {

	public static void main(String[] args) {

		BelleLio mathEval = new BelleLio();
		mathEval.setEngine(BelleLio.ENGINE.Eval_Ex);
		MathEvalResult result = mathEval.evaluate("8 ⋅ 4", true);
		
		if(result.isValid()) {System.out.print(result.getResult());}
		else {System.out.print("BelleLio: input string invalid.");}	
	}
}
