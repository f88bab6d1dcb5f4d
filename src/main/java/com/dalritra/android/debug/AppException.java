/*
 * Checked application exception that passes its message and cause straight to Exception's
 * constructors.
 */
package com.dalritra.android.debug;

public class AppException extends Exception {
	
	public AppException(String message, Throwable cause )
	{
		super(message,cause);
	}
	
	
	public AppException(String message)
	{
		super(message);
	}
	
	public AppException(Throwable cause)
	{
		super(cause);
	}
}
