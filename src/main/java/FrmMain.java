/*
 * Swing desktop demo that drives a contactless card reader through the rfidreader native wrapper,
 * with one tab each for S50/S70, Type A CPU, ISO15693, Felica, NTAG 216 and TOPAZ cards. main
 * builds the frame on the event thread, and initialize and layoutUI create absolutely positioned
 * widgets with an anonymous listener on each button. Every card-operation listener first calls
 * ConnectYOWOReader, which connects lazily and caches its outcome in the shared Connected and
 * ReaderID fields. Listeners then allocate native memory blocks, parse hex text with StrToHex
 * where input is needed, call reader functions whose negative return means failure, and show
 * results as hex through HexToStr. Several read and write buttons reuse the UID left in their
 * tab's UID field, so a card request normally comes first.
 */
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.xvolks.jnative.exceptions.NativeException;
import org.xvolks.jnative.pointers.Pointer;
import org.xvolks.jnative.pointers.memory.MemoryBlockFactory;

import yoworfid.rfidreader;

/**
 * Holds every widget the listeners read or write, plus the reader connection state; main, the
 * constructor and every listener run on the Swing event thread, so these fields are touched only
 * from that thread.
 */
public class FrmMain {

	private JFrame frmMain;
	private JTextField edtS50UID;
	private JTextField edtS50Key;
	private JTextField edtS50Data;
	private JTextField edtACPUUID;
	private JTextField edtACPUCos;
	private JTextField edt15693UID;
	private JTextField edt15693Data;
	private JTextField edtFelicaUID;
	private JTextField edtFelicaData;
	private JTextField edtNtagUID;
	private JTextField edtNtagData;
	private JTextField edtTopAZUID;
	private JTextField edtTopAZData;
	private JTextField edtFelicaServiceCode;
	private JTextField edtFelicaBlockCode;
	private JButton btnConnect;
	private JButton btnDisConnect;
	private JRadioButton rbS50KeyA;
	private JSpinner seS50Block;
	private JTextArea mmACPUReturn;
	private JSpinner se15693BlockID;
	private JSpinner seFelicaServiceNumber;
	private JSpinner seBlockNumber;
	private JSpinner seNtagBlockID;
	private JSpinner seTOPAZBlock;
	
	/**
	 * Native wrapper created once at the end of initialize and shared by every listener; its card
	 * calls all take ReaderID as their first argument.
	 */
	private rfidreader NFCReader; 
	/**
	 * Reader handle from YW_GetReaderID(0); meaningful only while Connected is true, and left
	 * holding the old value after a disconnect until the next successful connect.
	 */
	private int ReaderID;
	/**
	 * Checked by ConnectYOWOReader so initialization runs once rather than on every button press;
	 * cleared only by the disconnect button.
	 */
	private boolean Connected;

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// Builds and shows the frame on the event dispatch thread; an exception during
		// construction is printed and setVisible is never reached, so no window appears.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					FrmMain window = new FrmMain();
					window.frmMain.setVisible(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Create the application.
	 */
	public FrmMain() {
		initialize();		
	}

	/**
	 * Initialize the contents of the frame.
	 */
	private void initialize() {
		// The listeners all run on this frame's event thread, so each native reader call blocks
		// the window until it returns.
		frmMain = new JFrame();
		frmMain.setTitle("友我科技NFC读写器YW-60x系列java例程");
		frmMain.setBounds(100, 100, 492, 396);
		frmMain.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// Null layout: every component is placed by its explicit setBounds pixel rectangle, so
		// moving or resizing a widget means editing its bounds by hand.
		frmMain.getContentPane().setLayout(null);
		
		btnConnect = new JButton("连接读写器");
		btnConnect.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The return value is ignored here; ConnectYOWOReader shows its own error dialog
				// on failure and disables this button only on success.
				ConnectYOWOReader();
			}
		});				
		btnConnect.setBounds(36, 27, 118, 23);
		frmMain.getContentPane().add(btnConnect);		
		
		btnDisConnect = new JButton("断开连接");
		btnDisConnect.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// YW_USBHIDFree is called only when a connection was made; the flag and button are
				// reset either way, so the next card operation reconnects through
				// ConnectYOWOReader.
				if(Connected)
				{
					DisConnectYOWOReader();
				}
				btnConnect.setEnabled(true);
				Connected =false;
			}
		});
		btnDisConnect.setBounds(199, 27, 93, 23);
		frmMain.getContentPane().add(btnDisConnect);
		
		JTabbedPane tabbedPane = new JTabbedPane(JTabbedPane.TOP);
		tabbedPane.setBounds(24, 68, 448, 284);
		frmMain.getContentPane().add(tabbedPane);
		
		// The listeners built here reference NFCReader, which is assigned only below; this works
		// because a listener can fire only after the constructor has returned and the frame is
		// shown.
		layoutUI(tabbedPane);	
		
		Connected =false;
		// Created after the tabs, so a failure in layoutUI leaves no reader object; the reader
		// itself is not opened until the first ConnectYOWOReader call.
		NFCReader = new rfidreader();	
	}

	/**
	 * Adds the six tabs in order and wires each button; listeners read fields such as mmACPUReturn
	 * that are assigned later in this method, which is fine because those fields only need to
	 * exist before the first click.
	 */
	private void layoutUI(JTabbedPane tabbedPane) {
		
		JPanel S50pane = new JPanel();
		JPanel ACPUPane = new JPanel();
		JPanel ISO15693Pane = new JPanel();
		JPanel Felicapane = new JPanel();
		JPanel Ntagpane = new JPanel();
		JPanel TopAZpane = new JPanel();
		S50pane.setLayout(null);
		ACPUPane.setLayout(null);
		ISO15693Pane.setLayout(null);
		Felicapane.setLayout(null);
		Ntagpane.setLayout(null);
		TopAZpane.setLayout(null);
		
		tabbedPane.add(S50pane,"S50/S70");
		JButton btnS50Request = new JButton("寻卡");
		btnS50Request.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Mode 1 is passed unchanged to YW_AntiCollideAndSelect, as in the other Type A
				// request handlers.
				byte Mode=1;
	    	  	  try 
	    	  	  {
	    	  	    
	    	  	    // Cleared before connecting, so if the connection or any card step fails the
	    	  	    // field stays empty instead of showing the previous card's UID.
	    	  	    edtS50UID.setText("");	    	  	    
	    	  	    if(!ConnectYOWOReader())
	    	  	    {
	    	  		return;
	    	  	    }	    	  	    
		    	    // 65 = 'A': ISO14443 type A
		    	    if(NFCReader.YW_SearchCardModeEx(ReaderID,65,0)<0)
		    	    {
		    	    	return;
		    	    }
	    	  	    Pointer pCardType=new Pointer(MemoryBlockFactory.createMemoryBlock(2));	    	  	    
	    	  	    // 0x52: request all cards
	    	  	    if(NFCReader.YW_RequestCard(ReaderID, 82,pCardType)<0)
	    	  	    {
	    	  		return;
	    	  	    }	    	  	    
	    	  	    Pointer pCardMem=new Pointer(MemoryBlockFactory.createMemoryBlock(1));	    	  	    
	    	  	    Pointer pLengthUID=new Pointer(MemoryBlockFactory.createMemoryBlock(1));	    	  	    
	    	  	    Pointer pUID=new Pointer(MemoryBlockFactory.createMemoryBlock(20));	    	  	    
	    	  	    // Reached only when the mode selection and the request both returned zero or
	    	  	    // more; a negative return at any of the three steps ends the handler with no
	    	  	    // dialog.
	    	  	    if(NFCReader.YW_AntiCollideAndSelect(ReaderID,Mode,pCardMem,pLengthUID,pUID)<0)
	    	  	    {
	    	  		return;
	    	  	    }	    	  	    
	    	  	    // The UID length is a signed single byte; a count above 127 would read as
	    	  	    // negative, and HexToStr would then return an empty string because its loop
	    	  	    // never runs.
	    	  	    int LengthUID=pLengthUID.getAsByte(0);	    	  	   
	    	  	    byte[] UID=pUID.getMemory();	    	  	    
	    	  	    // Only the first LengthUID bytes of the 20-byte block are shown; for example
	    	  	    // bytes 0x1A 0x2B 0x3C 0x4D display as 1A2B3C4D.
	    	  	    edtS50UID.setText(HexToStr(UID,LengthUID));
	    	  	  }
	    	  	  catch (final NativeException e2) 
	    	  	  {	    	  	     
	    	  	  }
			}
		});
		btnS50Request.setBounds(52, 21, 93, 23);
		S50pane.add(btnS50Request);
		
		edtS50UID = new JTextField();
		edtS50UID.setBounds(155, 22, 151, 21);
		S50pane.add(edtS50UID);
		edtS50UID.setColumns(10);
		
		JLabel lblS50KeyType = new JLabel("密钥类型：");
		lblS50KeyType.setBounds(52, 70, 66, 15);
		S50pane.add(lblS50KeyType);
		
		rbS50KeyA = new JRadioButton("Key A");
		rbS50KeyA.setBounds(140, 66, 66, 23);
		rbS50KeyA.setSelected(true);
		S50pane.add(rbS50KeyA);
		
		JRadioButton rbS50KeyB = new JRadioButton("Key B");
		rbS50KeyB.setBounds(256, 66, 121, 23);
		S50pane.add(rbS50KeyB);
		ButtonGroup S50KeyGroup = new ButtonGroup();
		S50KeyGroup.add(rbS50KeyA);
		S50KeyGroup.add(rbS50KeyB);
		
		JLabel lblS50Key = new JLabel("密钥：");
		lblS50Key.setBounds(76, 99, 54, 15);
		S50pane.add(lblS50Key);
		
		edtS50Key = new JTextField();
		edtS50Key.setBounds(140, 96, 127, 21);
		// Default text is 12 hex digits, exactly the 6 bytes StrToHex can place into the read and
		// write key buffers.
		edtS50Key.setText("FFFFFFFFFFFF");
		S50pane.add(edtS50Key);
		edtS50Key.setColumns(10);
		
		JLabel lblS50Block = new JLabel("块号：");
		lblS50Block.setBounds(76, 130, 54, 15);
		S50pane.add(lblS50Block);
		
		seS50Block = new JSpinner();
		seS50Block.setBounds(140, 127, 60, 22);
		// Default block 1; the spinner model has no bounds, so any Integer typed here is passed on
		// as the block address.
		seS50Block.setValue(1);			
		S50pane.add(seS50Block);
		
		JLabel lblS50Data = new JLabel("数据：");
		lblS50Data.setBounds(76, 161, 54, 15);
		S50pane.add(lblS50Data);
		
		edtS50Data = new JTextField();
		edtS50Data.setBounds(141, 159, 236, 21);
		S50pane.add(edtS50Data);
		edtS50Data.setColumns(10);
		
		JButton btnS50Read = new JButton("读块");
		btnS50Read.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Six-byte key buffer; key text with fewer than 12 hex digits leaves the remaining
				// bytes zero, and more than 12 does not fit because StrToHex writes one byte per
				// pair without a size check.
				byte[] Key =new byte[6];
				
				try 
				{
				  edtS50Data.setText("");
				  if(!ConnectYOWOReader())
				  {
					return;
				  }
					
				  // 0x61: key B, 0x60: key A
				  byte KeyMode = 97;
					
				 // Key B is the starting code and key A replaces it when that radio button is
				 // selected; both buttons share a ButtonGroup and A starts selected, so exactly
				 // one is always chosen.
				 if(rbS50KeyA.isSelected())
				 {
					KeyMode = 96;
				 }
					
				 // The default JSpinner model holds Integer values, which is what lets this cast
				 // succeed.
				 int BlockAddr = (Integer)seS50Block.getValue();
								
				 // The key is parsed fresh on every click, so editing the key field takes effect
				 // on the next read without reconnecting.
				 StrToHex(edtS50Key.getText(),Key);
				 Pointer pKey=new Pointer(MemoryBlockFactory.createMemoryBlock(6));
				 pKey.setMemory(Key);
				 // Authentication uses the same block address as the read that follows; on failure
				 // a dialog is shown and no read is attempted.
				 if(NFCReader.YW_KeyAuthorization(ReaderID, KeyMode,BlockAddr, pKey)<0)
				 {
					ShowMsg("密钥认证失败");
					return;
				 }
					
				 // 20-byte buffer for a 16-byte block read; only the first 16 bytes are displayed.
				 Pointer pData=new Pointer(MemoryBlockFactory.createMemoryBlock(20));					
				 if(NFCReader.YW_ReadaBlock(ReaderID, BlockAddr,16, pData)<0)
				 {
					return;
				 }					
				 byte[] Data=pData.getMemory();					
				 // A failed read returns silently, and a thrown NativeException is swallowed, so
				 // in both cases the data field stays empty from the clearing above.
				 edtS50Data.setText(HexToStr(Data,16));
				}
				catch (final NativeException e2) 
				{	    	  	     
	    	  	}
			}
		});
		btnS50Read.setBounds(107, 195, 93, 23);
		S50pane.add(btnS50Read);
		
		JButton btnS50Write = new JButton("写块");
		btnS50Write.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				byte[] Key =new byte[6];
				// Sixteen-byte block image; data text shorter than 32 hex digits leaves trailing
				// zero bytes, which are still written because the write length is fixed at 16.
				byte[] Data =new byte[16];
				try 
				{
				  if(!ConnectYOWOReader())
				  {
					return;
				  }
				  // 0x61: key B, 0x60: key A
				  byte KeyMode = 97;
					
				  if(rbS50KeyA.isSelected())
				  {
					KeyMode = 96;
				  }
					
				  int BlockAddr = (Integer)seS50Block.getValue();					
				  StrToHex(edtS50Key.getText(),Key);
				  // The data field is the source here and is not cleared, unlike the read handler.
				  StrToHex(edtS50Data.getText(),Data);
				  Pointer pKey=new Pointer(MemoryBlockFactory.createMemoryBlock(6));
				  pKey.setMemory(Key);
				  if(NFCReader.YW_KeyAuthorization(ReaderID, KeyMode,BlockAddr, pKey)<0)
				  {
					ShowMsg("密钥认证失败");
					return;
				  }
					
				  Pointer pData=new Pointer(MemoryBlockFactory.createMemoryBlock(20));
				  // The 16 data bytes go into a 20-byte native block, and the write call is told
				  // to use 16 of them.
				  pData.setMemory(Data);
					
				  if(NFCReader.YW_WriteaBlock(ReaderID,BlockAddr, 16,pData)<0)
				  {
					ShowMsg("写入失败");
				  }
				  else
				  {
					ShowMsg("写入成功");  
				  }
								  
		    	}
		    	catch (final NativeException e2) 
		    	{	    	  	     
		    	}

			}
		});
		btnS50Write.setBounds(211, 195, 93, 23);
		S50pane.add(btnS50Write);
		
		
		
		
		tabbedPane.add(ACPUPane,"Type A CPU");
		JButton btnACPURequest = new JButton("寻卡");
		btnACPURequest.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				byte Mode=1;
	    	  	  // Same mode, request and anticollision sequence as the S50/S70 request button,
	    	  	  // with the UID written to this tab's field.
	    	  	  try 
	    	  	  {
	    	  	    
	    	  	    edtACPUUID.setText("");
	    	  	    
	    	  	    if(!ConnectYOWOReader())
	    	  	    {
	    	  		return;
	    	  	    }
	    	  	    
		    	    if(NFCReader.YW_SearchCardModeEx(ReaderID,65,0)<0)
		    	    {
		    	    	return;
		    	    }
	    	  	    Pointer pCardType=new Pointer(MemoryBlockFactory.createMemoryBlock(2));
	    	  	    
	    	  	    if(NFCReader.YW_RequestCard(ReaderID, 82,pCardType)<0)
	    	  	    {
	    	  		return;
	    	  	    }
	    	  	    
	    	  	    Pointer pCardMem=new Pointer(MemoryBlockFactory.createMemoryBlock(1));
	    	  	    
	    	  	    Pointer pLengthUID=new Pointer(MemoryBlockFactory.createMemoryBlock(1));
	    	  	    
	    	  	    Pointer pUID=new Pointer(MemoryBlockFactory.createMemoryBlock(20));
	    	  	    
	    	  	    if(NFCReader.YW_AntiCollideAndSelect(ReaderID,Mode,pCardMem,pLengthUID,pUID)<0)
	    	  	    {
	    	  		return;
	    	  	    }
	    	  	    
	    	  	    int LengthUID=pLengthUID.getAsByte(0);
	    	  	   
	    	  	    byte[] UID=pUID.getMemory();
	    	  	    
	    	  	    edtACPUUID.setText(HexToStr(UID,LengthUID));
	    	  	  }
	    	  	  catch (final NativeException e2) 
	    	  	  {	    	  	     
	    	  	  }
			}
		});
		btnACPURequest.setBounds(31, 20, 93, 23);
		ACPUPane.add(btnACPURequest);
		
		edtACPUUID = new JTextField();
		edtACPUUID.setColumns(10);
		edtACPUUID.setBounds(134, 21, 151, 21);
		ACPUPane.add(edtACPUUID);
		
		JLabel lblACPUCos = new JLabel("COS：");
		lblACPUCos.setBounds(70, 64, 54, 15);
		ACPUPane.add(lblACPUCos);
		
		edtACPUCos = new JTextField();
		edtACPUCos.setColumns(10);
		edtACPUCos.setBounds(134, 61, 253, 21);
		ACPUPane.add(edtACPUCos);
		
		JButton btnACPUCos = new JButton("执行COS");
		btnACPUCos.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				//执行COS
				byte[] COS =new byte[200];
				
				try 
				{
					
					mmACPUReturn.setText("");
										
					if(!ConnectYOWOReader())
					{
					   return;
					}
					// Four-byte block because the response length is read back with getAsInt; the
					// response bytes themselves go into a 200-byte block.
					Pointer pLengthData=new Pointer(MemoryBlockFactory.createMemoryBlock(4));
					Pointer pData=new Pointer(MemoryBlockFactory.createMemoryBlock(200));
					
					
					// Example: text 1122334455 parses to 5 bytes, so LengthCOS is 5 and only those
					// leading bytes of the 200-byte pCOS block make up the command.
					int LengthCOS=StrToHex(edtACPUCos.getText(),COS);
					Pointer pCOS=new Pointer(MemoryBlockFactory.createMemoryBlock(200));
					pCOS.setMemory(COS);
					if(NFCReader.YW_TypeA_COS(ReaderID, LengthCOS,pCOS,pLengthData, pData)<0)
					{
					  ShowMsg("发送COS失败");
					  return;
					}
								
					// Only LengthData bytes of the response buffer are shown, as one uppercase hex
					// string in the shared text area.
					int LengthData=pLengthData.getAsInt(0);
					byte[] Data=pData.getMemory();
					mmACPUReturn.setText(HexToStr(Data,LengthData));
										
				}
				catch (final NativeException e2) 
				{	    	  	     
				}
			}
		});
		btnACPUCos.setBounds(184, 92, 93, 23);
		ACPUPane.add(btnACPUCos);
		
		JButton btnACPUReset = new JButton("复位");
		btnACPUReset.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				//复位而不执行COS
				try 
				{
					mmACPUReturn.setText("");
										
					if(!ConnectYOWOReader())
					{
					   return;
					}
					Pointer pLengthData=new Pointer(MemoryBlockFactory.createMemoryBlock(4));
					Pointer pData=new Pointer(MemoryBlockFactory.createMemoryBlock(200));
					
					// Reset sends no typed command; its reply goes to the same text area the COS
					// button uses, and both handlers clear that area first.
					if(NFCReader.YW_TypeA_Reset(ReaderID, (byte)82,(byte)1,pLengthData,pData)<0)
					{
					  ShowMsg("复位失败");
					  return;
					}
								
					int LengthData=pLengthData.getAsInt(0);
					byte[] Data=pData.getMemory();
					mmACPUReturn.setText(HexToStr(Data,LengthData));
										
				}
				catch (final NativeException e2) 
				{	    	  	     
				}
				
			}
		});
		btnACPUReset.setBounds(70, 89, 93, 23);
		ACPUPane.add(btnACPUReset);
		
		JLabel lblACPUReturn = new JLabel("复位执行COS返回结果：");
		lblACPUReturn.setBounds(31, 115, 184, 15);
		ACPUPane.add(lblACPUReturn);
		
		mmACPUReturn = new JTextArea();
		mmACPUReturn.setBounds(31, 140, 364, 89);
		ACPUPane.add(mmACPUReturn);
		
		tabbedPane.add(ISO15693Pane,"ISO15693");
		
		JButton btn15693Request = new JButton("寻卡");
		btn15693Request.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// 20-byte copy target; only LengthUID bytes are filled from the inventory result.
				byte[] UID =new byte[20];				
				try
				{					
					edt15693UID.setText("");
					
					if(!ConnectYOWOReader())
					{
						return ;
					}
					
					// 49 = '1': ISO15693
					if(NFCReader.YW_SearchCardModeEx(ReaderID,49,0)<0)
		    	    {
		    	    	return;
		    	    }
					Pointer pLengthUID=new Pointer(MemoryBlockFactory.createMemoryBlock(1));
					Pointer pUID=new Pointer(MemoryBlockFactory.createMemoryBlock(20));					
					// Argument order differs from the Type A calls: the UID block comes before the
					// length block.
					if(NFCReader.YW_ISO15693_Inventory(ReaderID, pUID, pLengthUID)<0)
					{
						return;
					}					
					// The first byte of the returned buffer is skipped, so the reported length is
					// reduced by one; a reported length of 9 copies pUID bytes 1 to 8 into
					// UID[0..7] and shows 16 hex digits.
					byte LengthUID=(byte)(pLengthUID.getAsByte(0)-1);
					System.arraycopy(pUID.getMemory(),1,UID,0,LengthUID);
													
					edt15693UID.setText(HexToStr(UID,LengthUID));				
				}				
				catch (final NativeException e2) 
				{	    	  	     
				}
			}
		});
		btn15693Request.setBounds(35, 21, 93, 23);
		ISO15693Pane.add(btn15693Request);
		
		edt15693UID = new JTextField();
		edt15693UID.setColumns(10);
		edt15693UID.setBounds(138, 22, 151, 21);
		ISO15693Pane.add(edt15693UID);
		
		JLabel lbl15693Block = new JLabel("块号：");
		lbl15693Block.setBounds(74, 108, 54, 15);
		ISO15693Pane.add(lbl15693Block);
		
		se15693BlockID = new JSpinner();
		se15693BlockID.setBounds(138, 105, 59, 22);
		ISO15693Pane.add(se15693BlockID);
		
		JLabel lbl15693Data = new JLabel("数据：");
		lbl15693Data.setBounds(74, 143, 54, 15);
		ISO15693Pane.add(lbl15693Data);
		
		edt15693Data = new JTextField();
		edt15693Data.setColumns(10);
		edt15693Data.setBounds(138, 140, 236, 21);
		ISO15693Pane.add(edt15693Data);
		
		JButton btn15693Read = new JButton("读块");
		btn15693Read.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				//读块
				byte[] UID =new byte[8];
				try
				{	
					edt15693Data.setText("");
					if(!ConnectYOWOReader())
					{
						return;
					}
					StrToHex(edt15693UID.getText(),UID);					
					Pointer pUID=new Pointer(MemoryBlockFactory.createMemoryBlock(8));
					pUID.setMemory(UID);
					// The card is selected by UID before each read; a failed select ends the
					// handler silently.
					if(NFCReader.YW_ISO15693_Select(ReaderID, (byte)1,pUID)<0)
					{
						return ;
					}					
					Pointer pData=new Pointer(MemoryBlockFactory.createMemoryBlock(12));
					Pointer pDataLen=new Pointer(MemoryBlockFactory.createMemoryBlock(1));					
					// The block number is narrowed to a byte: spinner value 300 becomes 44 (300
					// minus 256), and 200 becomes the signed byte -56, whose bits still encode
					// 200.
					byte startBlock=((Integer)se15693BlockID.getValue()).byteValue();
					
					if(NFCReader.YW_ISO15693_Read(ReaderID,(byte)1,pUID,startBlock,
						 (byte)1,pData,pDataLen)<0)
					{
						return;
					}					
					// The displayed length comes from the reader's reply, not from the 12-byte
					// buffer size.
					byte DataLen=pDataLen.getAsByte(0);
					byte[] Data=pData.getMemory();					
					edt15693Data.setText(HexToStr(Data,DataLen));					
				}
				catch (final NativeException e2) 
	    	  	{	    	  	     
	    	  	}				
			}
		});
		btn15693Read.setBounds(105, 188, 93, 23);
		ISO15693Pane.add(btn15693Read);
		
		JButton btn15693Write = new JButton("写块");
		btn15693Write.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				//写块
				byte[] UID =new byte[8];
				// Data holds at most 12 bytes, that is 24 hex digits of input.
				byte[] Data =new byte[12];
					try 
					{					
						if(!ConnectYOWOReader())
						{
							return;
						}						
						StrToHex(edt15693UID.getText(),UID);						
						// DataLen is the number of hex pairs parsed, so only the typed bytes are
						// sent; text 01020304 gives 4.
						byte DataLen=(byte)StrToHex(edt15693Data.getText(),Data);						
						Pointer pUID=new Pointer(MemoryBlockFactory.createMemoryBlock(8));
						pUID.setMemory(UID);
						// As in the read handler, the UID field is parsed and the card selected
						// before the write is attempted.
						if(NFCReader.YW_ISO15693_Select(ReaderID, (byte)1,pUID)<0)
						{
							return ;
						}						
						Pointer pData=new Pointer(MemoryBlockFactory.createMemoryBlock(12));
						pData.setMemory(Data);						
						byte startBlock=((Integer)se15693BlockID.getValue()).byteValue();
						if(NFCReader.YW_ISO15693_Write(ReaderID,(byte)1,pUID,startBlock,
							 DataLen,pData)<0)
						{
							ShowMsg("写入失败");
						}
						else
						{							
							ShowMsg("写入成功");
						}
					}
					catch (final NativeException e2) 
					{	    	  	     
					}				
					
			}
		});
		btn15693Write.setBounds(208, 188, 93, 23);
		ISO15693Pane.add(btn15693Write);
		
		tabbedPane.add(Felicapane,"Felica");
		
		JButton btnFelicaRequest = new JButton("寻卡");
		btnFelicaRequest.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				
				//寻卡				
				try {					
					edtFelicaUID.setText("");			
					if(!ConnectYOWOReader())
					{
						return;
					}					
					// 70 = 'F': Felica
					if(NFCReader.YW_SearchCardModeEx(ReaderID,70,0)<0)
		    	    {
		    	    	return;
		    	    }
					
					// Three 12-byte out-blocks receive the polling results; the polling arguments
					// are fixed, not taken from any field.
					Pointer pIDm=new Pointer(MemoryBlockFactory.createMemoryBlock(12));
					Pointer pPMm=new Pointer(MemoryBlockFactory.createMemoryBlock(12));
					Pointer pRequestData=new Pointer(MemoryBlockFactory.createMemoryBlock(12));
					
					if(NFCReader.YW_Felica_Polling(ReaderID,(short)0xFFFF,(byte)1,
							(byte)0,pIDm,pPMm,pRequestData)<0)
					{
						
						return;
					}					
					byte[] IDm=pIDm.getMemory();
					
					// Only the first 8 bytes of the IDm block are shown; the read and write
					// buttons parse this field back into IDm.
					edtFelicaUID.setText(HexToStr(IDm,8));					
				}
				catch (final NativeException e2) 
				{	    	  	     
				}
			}
		});
		btnFelicaRequest.setBounds(40, 22, 93, 23);
		Felicapane.add(btnFelicaRequest);
		
		edtFelicaUID = new JTextField();
		edtFelicaUID.setColumns(10);
		edtFelicaUID.setBounds(143, 23, 151, 21);
		Felicapane.add(edtFelicaUID);
		
		JLabel lblService = new JLabel("Service 数量：");
		lblService.setBounds(10, 80, 89, 15);
		Felicapane.add(lblService);
		
		seFelicaServiceNumber = new JSpinner();
		seFelicaServiceNumber.setBounds(110, 80, 59, 22);
		seFelicaServiceNumber.setValue(1);
		Felicapane.add(seFelicaServiceNumber);

		JLabel lblFelicaData = new JLabel("数据：");
		lblFelicaData.setBounds(40, 144, 54, 15);
		Felicapane.add(lblFelicaData);
		
		edtFelicaData = new JTextField();
		edtFelicaData.setColumns(10);
		edtFelicaData.setBounds(110, 141, 323, 21);
		Felicapane.add(edtFelicaData);
		
		JButton btnFelicaRead = new JButton("读块");
		btnFelicaRead.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				byte[] IDm =new byte[12];
				byte[] ServiceCodeList =new byte[100];
				byte[] BlockList=new byte[100];
				try
				{					
					edtFelicaData.setText("");
					if(!ConnectYOWOReader())
					{
						return ;
					}
					// IDm comes from the UID field filled by the request button, and the service
					// code and block code fields are parsed as raw hex byte lists.
					StrToHex(edtFelicaUID.getText(),IDm);
					StrToHex(edtFelicaServiceCode.getText(),ServiceCodeList);
					// The block list length is the parsed byte count: the default text 8000 gives
					// 2.
					byte LengthofBlockList=(byte)StrToHex(edtFelicaBlockCode.getText(),BlockList);
					Pointer pIDm=new Pointer(MemoryBlockFactory.createMemoryBlock(12));
					pIDm.setMemory(IDm);
					Pointer pServiceCodeList=new Pointer(MemoryBlockFactory.createMemoryBlock(100));
					pServiceCodeList.setMemory(ServiceCodeList);
					Pointer pBlockList=new Pointer(MemoryBlockFactory.createMemoryBlock(100));					
					pBlockList.setMemory(BlockList);
					Pointer pStatus1=new Pointer(MemoryBlockFactory.createMemoryBlock(1));
					Pointer pStatus2=new Pointer(MemoryBlockFactory.createMemoryBlock(1));
					Pointer pBlockData=new Pointer(MemoryBlockFactory.createMemoryBlock(20));					
					// Service count and block count come from the spinners and are narrowed to
					// bytes; they are passed separately from the byte length of the block list.
					if(NFCReader.YW_Felica_ReadWithoutEncryption(ReaderID,pIDm,
						((Integer)seFelicaServiceNumber.getValue()).byteValue(),
						pServiceCodeList,((Integer)seBlockNumber.getValue()).byteValue(),								
						LengthofBlockList,pBlockList,pStatus1,pStatus2,pBlockData)<0)
					{
						return ;
					}					
					byte[] BlockData=pBlockData.getMemory();					
					// Sixteen bytes of pBlockData are always shown, whatever the block-count
					// spinner says.
					edtFelicaData.setText(HexToStr(BlockData,16));										
				}
				catch (final NativeException e2) 
				{	    	  	     
				}
			}
		});
		btnFelicaRead.setBounds(110, 189, 93, 23);
		Felicapane.add(btnFelicaRead);
		
		JButton btnFelicaWrite = new JButton("写块");
		btnFelicaWrite.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				byte[] IDm =new byte[12];
				byte[] ServiceCodeList =new byte[100];
				byte[] BlockList=new byte[100];
				// 20-byte block image, so the data field can supply at most 40 hex digits; shorter
				// text leaves zero bytes after it.
				byte[] BlockData=new byte[20];
				try
				{
					if(!ConnectYOWOReader())
					{
						return;
					}
					StrToHex(edtFelicaUID.getText(),IDm);
					StrToHex(edtFelicaServiceCode.getText(),ServiceCodeList);
					byte LengthofBlockList=(byte)StrToHex(edtFelicaBlockCode.getText(),BlockList);
					StrToHex(edtFelicaData.getText(),BlockData);
					Pointer pIDm=new Pointer(MemoryBlockFactory.createMemoryBlock(12));
					pIDm.setMemory(IDm);
					Pointer pServiceCodeList=new Pointer(MemoryBlockFactory.createMemoryBlock(100));
					pServiceCodeList.setMemory(ServiceCodeList);
					Pointer pBlockList=new Pointer(MemoryBlockFactory.createMemoryBlock(100));					
					pBlockList.setMemory(BlockList);
					Pointer pStatus1=new Pointer(MemoryBlockFactory.createMemoryBlock(1));
					Pointer pStatus2=new Pointer(MemoryBlockFactory.createMemoryBlock(1));											
					Pointer pBlockData=new Pointer(MemoryBlockFactory.createMemoryBlock(20));
					pBlockData.setMemory(BlockData);
					
					// Same inputs as the read call, except that the block data block is passed
					// before the two status blocks.
					if(NFCReader.YW_Felica_WriteWithoutEncryption(ReaderID,pIDm,
							((Integer)seFelicaServiceNumber.getValue()).byteValue(),
						 pServiceCodeList,((Integer)seBlockNumber.getValue()).byteValue(),								
						 LengthofBlockList,pBlockList,pBlockData,pStatus1,pStatus2)<0)
					{
						ShowMsg("写入失败");
					}
					else
					{
						ShowMsg("写入成功");
					}					
				}
				catch (final NativeException e2) 
				{
				}
			}
		});
		btnFelicaWrite.setBounds(213, 189, 93, 23);
		Felicapane.add(btnFelicaWrite);
		
		JLabel lblServiceCode = new JLabel("Service Code：");
		lblServiceCode.setBounds(179, 80, 93, 15);
		Felicapane.add(lblServiceCode);
		
		edtFelicaServiceCode = new JTextField();
		edtFelicaServiceCode.setColumns(10);
		edtFelicaServiceCode.setBounds(282, 80, 151, 21);
		// Default service code text parses to 2 bytes, and the service-count spinner beside it
		// defaults to 1.
		edtFelicaServiceCode.setText("0900");		
		Felicapane.add(edtFelicaServiceCode);
		
		JLabel lblFelicaBlockNumber = new JLabel("块数量：");
		lblFelicaBlockNumber.setBounds(40, 105, 59, 15);
		Felicapane.add(lblFelicaBlockNumber);
		
		seBlockNumber = new JSpinner();
		seBlockNumber.setBounds(110, 108, 59, 22);
		seBlockNumber.setValue(1);
		Felicapane.add(seBlockNumber);
		
		JLabel lblBlockCode = new JLabel("Block Code：");
		lblBlockCode.setBounds(188, 105, 82, 15);
		Felicapane.add(lblBlockCode);
		
		edtFelicaBlockCode = new JTextField();		 
		edtFelicaBlockCode.setColumns(10);
		edtFelicaBlockCode.setBounds(282, 105, 151, 21);
		edtFelicaBlockCode.setText("8000");
		Felicapane.add(edtFelicaBlockCode);
		
		tabbedPane.add(Ntagpane,"NTAG 216");
		
		JButton btnNtagRequest = new JButton("寻卡");
		btnNtagRequest.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				byte Mode=1;
	    	  	  try 
	    	  	  {
	    	  	    
	    	  	    edtNtagUID.setText("");
	    	  	    
	    	  	    if(!ConnectYOWOReader())
	    	  	    {
	    	  		return;
	    	  	    }
	    	  	    
		    	    if(NFCReader.YW_SearchCardModeEx(ReaderID,65,0)<0)
		    	    {
		    	    	return;
		    	    }
	    	  	    Pointer pCardType=new Pointer(MemoryBlockFactory.createMemoryBlock(2));
	    	  	    
	    	  	    if(NFCReader.YW_RequestCard(ReaderID, 82,pCardType)<0)
	    	  	    {
	    	  		return;
	    	  	    }
	    	  	    
	    	  	    Pointer pCardMem=new Pointer(MemoryBlockFactory.createMemoryBlock(1));
	    	  	    
	    	  	    Pointer pLengthUID=new Pointer(MemoryBlockFactory.createMemoryBlock(1));
	    	  	    
	    	  	    Pointer pUID=new Pointer(MemoryBlockFactory.createMemoryBlock(20));
	    	  	    
	    	  	    if(NFCReader.YW_AntiCollideAndSelect(ReaderID,Mode,pCardMem,pLengthUID,pUID)<0)
	    	  	    {
	    	  		return;
	    	  	    }
	    	  	    
	    	  	    int LengthUID=pLengthUID.getAsByte(0);
	    	  	   
	    	  	    byte[] UID=pUID.getMemory();
	    	  	    
	    	  	    edtNtagUID.setText(HexToStr(UID,LengthUID));
	    	  	  }
	    	  	  catch (final NativeException e2) 
	    	  	  {	    	  	     
	    	  	  }
			}
		});
		btnNtagRequest.setBounds(51, 21, 93, 23);
		Ntagpane.add(btnNtagRequest);
		
		edtNtagUID = new JTextField();
		edtNtagUID.setColumns(10);
		edtNtagUID.setBounds(154, 22, 151, 21);
		Ntagpane.add(edtNtagUID);
		
		JLabel lblNtagBlock = new JLabel("块号：");
		lblNtagBlock.setBounds(90, 108, 54, 15);
		Ntagpane.add(lblNtagBlock);
		
		seNtagBlockID = new JSpinner();
		seNtagBlockID.setBounds(154, 105, 59, 22);
		// Default start block 6, the same default as the TOPAZ tab.
		seNtagBlockID.setValue(6);
		Ntagpane.add(seNtagBlockID);
		
		JLabel lblNtagData = new JLabel("数据：");
		lblNtagData.setBounds(90, 143, 54, 15);
		Ntagpane.add(lblNtagData);
		
		edtNtagData = new JTextField();
		edtNtagData.setColumns(10);
		edtNtagData.setBounds(154, 140, 236, 21);
		Ntagpane.add(edtNtagData);
		
		JButton btnNtagRead = new JButton("读块");
		btnNtagRead.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try 
				{
					edtNtagData.setText("");
					if(!ConnectYOWOReader())
					{
						return ;
					}
					Pointer pData=new Pointer(MemoryBlockFactory.createMemoryBlock(20));
					Pointer pDataLen=new Pointer(MemoryBlockFactory.createMemoryBlock(4));					
					// NTAG calls take the block number as an int, with no byte narrowing, unlike
					// the ISO15693 and TOPAZ tabs.
					int startBlock=((Integer)seNtagBlockID.getValue());					
					if(NFCReader.YW_NTag_Read(ReaderID,startBlock,pDataLen,pData)<0)
					{
						return ;
					}					
					// The length is read as a 4-byte int and bounds how much of the 20-byte buffer
					// is shown.
					int DataLen=pDataLen.getAsInt(0);
					
					byte[] Data=pData.getMemory();					
					edtNtagData.setText(HexToStr(Data,DataLen));					
				}
				catch (final NativeException e2) 
	    	  	{	    	  	     
	    	  	}
					
			}
		});
		btnNtagRead.setBounds(121, 188, 93, 23);
		Ntagpane.add(btnNtagRead);
		
		JButton btnNtagWrite = new JButton("写块");
		btnNtagWrite.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				
				byte[] Data =new byte[20];
					try 
					{					
						if(!ConnectYOWOReader())
						{
							return;
						}						
						// Parsed hex fills Data from index 0; bytes after the parsed count stay
						// zero.
						StrToHex(edtNtagData.getText(),Data);
						
						Pointer pData=new Pointer(MemoryBlockFactory.createMemoryBlock(20));
						pData.setMemory(Data);						
						int startBlock=((Integer)seNtagBlockID.getValue());
						
						// No length is passed: the whole 20-byte block, zero-padded past the
						// parsed text, is handed to YW_NTag_Write.
						if(NFCReader.YW_NTag_Write(ReaderID,startBlock,pData)<0)
						{
							ShowMsg("写入失败");
						}
						else
						{							
							ShowMsg("写入成功");
						}
					}
					catch (final NativeException e2) 
					{	    	  	     
					}
			}
		});
		btnNtagWrite.setBounds(224, 188, 93, 23);
		Ntagpane.add(btnNtagWrite);
		
		
		
		tabbedPane.add(TopAZpane,"TOPAZ");
		
		JButton btnTopAZRequest = new JButton("寻卡");
		btnTopAZRequest.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try 
	    	  	  {	    	  	    
	    	  	    edtTopAZUID.setText("");	    	  	    
	    	  	    if(!ConnectYOWOReader())
	    	  	    {
	    	  		return;
	    	  	    }	    	  	    
		    	    // 84 = 'T': TOPAZ
		    	    if(NFCReader.YW_SearchCardModeEx(ReaderID,84,
		    	    		0)<0)
		    	    {
		    	    	return;
		    	    }	    	  	    
	    	  	    Pointer pCardType=new Pointer(MemoryBlockFactory.createMemoryBlock(2));	    	  	    
	    	  	    if(NFCReader.YW_RequestCard(ReaderID, 82,pCardType)<0)
	    	  	    {
	    	  		return;
	    	  	    }	    	  	    
	    	  	    Pointer pHR0=new Pointer(MemoryBlockFactory.createMemoryBlock(1));	    	  	    
	    	  	    Pointer pHR1=new Pointer(MemoryBlockFactory.createMemoryBlock(1));	    	  	    
	    	  	    // Unlike the Type A tabs, the UID length here is a 4-byte block read with
	    	  	    // getAsInt.
	    	  	    Pointer pLengthUID=new Pointer(MemoryBlockFactory.createMemoryBlock(4));	    	  	    
	    	  	    Pointer pUID=new Pointer(MemoryBlockFactory.createMemoryBlock(20));	    	  	    
	    	  	    if(NFCReader.YW_TOPAZ_ReadUID(ReaderID,pHR0,pHR1,pLengthUID,pUID)<0)
	    	  	    {
	    	  		return;
	    	  	    }	    	  	    	    	  	    
	    	  	    int LengthUID=pLengthUID.getAsInt(0);	    	  	   
	    	  	    byte[] UID=pUID.getMemory();	    	  	    
	    	  	    edtTopAZUID.setText(HexToStr(UID,LengthUID));
	    	  	  }
	    	  	  catch (final NativeException e2) 
	    	  	  {	    	  	     
	    	  	  }
			}
		});
		btnTopAZRequest.setBounds(37, 29, 93, 23);
		TopAZpane.add(btnTopAZRequest);
		
		edtTopAZUID = new JTextField();
		edtTopAZUID.setColumns(10);
		edtTopAZUID.setBounds(140, 30, 151, 21);
		TopAZpane.add(edtTopAZUID);
		
		JLabel lblTopAZBlock = new JLabel("块号：");
		lblTopAZBlock.setBounds(76, 116, 54, 15);
		TopAZpane.add(lblTopAZBlock);
		
		seTOPAZBlock = new JSpinner();
		seTOPAZBlock.setBounds(140, 113, 59, 22);
		seTOPAZBlock.setValue(6);
		TopAZpane.add(seTOPAZBlock);
		
		JLabel lblTopAZData = new JLabel("数据：");
		lblTopAZData.setBounds(76, 151, 54, 15);
		TopAZpane.add(lblTopAZData);
		
		edtTopAZData = new JTextField();
		edtTopAZData.setColumns(10);
		edtTopAZData.setBounds(140, 148, 236, 21);
		TopAZpane.add(edtTopAZData);
		
		JButton btnTopAZRead = new JButton("读块");
		btnTopAZRead.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Ten-byte UID parsed from the UID field; that field must be filled by the request
				// button, or typed, before reading.
				byte[] UID =new byte[10];			
				try 
				{	
					edtTopAZData.setText("");
					
					if(!ConnectYOWOReader())
					{
						return;
					}
					StrToHex(edtTopAZUID.getText(),UID);					
					Pointer pUID=new Pointer(MemoryBlockFactory.createMemoryBlock(10));
					pUID.setMemory(UID);					
					Pointer pData=new Pointer(MemoryBlockFactory.createMemoryBlock(12));					
					// Block number narrowed to a byte as in the ISO15693 tab, so values above 127
					// wrap.
					byte startBlock=((Integer)seTOPAZBlock.getValue()).byteValue();					
					if(NFCReader.YW_TOPAZ_ReadBlock(ReaderID,pUID,
							startBlock,pData)<0)
					{
						return;
					}					
					byte[] Data=pData.getMemory();					
					// Eight bytes are always shown from the 12-byte buffer.
					edtTopAZData.setText(HexToStr(Data,8));					
				}
				catch (final NativeException e2) 
				{	    	  	     
				}
				
			}
		});
		btnTopAZRead.setBounds(107, 196, 93, 23);
		TopAZpane.add(btnTopAZRead);
		
		JButton btnTopAZWrite = new JButton("写块");
		btnTopAZWrite.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				byte[] UID =new byte[10];
				// 20-byte data image, zero-padded beyond the parsed hex; the call receives the
				// UID, block number and this block with no length.
				byte[] Data =new byte[20];			
					try 
					{					
						if(!ConnectYOWOReader())
						{
							return;
						}						
						StrToHex(edtTopAZUID.getText(),UID);
						Pointer pUID=new Pointer(MemoryBlockFactory.createMemoryBlock(10));
						pUID.setMemory(UID);
						StrToHex(edtTopAZData.getText(),Data);
						Pointer pData=new Pointer(MemoryBlockFactory.createMemoryBlock(20));
						pData.setMemory(Data);						
						byte startBlock=((Integer)seTOPAZBlock.getValue()).byteValue();						
						Pointer pDataAfterWrite=new Pointer(MemoryBlockFactory.createMemoryBlock(20));
						
						if(NFCReader.YW_TOPAZ_WriteBlockAfterErase(ReaderID,
								pUID,startBlock,pData,pDataAfterWrite)<0)
						{
							ShowMsg("写入失败");
						}
						else
						{							
							ShowMsg("写入成功");
						}
					}
					catch (final NativeException e2) 
					{	    	  	     
						
					}
			}
		});
		btnTopAZWrite.setBounds(210, 196, 93, 23);
		TopAZpane.add(btnTopAZWrite);
		
	}
	
	/**
	 * Connects at most once: returns true at once while Connected, otherwise initializes the
	 * reader, stores the handle from YW_GetReaderID(0) and sets Connected. Any positive result
	 * from YW_USBHIDInitial counts as success; zero or negative shows a dialog and returns false,
	 * which makes the calling listener return before touching the card.
	 */
	private boolean ConnectYOWOReader()
	{
		if(Connected)
			return true;
		if(NFCReader.YW_USBHIDInitial()>0)
		{
			ReaderID = NFCReader.YW_GetReaderID(0);
			Connected=true;
		}
		else
		{
			ShowMsg("请重新连接读卡器");
			Connected=false;
		}
		
		// The connect button is disabled while connected, so initialization cannot be re-run; the
		// disconnect button re-enables it.
		btnConnect.setEnabled(!Connected);	
		return Connected;
		
	}
	
	/**
	 * Only releases the device; the disconnect listener clears Connected and re-enables the
	 * connect button.
	 */
	private void DisConnectYOWOReader()
	{
		NFCReader.YW_USBHIDFree();
	}
	
	/**
	 * Parses hexStr two characters at a time into HexArr and returns the number of bytes written;
	 * bytes past that count keep their previous values. HexArr must have room for length/2 bytes
	 * and each pair must be valid hex, otherwise an unchecked exception escapes the listeners'
	 * NativeException catch.
	 */
	private int StrToHex(String hexStr,byte[] HexArr)
	{
		// Integer division drops an odd trailing character: ABC gives L = 1, so only 0xAB is
		// stored and 1 is returned.
		int L=hexStr.length()/2;
		for (int i=0;i<L;i++)
		{
			String s=hexStr.substring(i*2, i*2+2);
			// Long.valueOf keeps FF as 255, and byteValue wraps it to -1, which has the bit
			// pattern 0xFF.
			byte b=Long.valueOf(s, 16).byteValue();
			HexArr[i]=b;			
		}		
		return L;
	}
	
	/**
	 * Builds an uppercase hex string from the first ArrLen bytes; a zero or negative ArrLen yields
	 * an empty string, and ArrLen must not exceed the array length.
	 */
	private String HexToStr(byte[] HexArr,int ArrLen)
	{
		String Result="";
		String s="";
		for (int i=0;i<ArrLen;i++)
		{
			// Long.toHexString sign-extends negative bytes: -1 gives ffffffffffffffff and 5 gives
			// 5; prefixing 00 and keeping the last two characters yields ff and 05.
			s="00"+Long.toHexString(HexArr[i]);
			Result+=s.substring(s.length()-2);			
		}
		// Upper-casing makes the output match the digit case StrToHex accepts either way, so a
		// displayed UID can be parsed back unchanged.
		return Result.toUpperCase();		
	}
	
	/**
	 * Modal dialog with no parent, so the calling listener waits until it is dismissed; every
	 * message, success notices included, uses the error-message type.
	 */
	private void ShowMsg(String sTip)
	{
		JOptionPane.showMessageDialog(null, sTip, "YOWO RFID", JOptionPane.ERROR_MESSAGE, null);
	}
}
