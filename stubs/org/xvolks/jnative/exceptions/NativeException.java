/*
 * Stand-in for JNative's NativeException (no registry here serves JNative):
 * a call into a native library that could not be made.
 */
package org.xvolks.jnative.exceptions;

public class NativeException extends Exception {

	public NativeException(String Message, Throwable Cause)
	{
		super(Message, Cause);
	}
}
