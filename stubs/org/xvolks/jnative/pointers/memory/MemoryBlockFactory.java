/*
 * Stand-in for JNative's MemoryBlockFactory (no registry here serves JNative):
 * a memory block is a little-endian buffer, as on the reader's PC.
 */
package org.xvolks.jnative.pointers.memory;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class MemoryBlockFactory {

	public static ByteBuffer createMemoryBlock(int Size)
	{
		return ByteBuffer.allocate(Size).order(ByteOrder.LITTLE_ENDIAN);
	}
}
