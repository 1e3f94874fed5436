/*
 * Immutable pair of a validity flag and a double; the engines store 0.0 as the result when the
 * flag is false.
 */
package com.bellelio.main;

public class MathEvalResult {

	private Boolean isValid;
	private double result;
		
	public MathEvalResult(Boolean isValid, double result)
	{
		this.isValid = isValid;
		this.result = result;
	}
	
	public Boolean isValid(){return isValid;}
	public double getResult(){return result;}
	
}
