/*
 * Wraps a needle-printer system service behind int-returning methods. The constructor looks the
 * service up by name and converts it through the stub, then initialises crash logging. Each call
 * checks that the manager exists and returns GET_SERVICE_MGR_ER if it is null; any exception is
 * logged and turned into GET_SERVICE_MID_ER. The command helpers build a hex string from a
 * PrinterConstants prefix plus parameter bytes and send it through writeCmd, returning a fixed
 * numeric code without sending when a parameter is out of range. Text goes through write, which
 * appends CR LF and hex-encodes GBK bytes, or through print, which passes it unchanged.
 */
package com.quadarix.device.needlePrinter;

import android.os.ServiceManager;

import com.quadarix.device.base.BaseInterface;
import com.quadarix.device.constants.printer.PrinterConstants;
import com.quadarix.device.log.CrashHandler;
import com.quadarix.device.manager.INeedlePrinterManager;
import com.quadarix.device.util.CommonConstants;
import com.quadarix.device.util.HexDump;

import java.io.UnsupportedEncodingException;

public class NeedlePrinterInterface extends BaseInterface {
	/**
	 * These three values select the line-spacing command in needleSetLineSpace, and byLine and
	 * byInch below select the page-length unit in needleSetPageLen.
	 */
	public static final int INCH6_1 = 0;
	public static final int INCH8_1 = 1;
	public static final int INCH144_1 = 2;
	public static final int byLine = 0;
	public static final int byInch = 1;
	private static final String TAG="NeedlePrinterInterface";
	/**
	 * The command helpers pass this value as the second argument of each service call: it is the
	 * timeout for NeedleWrite, and status also passes it as the mode to NeedleStatus.
	 */
	private static final int DEFAULT_MODE=5;
	private boolean enabled = true;
	/**
	 * Stays null when the service lookup returns nothing, which is why every call checks it before
	 * use.
	 */
	private INeedlePrinterManager needlePrinterManager;
	private CrashHandler crashHandler = CrashHandler.getInstance();
	public NeedlePrinterInterface(){
		 bindService();
		 crashHandler.init();
	}
	@Override
	public void bindService() {
		// If no binder is found under this name, the stub conversion can return null, leaving
		// needlePrinterManager null.
		needlePrinterManager=INeedlePrinterManager.Stub.asInterface(ServiceManager.getService("ItepNeedlePrinterService"));
	}
	@Override
	protected void openService() {
		// The status code returned by open is discarded here.
		open();
	}
	// 打开
	public int open() {
		try {
			// Unlike write, status, print and writeCmd, open and close call the manager without
			// ensureServiceAlive first.
			return (null != needlePrinterManager) ? needlePrinterManager
					.NeedleOpen() : CommonConstants.GET_SERVICE_MGR_ER;
		} catch (Exception e) {
			crashHandler.logShowSwitch("e", TAG+"--"+e.getLocalizedMessage());
			return CommonConstants.GET_SERVICE_MID_ER;
		}
	}

	// 关闭
	public int close() {
		try {
			return (null != needlePrinterManager) ? needlePrinterManager
					.NeedleClose() : CommonConstants.GET_SERVICE_MGR_ER;
		} catch (Exception e) {
			crashHandler.logShowSwitch("e", TAG+"--"+e.getLocalizedMessage());
			return CommonConstants.GET_SERVICE_MID_ER;
		}
	}

	// 写入
	public int write(String content, int timeout) {
		String hexStr="";
		// CR LF is appended before encoding, so "AB" becomes bytes 41 42 0D 0A and is sent as the
		// hex string "41420D0A".
		content += "\r\n";
		try {
			 // If GBK is unavailable, the exception is only printed, and hexStr keeps its initial
			 // value and is still sent.
			 hexStr = HexDump.toHexString(content.getBytes("gbk"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		try {
			if (null != needlePrinterManager) {
				// The service binder is passed to ensureServiceAlive before each write, together
				// with the tag used for logging.
				ensureServiceAlive(needlePrinterManager.asBinder(), TAG);
				return needlePrinterManager.NeedleWrite(hexStr, timeout);
			}
			return CommonConstants.GET_SERVICE_MGR_ER;
		} catch (Exception e) {
			crashHandler.logShowSwitch("e", TAG+"--"+e.getLocalizedMessage());		
			return CommonConstants.GET_SERVICE_MID_ER;
		}
	}

	// 写入指令: the helpers below pass hex bytes, which are sent as they are, without CR LF.
	private int writeCmd(String hexCmd, int timeout) {
		try {
			if (null != needlePrinterManager) {
				ensureServiceAlive(needlePrinterManager.asBinder(), TAG);
				return needlePrinterManager.NeedleWrite(hexCmd, timeout);
			}
			return CommonConstants.GET_SERVICE_MGR_ER;
		} catch (Exception e) {
			crashHandler.logShowSwitch("e", TAG+"--"+e.getLocalizedMessage());
			return CommonConstants.GET_SERVICE_MID_ER;
		}
	}

	// One parameter byte as two hex digits; e.g. 12 gives "0C".
	private static String hexByte(int n) {
		// The cast keeps only the low 8 bits, so 300 becomes 2C; range checks in the callers stop
		// larger values before they get here.
		return HexDump.toHexString(new byte[] { (byte) n });
	}

	// 状态
	public int status() {
		try {
			if (null != needlePrinterManager) {
				ensureServiceAlive(needlePrinterManager.asBinder(), TAG);
				// The mode sent to NeedleStatus is always DEFAULT_MODE, not a caller-supplied
				// value.
				return needlePrinterManager.NeedleStatus(DEFAULT_MODE);
			}
			return CommonConstants.GET_SERVICE_MGR_ER;
		} catch (Exception e) {
			crashHandler.logShowSwitch("e", TAG+"--"+e.getLocalizedMessage());			
			return CommonConstants.GET_SERVICE_MID_ER;
		}
	}

	// 打印
	public int print(String content, int mode) { 
		try {
			if (null != needlePrinterManager) {
				ensureServiceAlive(needlePrinterManager.asBinder(), TAG);
				// Content is passed as plain text, with no hex conversion and no CR LF, unlike
				// write.
				return needlePrinterManager.NeedlePrint(content,mode);
			}
			return CommonConstants.GET_SERVICE_MGR_ER;
		} catch (Exception e) {
			crashHandler.logShowSwitch("e", TAG+"--"+e.getLocalizedMessage());			
			return CommonConstants.GET_SERVICE_MID_ER;
		}
	}

	/*************************** 以下参数为具体指令***************************/
	// 蜂鸣
	public int needleBeep() {
		return writeCmd(PrinterConstants.BEEP, DEFAULT_MODE);
	}

	// 横向跳格 Horizontal Tab,
	public int needleHorizontalTab() {
		// BYTE 1=09

		return writeCmd(PrinterConstants.HT, DEFAULT_MODE);

	}

	// 打印行（LF命令）程序模式设置
	public int needlePrintLF(String characters) {
		// Going through write means CR LF is appended and the text is sent as GBK hex.
		return write(characters, DEFAULT_MODE);
	}

	// 打印并换纸
	public int needlePrintFF() {
		return writeCmd(PrinterConstants.FF, DEFAULT_MODE);
	}

	// 打印行（CR命令）程序模式设置
	public int needlePrintCR(String characters) {
		// Only a CR is appended, and the text goes through print, so it is not hex-encoded here.
		return print(characters + "\r", DEFAULT_MODE);
	}

	// 所有字符宽度加倍:直到取消此打印模式收到 DC4 指令前。
	public int needleEnableLineDoubleWidth(boolean enable) {
		if (enable) {
			return writeCmd(PrinterConstants.SO, DEFAULT_MODE);
		} else {
			return writeCmd(PrinterConstants.DC4, DEFAULT_MODE);
		}
	}

	// 打印机联机
	public int needlePrinterOnline(boolean select) {
		if (select) {
			return writeCmd(PrinterConstants.DC1, DEFAULT_MODE);
		} else {
			return writeCmd(PrinterConstants.DC3, DEFAULT_MODE);
		}
	}

	// 设定右侧字符间距ESC SP
	public int needleSetCharacterRightSpace(int 设定右侧字符间距) {

		if (设定右侧字符间距 > 127 || 设定右侧字符间距 < 0) {
			return 1359413505;
		} else {
			
			// The number is appended as one hex byte. For example, 12 gives "1B200C".
			return writeCmd(PrinterConstants.Set_Character_Rigth_Scale + hexByte(设定右侧字符间距), DEFAULT_MODE);
		}

	}

	// 设定列印文字格式  ESC ! n
	public int needleSetCharacterformat(int n) {

		if (n > 255 || n < 0) {
			return 1359413506;
		} else {
			
			return writeCmd(PrinterConstants.Set_Print_Format + hexByte(n), DEFAULT_MODE);
		}
	}

	// 设定水平绝对位置 ESC $ n1 n2
	public int needleSetAbsPositionLevel(int n1, int n2) {
		// n1 may be any byte but n2 only 0 or 1; for example n1=10 and n2=1 appends "0A01" to the
		// prefix.
		if (n1 > 255 || n1 < 0 || n2 > 1 || n2 < 0) {
			return 1359413507;
		} else {
			
			return writeCmd(PrinterConstants.Set_Absolute_Position_Level + hexByte(n1) + hexByte(n2), DEFAULT_MODE);
		}
	}

	// 设定行间距
	public int needleSetLineSpace(int selectInch, int space) {

		// space is range-checked for every selection, but only INCH144_1 appends it; the 1/6 and
		// 1/8 inch commands are sent without a parameter.
		if (space > 255 || space < 0) {
			return 1359413508;
		}
		byte[] bSpace = new byte[1];
		bSpace[0] = (byte) space;
		switch (selectInch) {
		case INCH6_1:
			

			return writeCmd(PrinterConstants.Set_1_6_nInch_Space_Line, DEFAULT_MODE);

		case INCH8_1:
			

			return writeCmd(PrinterConstants.Set_1_8_nInch_Space_Line, DEFAULT_MODE);

		case INCH144_1:
			return writeCmd(PrinterConstants.Set_1_144_nInch_Space_Line + hexByte(space), DEFAULT_MODE);

		// Any unknown selectInch sends the same 1/8-inch command as INCH8_1.
		default:
			 
			return writeCmd(PrinterConstants.Set_1_8_nInch_Space_Line, DEFAULT_MODE);
		}
	}

	
	// 让印字头归回原点
	public int needleBackHome() {
		 
		return writeCmd(PrinterConstants.Back_home, DEFAULT_MODE);
	}

	// 打印机初期设定  ESC @
	public int needleInit() {
		 
		
		return writeCmd(PrinterConstants.Init_Print, DEFAULT_MODE);
	}

	// 设定纸张长 ESC C n (ESC C NULL n)
	public int needleSetPageLen(int mode, int n) {

		// byLine accepts 0..127 and byInch accepts 0..22. Any other mode is handled like byLine
		// and returns the same code on a bad value.
		switch (mode) {
		case byLine:// 行
			if (n > 127 || n < 0) {
				return 1359413505;
			} else {
				
				return writeCmd(PrinterConstants.Set_PageLen_by_line + hexByte(n), DEFAULT_MODE);
			}

		case byInch:
			if (n > 22 || n < 0) {
				return 1359413509;
			} else {
				
				return writeCmd(PrinterConstants.Set_PageLen_by_inch + hexByte(n), DEFAULT_MODE);
			}

		default:
			if (n > 127 || n < 0) {
				return 1359413505;
			} else {
				 
				return writeCmd(PrinterConstants.Set_PageLen_by_line + hexByte(n), DEFAULT_MODE);
			}
		}
	}

	// 设定粗体字码 ESC E n
	public int needleEnableBold(boolean enable) throws Exception {
		// The boolean becomes a single parameter byte, "01" when enabled and "00" when disabled;
		// the other on/off helpers use the same scheme.
		String n = "";
		if (enable) {
			n = "01";
		} else {
			n = "00";
		}
		
		return writeCmd(PrinterConstants.Enable_Bold + n, DEFAULT_MODE);
	}

	// 设定重叠打印 ESC G n
	public int needleEnableDoublePrint(boolean heightPrt, boolean widthPrt)
			throws Exception {

		String n = "";
		// The two flags choose one of four parameter bytes; for example heightPrt true with
		// widthPrt false appends 0B.
		if (heightPrt && widthPrt) {
			n = "0D";
		} else if (heightPrt && !widthPrt) {
			n = "0B";
		} else if (!heightPrt && widthPrt) {
			n = "0C";
		} else {
			n = "0A";
		}
		return writeCmd(PrinterConstants.Enable_Double + n, DEFAULT_MODE);
	}

	// 进N/144行纸
	public int needleFeed_n_144_Paper(int n) throws Exception {

		if (n > 255 || n < 0) {
			return 1359413510;
		} else {
			
			return writeCmd(PrinterConstants.Print_Feed_n_144 + hexByte(n), DEFAULT_MODE);
		}

	}

	// 退N/144行纸
	public int needleBack_n_144_Paper(int n) throws Exception {

		// Backward feed accepts only 0..48, while forward feed accepts 0..255.
		if (n > 48 || n < 0) {
			return 1359413511;
		} else {
			
			return writeCmd(PrinterConstants.Print_Back_n_144 + hexByte(n), DEFAULT_MODE);
		}

	}

	// 设定右边界
	public int needleSetRightMargin(int n) throws Exception {
		if (n > 255 || n < 0) {
			return 1359413508;
		} else {
			
			return writeCmd(PrinterConstants.Set_Right_Margin + hexByte(n), DEFAULT_MODE);
		}

	}

	// 选择国际化符码ESC R n
	public int needleSetInternationalCharacter(int selectType) throws Exception {

		if (selectType > 11 || selectType < 0) {
			return 1359413512;
		} else {
			return writeCmd(PrinterConstants.Set_International_Character_Set + hexByte(selectType), DEFAULT_MODE);
		}
	}

	// 设定单向打印
	public int needleEnableSingleDirection(boolean enable) {
		String n = "";
		// 是否单向打印
		if (enable) {
			n = "01";
		} else {
			n = "00";
		}
		return writeCmd(PrinterConstants.Enable_Single_derection + n, DEFAULT_MODE);
	}

	// 设定单倍或两倍宽度字符
	public int needleEnableDoubleWidth(boolean enable) {

		String n = "";
		if (enable) {
			n = "01";
		} else {
			n = "00";
		}
		
		return writeCmd(PrinterConstants.Enable_Double_Width + n, DEFAULT_MODE);
	}

	// 设定水平相对位置
	public int needleSetRelPositionLevel(int n1, int n2) {
		// There is no range check here, so hexByte keeps only the low 8 bits of each value: 256 is
		// sent as 00.
		return writeCmd(PrinterConstants.Set_Relative_Position + hexByte(n1) + hexByte(n2), DEFAULT_MODE);
	}

	// 设置上划线
	public int needleEnableOverline(boolean enable) {

		String n = "";
		if (enable) {
			n = "01";
		} else {
			n = "00";
		}
		return writeCmd(PrinterConstants.Set_overline + n, DEFAULT_MODE);
	}

	// 设置对齐模式 ESC a n
	public int needleSetAlignMode(int n) throws Exception {

		if (n > 2 || n < 0) {
			return 1359413513;
		} else {
			
			return writeCmd(PrinterConstants.Set_Align + hexByte(n), DEFAULT_MODE);
		}

	}

	// 进N行纸
	public int needleFeednline(int n) throws Exception {

		if (n > 255 || n < 0) {
			return 1359413508;
		} else {
			 
			return writeCmd(PrinterConstants.Print_Feed_n + hexByte(n), DEFAULT_MODE);
		}

	}

	// 退N行纸( 0-2)
	public int needleBack_n_line(int n) throws Exception {

		// Accepts 0..2 and returns the same code as needleSetAlignMode when the value is out of
		// range.
		if (n > 2 || n < 0) {
			return 1359413513;
		} else {
			return writeCmd(PrinterConstants.Print_Back_n + hexByte(n), DEFAULT_MODE);
		}
	}

	// 设置左边界
	public int needleSetLetMargin(int n) throws Exception {

		if (n > 255 || n < 0) {
			return 1359413508;
		} else {
			 
			return writeCmd(PrinterConstants.Set_Left_Margin + hexByte(n), DEFAULT_MODE);
		}

	}

	// 设定列印文字格式 FS !n 1C 21 HEX：Chinese Character mode Format
	public int needleSetCheseformat(int n) throws Exception {

		if (n > 255 || n < 0) {
			return 1359413508;
		} else {
			 
			return writeCmd(PrinterConstants.Set_Chinese_Character_Print_Mode + hexByte(n), DEFAULT_MODE);
		}

	}

	// 设定中文模式 FS &
	public int needleSetChineseMode(boolean enable) {

		if (enable) {
			 
			return writeCmd(PrinterConstants.Set_Chinese_Character__Mode, DEFAULT_MODE);
		} else {
			// 取消模式
			 
			return writeCmd(PrinterConstants.Disable_Chinese_Character_Mode, DEFAULT_MODE);
		}
	}

	// 设定中文下划线 FS -
	public int needleEnableChineseUnderline(boolean enable) {

		String n = "";
		if (enable) {
			n = "01";
		} else {
			n = "00";
		}
		return writeCmd(PrinterConstants.Set_Chinese_Character_Underline + n, DEFAULT_MODE);

	}

	// 设定中文字与字之间的左右间距 FS S N1 N2 HEX：Chinese Character Distance
	public int needleSetChineseSpace(int n1, int n2) {
		// With no range check, each value is cut to its low 8 bits as in
		// needleSetRelPositionLevel.
		return writeCmd(PrinterConstants.Set_Chinese_Character_Space + hexByte(n1) + hexByte(n2), DEFAULT_MODE);
	}

	// 设定 中/ 英文字放大四倍模式 FS W n
	public int needleEnableChinese4Double(boolean enable) {
		String n = "";
		if (enable) {
			n = "01";
		} else {
			n = "00";
		}

		return writeCmd(PrinterConstants.Set_Chinese_4Double + n, DEFAULT_MODE);
	}

	// 走纸到下一标签
	public int needleFeed2NextLable() {
		return writeCmd(PrinterConstants.Feed_to_start, DEFAULT_MODE);
	}

	// 设定标签纸黑标偏移 GS ( F pL pH n1 30 nL nH
	/**
	 * @param n1
	 *            指令模式，1 或 2
	 * @param n2
	 *            0-1699
	 */
	public int needleSetBlackLableOffset(int n1, int n2) throws Exception {

		// n2 is checked before n1, so a call with both values invalid returns this code rather
		// than the n1 code.
		if (n2 < 0 || n2 >= 1700) {
			return 1359413514;
		}
		// 参数长度低字节
		String pL = "04";
		// 参数长度高字节
		String pH = "00";
		// 指令模式
		String n3 = "30";
		// Only modes 1 and 2 are accepted; n1 is then sent as one parameter byte, 01 or 02.
		if (n1 != 1 && n1 != 2) {
			return 1359413515;
		}

		// n2 is split low byte then high byte, each appended as one hex byte. For example, n1=1
		// and n2=300 give low 2C and high 01, so the string is "1D2846040001302C01".
		return writeCmd(PrinterConstants.Set_Black_Label + pL + pH + hexByte(n1) + n3 + hexByte(n2 & 0xff) + hexByte((n2 & 0xff00) >> 8), DEFAULT_MODE);
	}
}
