/*
 * Stand-in for JNative's JNative (no registry here serves JNative): calls one
 * function of a library by name with int and Pointer parameters and reads its
 * int result, kept only when the return type was set to INT before the call.
 * The reader's library can't be loaded on these machines, so the library is
 * the class of its name (stubs/YW60x.java), one static method a function.
 */
package org.xvolks.jnative;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.xvolks.jnative.exceptions.NativeException;
import org.xvolks.jnative.pointers.Pointer;

public class JNative {

	private Method Function;
	private final Object[] Parameters;
	private Type RetType = Type.VOID;
	private Integer RetVal;

	public JNative(String DllName, String FunctionName) throws NativeException
	{
		try
		{
			for (Method m : Class.forName(DllName).getMethods())
			{
				if(m.getName().equals(FunctionName))
				{
					Function = m;
				}
			}
		}
		catch (ClassNotFoundException e)
		{
			throw new NativeException("Library not found: " + DllName, e);
		}
		if(Function == null)
		{
			throw new NativeException("Function not found: " + FunctionName, null);
		}
		Parameters = new Object[Function.getParameterCount()];
	}

	public void setParameter(int Index, int Value)
	{
		Parameters[Index] = Value;
	}

	public void setParameter(int Index, Pointer Value)
	{
		Parameters[Index] = Value;
	}

	public void setRetVal(Type RetType)
	{
		this.RetType = RetType;
	}

	public void invoke() throws NativeException
	{
		try
		{
			Object Result = Function.invoke(null, Parameters);
			RetVal = RetType == Type.INT ? (Integer)Result : null;
		}
		catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e)
		{
			throw new NativeException("Call failed: " + Function.getName(), e);
		}
	}

	public int getRetValAsInt() throws NativeException
	{
		if(RetVal == null)
		{
			throw new NativeException("No int result: the return type is " + RetType, null);
		}
		return RetVal;
	}
}
