/*
 * Wraps each function of the YW60x reader library as a Java method with the same name and
 * parameter order, and sends every one through Call. Call builds a fresh JNative for that
 * function, passes each argument by position as an int or a Pointer, and returns the function's
 * int result. No state is kept between calls, so the function is looked up again on each call.
 * YW_USBHIDInitial, YW_GetReaderID and YW_USBHIDFree go through CallOrFail and turn a failed call
 * into -1, while all other methods let NativeException reach the caller.
 */
package yoworfid;

import org.xvolks.jnative.JNative;
import org.xvolks.jnative.Type;
import org.xvolks.jnative.exceptions.NativeException;
import org.xvolks.jnative.pointers.Pointer;

/**
 * The YW-60x reader: each method calls the function of the same name in the
 * reader's library YW60x through JNative, and answers its result; a negative
 * result is a failure.
 */
public class rfidreader {

	/**
	 * Library name handed to JNative on every call; JNative then finds the function inside it by
	 * FunctionName.
	 */
	private static final String DllName = "YW60x";

	/**
	 * Element i of Parameters becomes parameter i of the function, so callers must give arguments
	 * in the function's own order. Any failure to find or call the function surfaces here as
	 * NativeException.
	 */
	private int Call(String FunctionName, Object... Parameters) throws NativeException
	{
		JNative Function = new JNative(DllName, FunctionName);
		for (int i=0;i<Parameters.length;i++)
		{
			// A null element is not a Pointer, so it reaches the Number cast below and fails there
			// with a NullPointerException; any other non-Number element fails with
			// ClassCastException.
			if(Parameters[i] instanceof Pointer)
			{
				Function.setParameter(i, (Pointer)Parameters[i]);
			}
			else
			{
				// byte and short arguments arrive boxed as Byte and Short and are widened by
				// intValue with sign extension, so (byte)0xFF is passed as -1 and (short)0x8000 as
				// -32768.
				Function.setParameter(i, ((Number)Parameters[i]).intValue());
			}
		}
		// The return type must be set to INT before invoke; left at its default, JNative keeps no
		// int result and getRetValAsInt throws.
		Function.setRetVal(Type.INT);
		Function.invoke();
		return Function.getRetValAsInt();
	}

	// for the calls made outside a try: a failed call answers -1
	private int CallOrFail(String FunctionName, Object... Parameters)
	{
		try
		{
			return Call(FunctionName, Parameters);
		}
		catch (NativeException e)
		{
			// This -1 cannot be told apart from a negative result returned by the function itself,
			// and the exception's message and cause are dropped.
			return -1;
		}
	}

	public int YW_USBHIDInitial()
	{
		return CallOrFail("YW_USBHIDInitial");
	}

	public int YW_GetReaderID(int Index)
	{
		return CallOrFail("YW_GetReaderID", Index);
	}

	public int YW_USBHIDFree()
	{
		return CallOrFail("YW_USBHIDFree");
	}

	/**
	 * From here on each method calls Call directly, so a lookup or call failure reaches the caller
	 * as NativeException instead of -1.
	 */
	public int YW_SearchCardModeEx(int ReaderID, int SearchMode, int Reserved) throws NativeException
	{
		return Call("YW_SearchCardModeEx", ReaderID, SearchMode, Reserved);
	}

	public int YW_RequestCard(int ReaderID, int RequestMode, Pointer CardType) throws NativeException
	{
		return Call("YW_RequestCard", ReaderID, RequestMode, CardType);
	}

	/**
	 * MultiCardMode is a byte and reaches the library as an int after sign extension, as does
	 * every byte and short parameter below.
	 */
	public int YW_AntiCollideAndSelect(int ReaderID, byte MultiCardMode, Pointer CardMem,
			Pointer LengthUID, Pointer UID) throws NativeException
	{
		return Call("YW_AntiCollideAndSelect", ReaderID, MultiCardMode, CardMem, LengthUID, UID);
	}

	public int YW_KeyAuthorization(int ReaderID, byte KeyMode, int BlockAddr, Pointer Key) throws NativeException
	{
		return Call("YW_KeyAuthorization", ReaderID, KeyMode, BlockAddr, Key);
	}

	public int YW_ReadaBlock(int ReaderID, int BlockAddr, int LengthData, Pointer Data) throws NativeException
	{
		return Call("YW_ReadaBlock", ReaderID, BlockAddr, LengthData, Data);
	}

	public int YW_WriteaBlock(int ReaderID, int BlockAddr, int LengthData, Pointer Data) throws NativeException
	{
		return Call("YW_WriteaBlock", ReaderID, BlockAddr, LengthData, Data);
	}

	public int YW_TypeA_Reset(int ReaderID, byte RequestMode, byte MultiCardMode,
			Pointer LengthData, Pointer Data) throws NativeException
	{
		return Call("YW_TypeA_Reset", ReaderID, RequestMode, MultiCardMode, LengthData, Data);
	}

	public int YW_TypeA_COS(int ReaderID, int LengthCOS, Pointer COS,
			Pointer LengthData, Pointer Data) throws NativeException
	{
		return Call("YW_TypeA_COS", ReaderID, LengthCOS, COS, LengthData, Data);
	}

	public int YW_ISO15693_Inventory(int ReaderID, Pointer UID, Pointer LengthUID) throws NativeException
	{
		return Call("YW_ISO15693_Inventory", ReaderID, UID, LengthUID);
	}

	public int YW_ISO15693_Select(int ReaderID, byte Mode, Pointer UID) throws NativeException
	{
		return Call("YW_ISO15693_Select", ReaderID, Mode, UID);
	}

	/**
	 * Here the Data pointer comes before LengthData, the reverse of the read methods above, and
	 * Call passes them in exactly this order.
	 */
	public int YW_ISO15693_Read(int ReaderID, byte Mode, Pointer UID, byte StartBlock,
			byte BlockNum, Pointer Data, Pointer LengthData) throws NativeException
	{
		return Call("YW_ISO15693_Read", ReaderID, Mode, UID, StartBlock, BlockNum, Data, LengthData);
	}

	public int YW_ISO15693_Write(int ReaderID, byte Mode, Pointer UID, byte StartBlock,
			byte LengthData, Pointer Data) throws NativeException
	{
		return Call("YW_ISO15693_Write", ReaderID, Mode, UID, StartBlock, LengthData, Data);
	}

	/**
	 * SystemCode is a short, so codes at or above 0x8000 arrive sign-extended; for example, 0xFFFF
	 * is passed as -1.
	 */
	public int YW_Felica_Polling(int ReaderID, short SystemCode, byte RequestCode, byte TimeSlot,
			Pointer IDm, Pointer PMm, Pointer RequestData) throws NativeException
	{
		return Call("YW_Felica_Polling", ReaderID, SystemCode, RequestCode, TimeSlot, IDm, PMm, RequestData);
	}

	public int YW_Felica_ReadWithoutEncryption(int ReaderID, Pointer IDm, byte ServiceNumber,
			Pointer ServiceCodeList, byte BlockNumber, byte LengthBlockList, Pointer BlockList,
			Pointer Status1, Pointer Status2, Pointer BlockData) throws NativeException
	{
		return Call("YW_Felica_ReadWithoutEncryption", ReaderID, IDm, ServiceNumber, ServiceCodeList,
				BlockNumber, LengthBlockList, BlockList, Status1, Status2, BlockData);
	}

	/**
	 * Takes the same parameters as the read call, but BlockData comes before the two status
	 * pointers, which is the order Call passes them in.
	 */
	public int YW_Felica_WriteWithoutEncryption(int ReaderID, Pointer IDm, byte ServiceNumber,
			Pointer ServiceCodeList, byte BlockNumber, byte LengthBlockList, Pointer BlockList,
			Pointer BlockData, Pointer Status1, Pointer Status2) throws NativeException
	{
		return Call("YW_Felica_WriteWithoutEncryption", ReaderID, IDm, ServiceNumber, ServiceCodeList,
				BlockNumber, LengthBlockList, BlockList, BlockData, Status1, Status2);
	}

	public int YW_NTag_Read(int ReaderID, int StartPage, Pointer LengthData, Pointer Data) throws NativeException
	{
		return Call("YW_NTag_Read", ReaderID, StartPage, LengthData, Data);
	}

	public int YW_NTag_Write(int ReaderID, int Page, Pointer Data) throws NativeException
	{
		return Call("YW_NTag_Write", ReaderID, Page, Data);
	}

	public int YW_TOPAZ_ReadUID(int ReaderID, Pointer HR0, Pointer HR1, Pointer LengthUID, Pointer UID) throws NativeException
	{
		return Call("YW_TOPAZ_ReadUID", ReaderID, HR0, HR1, LengthUID, UID);
	}

	public int YW_TOPAZ_ReadBlock(int ReaderID, Pointer UID, byte Block, Pointer Data) throws NativeException
	{
		return Call("YW_TOPAZ_ReadBlock", ReaderID, UID, Block, Data);
	}

	public int YW_TOPAZ_WriteBlockAfterErase(int ReaderID, Pointer UID, byte Block, Pointer Data,
			Pointer DataAfterWrite) throws NativeException
	{
		return Call("YW_TOPAZ_WriteBlockAfterErase", ReaderID, UID, Block, Data, DataAfterWrite);
	}
}
