/*
 * Drives the main window end to end. A fresh FrmMain is built before each test, and its private
 * fields are read by reflection. Buttons are found by their text on a tab, and each click runs on
 * the event thread while a timer closes any message dialog the click opens and hands back the
 * dialog's text. Each card test searches for a card first, then writes a block and reads it back,
 * comparing hex text in the window's fields. The yw60x.card system property is JVM-wide, so a
 * value set in one test stays set for the tests that follow.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.lang.reflect.Field;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.Timer;
import javax.swing.text.JTextComponent;

import org.junit.Before;
import org.junit.Test;

// One test a job of the window, against the reader stand-in of stubs/
public class FrmMainTest {

	private FrmMain Main;

	@Before
	public void CreateWindow()
	{
		Main = new FrmMain();
	}

	@SuppressWarnings("unchecked")
	private <T> T Get(String Name) throws Exception
	{
		// getDeclaredField finds only FrmMain's own fields, not inherited ones, and a wrong name
		// throws NoSuchFieldException. The cast to T is unchecked, so a wrong type shows up as
		// ClassCastException where the result is used.
		Field F = FrmMain.class.getDeclaredField(Name);
		F.setAccessible(true);
		return (T)F.get(Main);
	}

	private String Text(String Name) throws Exception
	{
		return this.<JTextComponent>Get(Name).getText();
	}

	private void Type(String Name, String Text) throws Exception
	{
		this.<JTextComponent>Get(Name).setText(Text);
	}

	private void Spin(String Name, int Value) throws Exception
	{
		this.<JSpinner>Get(Name).setValue(Value);
	}

	// a button of a tab, by its text
	private AbstractButton Button(String Tab, String Text) throws Exception
	{
		// Relies on the tabbed pane being the third child, index 2, of the frame's content pane.
		JTabbedPane Tabs = (JTabbedPane)this.<JFrame>Get("frmMain").getContentPane().getComponent(2);
		// Only the tab's direct children are scanned, so a button nested inside an inner panel is
		// not found. An unknown tab title gives index -1, and getComponentAt then throws. The
		// first button with matching text wins.
		for (Component C : ((Container)Tabs.getComponentAt(Tabs.indexOfTab(Tab))).getComponents())
		{
			if(C instanceof AbstractButton && ((AbstractButton)C).getText().equals(Text))
			{
				return (AbstractButton)C;
			}
		}
		throw new AssertionError(Tab + " has no " + Text);
	}

	// clicks as a person would, on the event thread, closes the message that opens
	// and answers its text, or null when none opens
	private String Click(AbstractButton Button) throws Exception
	{
		// A one-element array, because the timer's lambda cannot assign to a local variable.
		final String[] Message = {null};
		// Fires every 20 ms on the event thread. While a modal dialog is open inside doClick, the
		// dialog's nested event loop keeps dispatching timer events, so the dialog can be closed
		// and doClick can return.
		Timer Closer = new Timer(20, e -> {
			for (Window W : Window.getWindows())
			{
				if(W instanceof JDialog && W.isShowing())
				{
					// The dialog's first content child is taken as the JOptionPane and its message
					// as a String; if more than one dialog opens, the last one's text is kept.
					Message[0] = (String)((JOptionPane)((JDialog)W).getContentPane().getComponent(0)).getMessage();
					W.dispose();
				}
			}
		});
		Closer.start();
		// invokeAndWait blocks the test thread until the click handler, and any dialog it showed,
		// has finished.
		EventQueue.invokeAndWait(() -> Button.doClick(0));
		// Stopped right after the click, so a dialog that opens later is not closed.
		Closer.stop();
		return Message[0];
	}

	private String Click(String Tab, String Text) throws Exception
	{
		return Click(Button(Tab, Text));
	}

	@Test
	public void ConnectThenDisconnect() throws Exception
	{
		JButton Connect = Get("btnConnect");
		assertNull(Click(Connect));
		// Connect stays disabled while connected and is enabled again by disconnecting; neither
		// click shows a message.
		assertFalse(Connect.isEnabled());
		assertNull(Click(this.<JButton>Get("btnDisConnect")));
		assertTrue(Connect.isEnabled());
	}

	@Test
	public void S50() throws Exception
	{
		System.setProperty("yw60x.card", "S50");
		Click("S50/S70", "寻卡");
		// 8 hex digits, which is a 4-byte UID.
		assertTrue(Text("edtS50UID").matches("[0-9A-F]{8}"));
		Spin("seS50Block", 5);
		Type("edtS50Data", "00112233445566778899AABBCCDDEEFF");
		assertEquals("写入成功", Click("S50/S70", "写块"));
		// key B of sector 1 becomes B0B1B2B3B4B5
		Spin("seS50Block", 7);
		// With four blocks per sector, blocks 4 to 7 form sector 1 and block 7 is its last block,
		// so block 5 written above falls under the key set here.
		Type("edtS50Data", "FFFFFFFFFFFFFF078069B0B1B2B3B4B5");
		assertEquals("写入成功", Click("S50/S70", "写块"));
		// Selects key B for the next authentication; the message from this click is not checked.
		Click("S50/S70", "Key B");
		Type("edtS50Key", "B0B1B2B3B4B5");
		Spin("seS50Block", 5);
		// The new key B opens block 5, so the read shows no message and the data written earlier
		// comes back.
		assertNull(Click("S50/S70", "读块"));
		assertEquals("00112233445566778899AABBCCDDEEFF", Text("edtS50Data"));
		Type("edtS50Key", "FFFFFFFFFFFF");
		// With the old key, authentication fails, a message reports it, and the data field is
		// cleared.
		assertEquals("密钥认证失败", Click("S50/S70", "读块"));
		assertEquals("", Text("edtS50Data"));
	}

	@Test
	public void TypeACPU() throws Exception
	{
		System.setProperty("yw60x.card", "CPU");
		Click("Type A CPU", "寻卡");
		assertTrue(Text("edtACPUUID").matches("[0-9A-F]{8}"));
		assertNull(Click("Type A CPU", "复位"));
		String ATS = Text("mmACPUReturn");
		// The first ATS byte gives the ATS length in bytes, so the hex text is twice as long; for
		// example, a first byte of 0A means 10 bytes, or 20 hex digits.
		assertEquals(Integer.parseInt(ATS.substring(0, 2), 16) * 2, ATS.length());
		// GET CHALLENGE of 8 bytes
		Type("edtACPUCos", "0084000008");
		assertNull(Click("Type A CPU", "执行COS"));
		// 8 challenge bytes give 16 hex digits, followed by the status word 9000.
		assertTrue(Text("mmACPUReturn").matches("[0-9A-F]{16}9000"));
		Type("edtACPUCos", "");
		// An empty command makes the send fail with a message.
		assertEquals("发送COS失败", Click("Type A CPU", "执行COS"));
	}

	@Test
	public void ISO15693() throws Exception
	{
		Click("ISO15693", "寻卡");
		// 16 hex digits, which is an 8-byte UID.
		assertTrue(Text("edt15693UID").matches("[0-9A-F]{16}"));
		Spin("se15693BlockID", 3);
		Type("edt15693Data", "DEADBEEF");
		assertEquals("写入成功", Click("ISO15693", "写块"));
		Click("ISO15693", "读块");
		assertEquals("DEADBEEF", Text("edt15693Data"));
	}

	@Test
	public void Felica() throws Exception
	{
		Click("Felica", "寻卡");
		assertTrue(Text("edtFelicaUID").matches("[0-9A-F]{16}"));
		// The service code is left at the window's value for the first write and read; only
		// changing it to 0B00 at the end makes the same write fail.
		Type("edtFelicaBlockCode", "8002");
		Type("edtFelicaData", "0102030405060708090A0B0C0D0E0F10");
		assertEquals("写入成功", Click("Felica", "写块"));
		Click("Felica", "读块");
		assertEquals("0102030405060708090A0B0C0D0E0F10", Text("edtFelicaData"));
		Type("edtFelicaServiceCode", "0B00");
		assertEquals("写入失败", Click("Felica", "写块"));
	}

	@Test
	public void NTag216() throws Exception
	{
		System.setProperty("yw60x.card", "NTAG");
		Click("NTAG 216", "寻卡");
		// 14 hex digits, which is a 7-byte UID.
		assertTrue(Text("edtNtagUID").matches("[0-9A-F]{14}"));
		Type("edtNtagData", "CAFEBABE");
		assertEquals("写入成功", Click("NTAG 216", "写块"));
		Click("NTAG 216", "读块");
		// A read returns 16 bytes, or 32 hex digits: the 4 written bytes, then 12 more whose
		// values are not checked.
		assertTrue(Text("edtNtagData").matches("CAFEBABE[0-9A-F]{24}"));
	}

	@Test
	public void TOPAZ() throws Exception
	{
		Click("TOPAZ", "寻卡");
		// 8 hex digits for the UID; the block written and read back is 8 bytes, or 16 hex digits.
		assertTrue(Text("edtTopAZUID").matches("[0-9A-F]{8}"));
		Type("edtTopAZData", "0102030405060708");
		assertEquals("写入成功", Click("TOPAZ", "写块"));
		Click("TOPAZ", "读块");
		assertEquals("0102030405060708", Text("edtTopAZData"));
	}
}
