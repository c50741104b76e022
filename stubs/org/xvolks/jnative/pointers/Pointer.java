/*
 * Stand-in for JNative's Pointer (no registry here serves JNative):
 * reads and writes a memory block of MemoryBlockFactory.
 */
package org.xvolks.jnative.pointers;

import java.nio.ByteBuffer;

public class Pointer {

	private final ByteBuffer Memory;

	public Pointer(ByteBuffer Memory)
	{
		this.Memory = Memory;
	}

	public byte getAsByte(int Offset)
	{
		return Memory.get(Offset);
	}

	public int getAsInt(int Offset)
	{
		return Memory.getInt(Offset);
	}

	public void setIntAt(int Offset, int Value)
	{
		Memory.putInt(Offset, Value);
	}

	// a copy of the whole block
	public byte[] getMemory()
	{
		return Memory.array().clone();
	}

	// writes Data at the start of the block
	public void setMemory(byte[] Data)
	{
		System.arraycopy(Data, 0, Memory.array(), 0, Data.length);
	}
}
