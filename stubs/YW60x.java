/*
 * Stand-in for the YW-60x reader's library YW60x and for the reader with its
 * cards: the USB reader and its vendor library can't be had on these machines.
 * One static method a library function, called through the JNative stand-in;
 * a negative answer is a failure. The cards live in memory for the life of the
 * process: one Type A card, chosen by the system property yw60x.card (S50, the
 * default, CPU or NTAG), an ISO15693 tag, a Felica card and a TOPAZ 512.
 */
import java.util.Arrays;
import java.util.Random;

import org.xvolks.jnative.pointers.Pointer;

public class YW60x {

	private static final int ReaderID = 1;

	// yw60x.card, ATQA (little-endian), SAK, UID
	private static final String[][] TypeACards = {
		{"S50", "0400", "08", "5A1C3B7E"},
		{"CPU", "0400", "20", "8C2D4E61"},
		{"NTAG", "4400", "00", "04A1B2C3D4E5F6"}};
	private static final byte[] ISO15693UID = Bytes("E004015012345678");
	private static final byte[] FelicaIDm = Bytes("0114B3C4D5E6F708");
	private static final byte[] FelicaPMm = Bytes("0120220427674EFF");
	private static final int FelicaSystemCode = 0x88B4;
	private static final int FelicaService = 0x0009;
	private static final byte[] TopazUID = Bytes("A7B8C9D0");

	private static final byte[] S50 = new byte[64*16];
	private static final byte[] NTag = new byte[231*4];
	private static final byte[] ISO15693 = new byte[28*4];
	private static final byte[] Felica = new byte[16*16];
	private static final byte[] Topaz = new byte[64*8];

	private static int SearchMode = 'A';
	private static int AuthSector = -1;
	private static boolean CPUActive;

	static
	{
		byte[] UID = Bytes(TypeACards[0][3]);
		System.arraycopy(UID, 0, S50, 0, 4);
		S50[4] = (byte)(UID[0]^UID[1]^UID[2]^UID[3]);
		// key A, access bits, key B
		byte[] Trailer = Bytes("FFFFFFFFFFFFFF078069FFFFFFFFFFFF");
		for (int Block=3;Block<64;Block+=4)
		{
			System.arraycopy(Trailer, 0, S50, Block*16, 16);
		}
		UID = Bytes(TypeACards[2][3]);
		System.arraycopy(UID, 0, NTag, 0, 3);
		NTag[3] = (byte)(0x88^UID[0]^UID[1]^UID[2]);
		System.arraycopy(UID, 3, NTag, 4, 4);
		NTag[8] = (byte)(UID[3]^UID[4]^UID[5]^UID[6]);
		System.arraycopy(TopazUID, 0, Topaz, 0, 4);
	}

	private static byte[] Bytes(String Hex)
	{
		byte[] Result = new byte[Hex.length()/2];
		for (int i=0;i<Result.length;i++)
		{
			Result[i] = (byte)Integer.parseInt(Hex.substring(i*2, i*2+2), 16);
		}
		return Result;
	}

	private static String Card()
	{
		return System.getProperty("yw60x.card", "S50");
	}

	private static String[] TypeACard()
	{
		for (String[] TypeACard : TypeACards)
		{
			if(TypeACard[0].equals(Card()))
			{
				return TypeACard;
			}
		}
		return null;
	}

	private static boolean Matches(Pointer UID, byte[] CardUID)
	{
		return Arrays.equals(Arrays.copyOf(UID.getMemory(), CardUID.length), CardUID);
	}

	private static byte[] BlockOf(byte[] Memory, int Block, int Size)
	{
		return Arrays.copyOfRange(Memory, Block*Size, (Block+1)*Size);
	}

	private static void Answer(Pointer LengthData, Pointer Data, byte[] Answer)
	{
		LengthData.setIntAt(0, Answer.length);
		Data.setMemory(Answer);
	}

	public static int YW_USBHIDInitial()
	{
		return 1;
	}

	public static int YW_GetReaderID(int Index)
	{
		return Index == 0 ? ReaderID : -1;
	}

	public static int YW_USBHIDFree()
	{
		return 0;
	}

	public static int YW_SearchCardModeEx(int ReaderID, int Mode, int Reserved)
	{
		if(Mode != 'A' && Mode != '1' && Mode != 'F' && Mode != 'T')
		{
			return -1;
		}
		SearchMode = Mode;
		return 0;
	}

	public static int YW_RequestCard(int ReaderID, int RequestMode, Pointer CardType)
	{
		AuthSector = -1;
		CPUActive = false;
		if(SearchMode == 'T')
		{
			CardType.setMemory(Bytes("000C"));
			return 0;
		}
		String[] Card = TypeACard();
		if(SearchMode != 'A' || Card == null)
		{
			return -1;
		}
		CardType.setMemory(Bytes(Card[1]));
		return 0;
	}

	public static int YW_AntiCollideAndSelect(int ReaderID, int MultiCardMode, Pointer CardMem,
			Pointer LengthUID, Pointer UID)
	{
		String[] Card = TypeACard();
		if(SearchMode != 'A' || Card == null)
		{
			return -1;
		}
		byte[] CardUID = Bytes(Card[3]);
		CardMem.setMemory(Bytes(Card[2]));
		LengthUID.setMemory(new byte[] {(byte)CardUID.length});
		UID.setMemory(CardUID);
		return 0;
	}

	// S50: 0x60 compares key A, 0x61 key B of the block's sector trailer
	public static int YW_KeyAuthorization(int ReaderID, int KeyMode, int BlockAddr, Pointer Key)
	{
		AuthSector = -1;
		if(!Card().equals("S50") || BlockAddr < 0 || BlockAddr >= 64 || (KeyMode != 0x60 && KeyMode != 0x61))
		{
			return -1;
		}
		int KeyOffset = (BlockAddr/4*4+3)*16 + (KeyMode == 0x60 ? 0 : 10);
		if(!Matches(Key, Arrays.copyOfRange(S50, KeyOffset, KeyOffset+6)))
		{
			return -1;
		}
		AuthSector = BlockAddr/4;
		return 0;
	}

	private static boolean InAuthSector(int BlockAddr)
	{
		return Card().equals("S50") && BlockAddr >= 0 && BlockAddr/4 == AuthSector;
	}

	public static int YW_ReadaBlock(int ReaderID, int BlockAddr, int LengthData, Pointer Data)
	{
		if(!InAuthSector(BlockAddr))
		{
			return -1;
		}
		// Reading a sector trailer here returns the stored key A along with the rest of the block.
		// On a real MIFARE Classic card, key A can never be read, so those first 6 bytes come back
		// as zeros.
		Data.setMemory(BlockOf(S50, BlockAddr, 16));
		return 0;
	}

	public static int YW_WriteaBlock(int ReaderID, int BlockAddr, int LengthData, Pointer Data)
	{
		if(!InAuthSector(BlockAddr) || BlockAddr == 0)
		{
			return -1;
		}
		System.arraycopy(Data.getMemory(), 0, S50, BlockAddr*16, 16);
		return 0;
	}

	// CPU card: activates it and answers its ATS
	public static int YW_TypeA_Reset(int ReaderID, int RequestMode, int MultiCardMode,
			Pointer LengthData, Pointer Data)
	{
		if(!Card().equals("CPU"))
		{
			return -1;
		}
		CPUActive = true;
		Answer(LengthData, Data, Bytes("067577810280"));
		return 0;
	}

	// CPU card: SELECT of file 3F00, GET CHALLENGE; any other instruction 6D00
	public static int YW_TypeA_COS(int ReaderID, int LengthCOS, Pointer COS,
			Pointer LengthData, Pointer Data)
	{
		byte[] APDU = COS.getMemory();
		if(!Card().equals("CPU") || !CPUActive || LengthCOS < 4)
		{
			return -1;
		}
		int Le = APDU[1] == (byte)0x84 && LengthCOS > 4 ? APDU[4] & 0xFF : 0;
		byte[] Response = new byte[Le+2];
		new Random().nextBytes(Response);
		int SW = 0x6D00;
		if(APDU[1] == (byte)0x84)
		{
			SW = 0x9000;
		}
		else if(APDU[1] == (byte)0xA4)
		{
			SW = LengthCOS >= 7 && APDU[4] == 2 && APDU[5] == 0x3F && APDU[6] == 0 ? 0x9000 : 0x6A82;
		}
		Response[Le] = (byte)(SW >> 8);
		Response[Le+1] = (byte)SW;
		Answer(LengthData, Data, Response);
		return 0;
	}

	// DSFID, then the UID
	public static int YW_ISO15693_Inventory(int ReaderID, Pointer UID, Pointer LengthUID)
	{
		byte[] Answer = new byte[9];
		System.arraycopy(ISO15693UID, 0, Answer, 1, 8);
		UID.setMemory(Answer);
		LengthUID.setMemory(new byte[] {9});
		return 0;
	}

	public static int YW_ISO15693_Select(int ReaderID, int Mode, Pointer UID)
	{
		return Matches(UID, ISO15693UID) ? 0 : -1;
	}

	public static int YW_ISO15693_Read(int ReaderID, int Mode, Pointer UID, int StartBlock,
			int BlockNum, Pointer Data, Pointer LengthData)
	{
		if(!Matches(UID, ISO15693UID) || StartBlock < 0 || BlockNum < 0 || (StartBlock+BlockNum)*4 > ISO15693.length)
		{
			return -1;
		}
		Data.setMemory(Arrays.copyOfRange(ISO15693, StartBlock*4, (StartBlock+BlockNum)*4));
		LengthData.setMemory(new byte[] {(byte)(BlockNum*4)});
		return 0;
	}

	public static int YW_ISO15693_Write(int ReaderID, int Mode, Pointer UID, int StartBlock,
			int LengthData, Pointer Data)
	{
		if(!Matches(UID, ISO15693UID) || LengthData != 4 || StartBlock < 0 || StartBlock*4 >= ISO15693.length)
		{
			return -1;
		}
		System.arraycopy(Data.getMemory(), 0, ISO15693, StartBlock*4, 4);
		return 0;
	}

	// FFFF matches any system code
	public static int YW_Felica_Polling(int ReaderID, int SystemCode, int RequestCode, int TimeSlot,
			Pointer IDm, Pointer PMm, Pointer RequestData)
	{
		if((SystemCode & 0xFFFF) != 0xFFFF && (SystemCode & 0xFFFF) != FelicaSystemCode)
		{
			return -1;
		}
		IDm.setMemory(FelicaIDm);
		PMm.setMemory(FelicaPMm);
		return 0;
	}

	// The blocks of a block list, or null with a nonzero status: each element is 2 bytes,
	// 0x80 with the index of its service in the service code list (2 bytes each,
	// little-endian), then the block number
	private static int[] FelicaBlocks(Pointer IDm, int ServiceNumber, Pointer ServiceCodeList,
			int BlockNumber, Pointer BlockList, Pointer Status1, Pointer Status2)
	{
		byte[] Services = ServiceCodeList.getMemory();
		byte[] Elements = BlockList.getMemory();
		int[] Blocks = new int[BlockNumber];
		int Status = Matches(IDm, FelicaIDm) ? 0 : 0xFFFF;
		for (int i=0;i<BlockNumber && Status == 0;i++)
		{
			int Service = Elements[i*2] & 0x0F;
			Blocks[i] = Elements[i*2+1] & 0xFF;
			if((Elements[i*2] & 0x80) == 0 || Service >= ServiceNumber
					|| ((Services[Service*2] & 0xFF) | (Services[Service*2+1] & 0xFF) << 8) != FelicaService)
			{
				// illegal service code list
				Status = 0x01A6;
			}
			else if(Blocks[i]*16 >= Felica.length)
			{
				// illegal block number
				Status = 0x01A8;
			}
		}
		Status1.setMemory(new byte[] {(byte)(Status >> 8)});
		Status2.setMemory(new byte[] {(byte)Status});
		return Status == 0 ? Blocks : null;
	}

	public static int YW_Felica_ReadWithoutEncryption(int ReaderID, Pointer IDm, int ServiceNumber,
			Pointer ServiceCodeList, int BlockNumber, int LengthBlockList, Pointer BlockList,
			Pointer Status1, Pointer Status2, Pointer BlockData)
	{
		int[] Blocks = FelicaBlocks(IDm, ServiceNumber, ServiceCodeList, BlockNumber, BlockList, Status1, Status2);
		if(Blocks == null)
		{
			return -1;
		}
		byte[] Data = new byte[Blocks.length*16];
		for (int i=0;i<Blocks.length;i++)
		{
			System.arraycopy(Felica, Blocks[i]*16, Data, i*16, 16);
		}
		BlockData.setMemory(Data);
		return 0;
	}

	public static int YW_Felica_WriteWithoutEncryption(int ReaderID, Pointer IDm, int ServiceNumber,
			Pointer ServiceCodeList, int BlockNumber, int LengthBlockList, Pointer BlockList,
			Pointer BlockData, Pointer Status1, Pointer Status2)
	{
		int[] Blocks = FelicaBlocks(IDm, ServiceNumber, ServiceCodeList, BlockNumber, BlockList, Status1, Status2);
		if(Blocks == null)
		{
			return -1;
		}
		byte[] Data = BlockData.getMemory();
		for (int i=0;i<Blocks.length;i++)
		{
			System.arraycopy(Data, i*16, Felica, Blocks[i]*16, 16);
		}
		return 0;
	}

	// NTAG 216: the 4 pages from StartPage, rolling over to page 0
	public static int YW_NTag_Read(int ReaderID, int StartPage, Pointer LengthData, Pointer Data)
	{
		if(!Card().equals("NTAG") || StartPage < 0 || StartPage*4 >= NTag.length)
		{
			return -1;
		}
		byte[] Pages = new byte[16];
		for (int i=0;i<16;i++)
		{
			Pages[i] = NTag[(StartPage*4+i) % NTag.length];
		}
		Answer(LengthData, Data, Pages);
		return 0;
	}

	// pages 0-2 hold the UID and lock bytes
	public static int YW_NTag_Write(int ReaderID, int Page, Pointer Data)
	{
		if(!Card().equals("NTAG") || Page < 3 || Page*4 >= NTag.length)
		{
			return -1;
		}
		System.arraycopy(Data.getMemory(), 0, NTag, Page*4, 4);
		return 0;
	}

	public static int YW_TOPAZ_ReadUID(int ReaderID, Pointer HR0, Pointer HR1, Pointer LengthUID, Pointer UID)
	{
		HR0.setMemory(new byte[] {0x12});
		HR1.setMemory(new byte[] {0x4C});
		LengthUID.setIntAt(0, TopazUID.length);
		UID.setMemory(TopazUID);
		return 0;
	}

	public static int YW_TOPAZ_ReadBlock(int ReaderID, Pointer UID, int Block, Pointer Data)
	{
		if(!Matches(UID, TopazUID) || Block < 0 || Block*8 >= Topaz.length)
		{
			return -1;
		}
		Data.setMemory(BlockOf(Topaz, Block, 8));
		return 0;
	}

	// block 0 holds the UID and is read-only
	public static int YW_TOPAZ_WriteBlockAfterErase(int ReaderID, Pointer UID, int Block, Pointer Data,
			Pointer DataAfterWrite)
	{
		if(!Matches(UID, TopazUID) || Block < 1 || Block*8 >= Topaz.length)
		{
			return -1;
		}
		System.arraycopy(Data.getMemory(), 0, Topaz, Block*8, 8);
		DataAfterWrite.setMemory(BlockOf(Topaz, Block, 8));
		return 0;
	}
}
