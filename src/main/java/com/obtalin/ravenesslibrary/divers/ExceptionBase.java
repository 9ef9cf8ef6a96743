/*
 * Checked exception carrying a message, and optionally a cause or an integer code that defaults to
 * zero.
 */
package com.obtalin.ravenesslibrary.divers;

public class ExceptionBase extends Exception 
{
	public int codeCustom=0;
	
	public ExceptionBase(String mess, Throwable th){
		super(mess, th);
	}
	
	public ExceptionBase(String mess){
		super(mess);
	}
	
	public ExceptionBase(String mess, int code){
		super(mess);
		this.codeCustom=code;
	}
	
}
