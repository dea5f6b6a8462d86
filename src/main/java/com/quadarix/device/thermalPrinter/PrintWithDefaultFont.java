/*
 * Renders text into thermal-printer dot rows and sends them one line at a time to a printer
 * service looked up by name through ServiceManager. Setters store layout state (alignment, glyph
 * size, width and height multipliers, line and word spacing, left margin, bold) that
 * printWithDefaultFont reads later; several of these fields are static, so every instance shares
 * them. For 12-dot glyphs the class builds bitmaps itself: buildLines12 turns each text line into
 * per-character bit arrays, wrapLines12 splits them to fit printWidth, and packRows12 packs each
 * printed line into a hex string. 16- and 24-dot text is rendered by FontUtil.mixPrint instead,
 * and every resulting line is aligned and handed to printBitmap.
 */
package com.quadarix.device.thermalPrinter;

import android.graphics.Typeface;
import android.os.RemoteException;
import android.os.ServiceManager;

import com.quadarix.device.base.BaseInterface;
import com.quadarix.device.log.CrashHandler;
import com.quadarix.device.manager.IThermalPrinterManager;
import com.quadarix.device.util.CommonConstants;
import com.quadarix.device.util.HexDump;
import com.quadarix.font.util.FontUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class PrintWithDefaultFont extends BaseInterface {
	private CrashHandler crashHandler=CrashHandler.getInstance();
	private IThermalPrinterManager printerService;
	private static final String printTag="printWithDefaultFont";
	private int wordSpace = 0; // 字间距
	private int lineSpace = 4; // 行间距
	/**
	 * Printable width in dots that lines are wrapped and aligned against; setLeftMargin lowers it
	 * and keeps it a multiple of 8.
	 */
	private int printWidth = 384;
	private int heightMultiplier = 1;// 高度放大倍数
	private int widthMultiplier = 1;// 宽度放大倍数

	/**
	 * Glyph height in dots chosen by setFontSize; being static, a size set on one instance applies
	 * to all of them.
	 */
	private static int fontSize = 16; // 字号
	private static int defaultFontSizeLevel = 2;
	private String alignment = "left";// 对齐方式
	/**
	 * Overwritten by every printWithDefaultFont call and read by packRows12 when it builds each
	 * row.
	 */
	private static boolean underline = false;// 字体是否下划线(全角和半角字符包括间距线)
	private static boolean strikeThrough = false; // 字体是否贯穿通感、删除线(全角和半角字符包括间距线)		
	private static boolean useDefaultTypeface = true;
	private static final Typeface defaultTypeface = null;	
	private Font_12_16_24 font;
	private int leftMargin = 0;
	public PrintWithDefaultFont() {
		font = Font_12_16_24.getInstance(); //获取字库对象
		bindService();
	}
	
	@Override
	protected void bindService() {
		// Looked up once per instance; if the service is not registered, printerService stays null
		// and printBitmap returns GET_SERVICE_MGR_ER for each line instead of printing.
		printerService = IThermalPrinterManager.Stub
				.asInterface(ServiceManager
						.getService("ItepThermalPrinterService"));
	}
	
	@Override
	protected void openService() {
	}	
	/**
	 * 设置打印对齐方式
	 * 
	 * @param align
	 *            "left"-左对齐 "right"-右对齐 "center"-居中打印, 其他值按左对齐处理
	 */
	public void setFontAlignment(String align) {
		this.alignment=align;
	}
    //设置打印默认基础参数
	public void setPrintDefaultBase(){
		// Resetting both multipliers before the setDoubleWH call below makes it store 1 and 1.
		heightMultiplier = 1;// 高度放大倍数
		widthMultiplier = 1;// 宽度放大倍数
		/*
		 * 设置字体：对齐方式，大小，字体，放大倍数，行间距，字间距，左边距
		 */
		setFontAlignment("left");
		setFontSize(defaultFontSizeLevel);
		setTypeface(defaultTypeface);
		setDoubleWH(widthMultiplier, heightMultiplier);
		// Passes the current spacing values, so line and word spacing are only re-clamped here,
		// not reset to 4 and 0.
		setLineSpaceWordSpace(lineSpace, wordSpace);	
		// Margin 0 restores printWidth to 384.
		setLeftMargin(0);
	}
	//设置默认字体大小
	public void setFontSize(int typeSize) {
		crashHandler.logShowSwitch("d",printTag+"--setFontSize(int typeSize)--"+typeSize);
		// Levels 1, 2 and 3 map to 12, 16 and 24 dots and any other level falls back to 16, so
		// fontSize always selects one of the three branches in printWithDefaultFont.
		if(typeSize==1)
			fontSize = 12;
		else if(typeSize==2)
			fontSize = 16;
        else if(typeSize==3)
        	fontSize = 24;
		else
		    fontSize = 16;
	}
    //设置默认字体
	public void setTypeface(Typeface Typefaces) {
		crashHandler.logShowSwitch("d",printTag+"--setTypeface()--");
		// Only a null argument changes state; a non-null typeface leaves the flag as it was.
		if(null==Typefaces){
			useDefaultTypeface = true;
		}
	}
	//设置字体放大倍数
	public void setDoubleWH(int doubleWithFlag, int doubleHeightFlag) {
		crashHandler.logShowSwitch("d",printTag+"--setDoubleWH(int doubleWithFlag, int doubleHeightFlag)--"+doubleWithFlag+","+doubleHeightFlag);
		// A width below 1 resets only the width to 1 and keeps the height; a height below 1 resets
		// only the height and keeps the width; both are stored only when both are at least 1.
		// Example: (2, 0) sets height 1 and keeps the previous width.
		if(doubleWithFlag<1)
			this.widthMultiplier=1;
		else{
			if(doubleHeightFlag<1)
			   this.heightMultiplier=1;
			else{
				this.heightMultiplier=doubleHeightFlag;
			    this.widthMultiplier=doubleWithFlag;
			}
		}
	}
	/**
	 * 设置行间距和字间距
	 * 
	 * @param LineSpace
	 *            行间距 范围： [4, 127]
	 * @param WordSpace
	 *            字间距 范围： [0, 144]
	 */
	public void setLineSpaceWordSpace(int LineSpace, int WordSpace) {
		crashHandler.logShowSwitch("d",printTag+"--setLineSpaceWordSpace(int LineSpace, int WordSpace)--"+LineSpace+","+WordSpace);
		// Out-of-range values are clamped rather than rejected, e.g. (200, -3) gives lineSpace 127
		// and wordSpace 0.
		if (LineSpace >= 4 && LineSpace <= 127)
			lineSpace = LineSpace;
		else if (LineSpace < 4)
			lineSpace = 4;
		else if (LineSpace > 127)
			lineSpace = 127;	
		if (WordSpace >= 0 && WordSpace <= 144)
			wordSpace = WordSpace;
		else if (WordSpace < 0)
			wordSpace = 0;
		else if (WordSpace > 144)
			wordSpace = 144;
	}
	/**
	 * 设置左边距，可打印宽度按8点对齐
	 */
	public void setLeftMargin(int marginLeft) {
		leftMargin = marginLeft;
		// Rounds the remaining width down to whole bytes, e.g. margin 10 gives 374, minus 374 % 8
		// = 6, so 368.
		printWidth=384-marginLeft;
		int dx=(printWidth)%8;
		if(dx!=0)
		    printWidth-=dx;
	}
	private boolean fakeBold = false; // 是否是粗体
	private boolean textSkew = false; // 是否倾斜
	/**
	 * 设置粗体和倾斜
	 */
	public void setBoldAndSkew(boolean FakeBold, boolean TextSkew) {
		crashHandler.logShowSwitch("d",printTag+"--setBoldAndSkew(boolean FakeBold, boolean TextSkew)--"+FakeBold+","+TextSkew);
		this.fakeBold = FakeBold;
		this.textSkew = TextSkew;
	}
	/**
	 * 获取字符8x12点阵
	 * 
	 * @return
	 */
	private byte[] getFont8x12(String word) {
		byte[] buffer = null;
		try {
			// Only characters below 128 reach this method, and GB2312 encodes those as one byte
			// equal to the code, which then indexes the 8x12 glyph table.
			buffer = word.getBytes("GB2312");
		} catch (UnsupportedEncodingException e) {
			crashHandler.logShowSwitch("e",printTag+"--"+ e.getLocalizedMessage());
		}
		byte[] glyph=null;
		for (int i = 0; i < buffer.length; i++) {
			// The clone keeps the bold step in buildLines12 from writing into the shared table
			// entry; the loop keeps only the last byte's glyph.
			glyph = EnFont8x12.FontSystem8x12[buffer[i]].clone();
		}
		return glyph;
	}
	/**
	 * 分割字符串，每次分割一个字符，逐个字符叠加
	 * 
	 * @param str
	 * @param WordSpace
	 * @return
	 */
	private List<String> buildLines12(String str, int WordSpace) {

		List<String> lines = new ArrayList<String>();
		byte[] bmpData = null;// 单个字符数据
		byte[][] textData = null;// 用于存储文字点阵数组
		List<String> charData = null;// 分行后的位图数据
		String[] strLines=str.split("\r\n|\n|\r");
		for(String line:strLines)
		{
			// "".endsWith(line) is true only for an empty line, which becomes one space so a blank
			// line still yields a row of blank dots.
			if("".endsWith(line))
				line=" ";
			int lineLen=line.length();
			char[] text = line.toCharArray();
			int m = 0;// 用于计算有几个英文字符
			textData = new byte[line.length()][];
			for (int i = 0; i < lineLen; i++) {
				// Characters below 128 use the 12-row by 8-dot table expanded to 96 one-bit bytes;
				// all others get a 12-row by 16-dot glyph expanded to 192, and wrapLines12 and
				// packRows12 tell the two apart by that length.
				if (text[i] < 128) {
					bmpData = getFont8x12(String.valueOf(text[i]));
					
					if(fakeBold)
					{
						for(int j=0;j<bmpData.length;j++)
						{
							// ORing each row with itself shifted right sets the dot to the right
							// of every set dot, widening strokes by one dot.
							bmpData[j]=(byte)((bmpData[j])|(bmpData[j]>>1)); //加粗
							
						}
					}
					textData[i] = expandBits(96, bmpData);
					
					
					// m counts half-width characters so wrapLines12 can charge them 6 dots instead
					// of 12.
					m = m + 1;
					
					
				} else {
					bmpData = font.returnString(12,String.valueOf(text[i]));
					textData[i] = expandBits(192, bmpData);
				}
			}
			
			
			charData = wrapLines12(textData, m, WordSpace);
			// 将串结果分行，叠加返回
			lines.addAll(charData);

			textData = null;
			charData = null;
		}
		return lines;
	}

	/**
	 * 分行打印的内容叠加打印
	 * 
	 * @param charData
	 * @param m
	 * @param WordSpace
	 * @return
	 */
	private List<String> wrapLines12(byte[][] charData, int m, int WordSpace) {
		List<String> lines = new ArrayList<String>();
		String bitmapData ="";// 返回位图数据
		int offset = 0;
		// Total line width in dots: full-width glyphs take 12 and half-width ones 6 (144/12 and
		// 72/12), times widthMultiplier, plus one word space per character; e.g. three characters
		// with one ASCII, multiplier 1 and space 0 give (432 - 72) / 12 = 30.
		int pageNumber = (charData.length
				* 144 - m * 72)
				/ 12 * widthMultiplier
				+ charData.length * WordSpace;
		if (pageNumber > printWidth) {

			// Greedy wrapping: widths accumulate until a character would pass printWidth, then
			// characters offset to x-1 are packed using the width before that character, and x
			// starts the next line.
			int offRowChar12 = 0; // 当前行的实际点阵长度，用于判断是否超过换行限制，以判断字符是否折叠
			for (int x = 0; x < charData.length; x++) {
				
					if (charData[x].length == 192) { // 判断是否为全角字符
						offRowChar12 = offRowChar12 + 12 * widthMultiplier + WordSpace;
						// The x > offset test keeps at least one character per line, so a glyph
						// wider than printWidth is placed alone instead of producing an empty
						// line.
						if (offRowChar12 > printWidth && x > offset) { // 判断是否超出一行
							offRowChar12 = offRowChar12 - 12 * widthMultiplier - WordSpace;
							bitmapData = packRows12(charData, offRowChar12, offset, x, 16, 8, 12, WordSpace);
							lines.add(bitmapData);
							offset = x;
							offRowChar12 = 12 * widthMultiplier + WordSpace;
							
						}
					
					} else {
						offRowChar12 = offRowChar12 + 6 * widthMultiplier + WordSpace;
						if (offRowChar12 > printWidth && x > offset) {
							offRowChar12 = offRowChar12 - 6 * widthMultiplier - WordSpace;
							bitmapData =  packRows12(charData, offRowChar12, offset, x, 16, 8, 12, WordSpace);
							lines.add(bitmapData);
							offset = x;
							offRowChar12 = 6 * widthMultiplier + WordSpace;
							
						}
					}
			
			}
			// Packs the characters left after the last break.
			lines.add(packRows12(charData, offRowChar12, offset, charData.length, 16, 8, 12, WordSpace));
		} else {
			bitmapData =  packRows12(charData, pageNumber, 0, charData.length, 16, 8, 12, WordSpace);
			lines.add(bitmapData);
		}
		return lines;
	}
	/**
	 * 将点阵字节按位展开，每一位占一个字节（0或1）
	 * 
	 * @param bitCount
	 * @param source
	 * @return
	 */
	public static byte[] expandBits(int bitCount, byte[] source) {
		byte[] bits = new byte[bitCount];
		try {
			int index = 0;
			// i steps by 8, so index advances once per byte and equals i / 8; the bits of each
			// source byte are written most significant first.
			for (int i = 0; i < bitCount; i += 8) {
				int remainder = i % 8;
				if (i != 0 && remainder == 0) {
					index++;
				}
				bits[i] += (source[index] >> 7 & 1) == 1 ? 1 : 0;
				bits[i + 1] += (source[index] >> 6 & 1) == 1 ? 1 : 0;
				bits[i + 2] += (source[index] >> 5 & 1) == 1 ? 1 : 0;
				bits[i + 3] += (source[index] >> 4 & 1) == 1 ? 1 : 0;
				bits[i + 4] += (source[index] >> 3 & 1) == 1 ? 1 : 0;
				bits[i + 5] += (source[index] >> 2 & 1) == 1 ? 1 : 0;
				bits[i + 6] += (source[index] >> 1 & 1) == 1 ? 1 : 0;
				bits[i + 7] += (source[index] >> 0 & 1) == 1 ? 1 : 0;
			}
			return bits;
		} catch (Exception e) {
			CrashHandler.getInstance().logShowSwitch("e", e.getLocalizedMessage());
			return bits;
		}
	}
	/**
	 * 打印次序为行优先，即打印第一行后打印第二行，以此类推
	 * 
	 * @param charData
	 * @param PageNumber
	 * @param offset
	 * @param length
	 * @param linesOfEachFont
	 * @param bytesOfEachRow
	 * @param bytesOfEachColumn
	 * @param WordSpace
	 * @return
	 */
	private String packRows12(byte[][] charData, int PageNumber, int offset, int length, int linesOfEachFont, int bytesOfEachRow, int bytesOfEachColumn, int WordSpace) {
		byte[] bitmapData = null;
		byte[][] tmpData = new byte[bytesOfEachColumn][];
		StringBuilder Data=new StringBuilder();
		int cnt = 0;
		for (int x = 0; x < bytesOfEachColumn; x++) {//column x 纵坐标
			// The row buffer is the line width rounded up to a multiple of 8 so it packs into
			// whole bytes, e.g. 30 dots become 32 with the last two left 0.
			if(PageNumber%8!=0)
		        bitmapData = new byte[PageNumber+8-PageNumber%8];
			else
			    bitmapData = new byte[PageNumber];
			
			cnt = 0; 
			for (int i = offset; i < length; i++) {//col i 横坐标，每个字的首端对齐不留间距
				// A full-width glyph has bytesOfEachColumn * linesOfEachFont = 192 bits laid out
				// 16 per row, and only its first 12 columns (16 - 4) are printed.
				if (charData[i].length == bytesOfEachColumn * linesOfEachFont) {
					for (int k = 0; k < linesOfEachFont-4; k++) {//row k
						// On the underline row (the last) or the strike-through row (index 6 of
						// 12), every dot of the glyph and its word space is set to 1 instead of
						// copied.
						if(underline&&x==bytesOfEachColumn-1 || strikeThrough &&x==bytesOfEachColumn/2){//判断下划线或删除线所在行
							for(int t=0;t<widthMultiplier;t++)
					            bitmapData[cnt+t] =1;
							cnt=cnt+widthMultiplier;
							if(k==(linesOfEachFont-4)-1){//全角字每目标行后加间距
								for(int y=0;y<WordSpace;y++)
					               bitmapData[cnt+y]=1;
								cnt=cnt+WordSpace;
							}
						}else{
							for(int t=0;t<widthMultiplier;t++)
					            bitmapData[cnt+t] = charData[i][(k + x * (linesOfEachFont))];
							cnt=cnt+widthMultiplier;
							if(k==(linesOfEachFont-4)-1){//全角字每目标行后加间距
								for(int y=0;y<WordSpace;y++)
					               bitmapData[cnt+y]=0;
								cnt=cnt+WordSpace;
							}
						}
					}
				} else {
					
					// A half-width glyph is 8 bits per row (bytesOfEachRow), but only its first 6
					// columns are printed, matching the 6-dot width charged in wrapLines12.
					for (int k = 0; k < bytesOfEachColumn/2; k++) {
						if(underline&&x==bytesOfEachColumn-1 || strikeThrough &&x==bytesOfEachColumn/2){//判断下划线或删除线所在行
							for(int t=0;t<widthMultiplier;t++)
					            bitmapData[cnt+t] =1;
							cnt=cnt+widthMultiplier;
							if(k==(bytesOfEachColumn/2)-1){
								for(int y=0;y<WordSpace;y++)
					               bitmapData[cnt+y]=1;
								cnt=cnt+WordSpace;
							}
						}else{
							for(int t=0;t<widthMultiplier;t++)
					            bitmapData[cnt+t] = charData[i][(k + x * bytesOfEachRow)];
							cnt=cnt+widthMultiplier;
							if(k==(bytesOfEachColumn/2)-1){
								for(int y=0;y<WordSpace;y++)
					               bitmapData[cnt+y]=0;
								cnt=cnt+WordSpace;
							}
						}
					}
				}
				// The row is stored only after the last character, so callers must pass offset
				// below length; buildLines12 guarantees every line has at least one character.
				if (i == length - 1) {
					tmpData[x] = bitmapData;
					bitmapData = null;
				}
			}
			
			byte[] bitmapEachColumn = new byte[(tmpData[x].length / 8)];
			for (int y = 0; y < tmpData[x].length; y++) {
				if (y == 0 || y % 8 == 0) {
					// Eight one-bit bytes are packed into one byte, most significant first, the
					// reverse of expandBits.
					int value = (tmpData[x][y] << 7 & 0x000000ff)
							| (tmpData[x][y + 1] << 6 & 0x000000ff)
							| (tmpData[x][y + 2] << 5 & 0x000000ff)
							| (tmpData[x][y + 3] << 4 & 0x000000ff)
							| (tmpData[x][y + 4] << 3 & 0x000000ff)
							| (tmpData[x][y + 5] << 2 & 0x000000ff)
							| (tmpData[x][y + 6] << 1 & 0x000000ff)
							| (tmpData[x][y + 7] << 0 & 0x000000ff);
					bitmapEachColumn[y / 8] = (byte) value;
				}
			}
			// Repeating each packed row heightMultiplier times stretches the glyph vertically;
			// rows are appended top row first.
			for(int x1=0;x1<heightMultiplier;x1++)
			    Data.append(HexDump.toHexString(bitmapEachColumn));// 排成一列加入到打印队列
			bitmapEachColumn = null;
		}
		bitmapData = null;
		return Data.toString();
	}
	/**
	 * 打印数据
	 */
	public int printWithDefaultFont(String msg,boolean printUnderline,boolean printstrikeThrough,int timeout) throws ThremalPrinterException{
		int result=0;
		underline=printUnderline;
		strikeThrough=printstrikeThrough;
		int wordSpace = this.wordSpace; // 字间距
		int lineSpace = this.lineSpace; // 行间距
		int offset = 0;
		int lineWidth = 0;
		/* 根据打印方式进行处理 */
		List<String> bitmap = new ArrayList<String>();// 数据打印队列
		// 通过字体进行居中，靠右对齐偏移计算
		if (fontSize == 12) {
			bitmap = buildLines12(msg, wordSpace);
			for (int i = 0; i < bitmap.size(); i++) {
				// Recovers the packed dot width from the string: 12 rows times heightMultiplier,
				// with two hex digits per 8 dots, is 3 characters per dot column per height step;
				// e.g. 96 characters at height 1 give 32.
				lineWidth = bitmap.get(i).length() / (3 * heightMultiplier);

				if ("center".equals(alignment)) {

					// Centering splits the free width, e.g. printWidth 384 and lineWidth 32 give
					// 176 plus leftMargin; any alignment other than "center" or "right" is treated
					// as left.
					offset = (printWidth - lineWidth) / 2 + leftMargin;

				} else if ("right".equals(alignment)) {
					offset = printWidth - lineWidth + leftMargin;
				} else {
					offset = 0 + leftMargin;
				}
				// The height passed is the glyph height times heightMultiplier, matching the rows
				// repeated in packRows12.
				result=printBitmap(bitmap.get(i), lineWidth, 12 * heightMultiplier, lineSpace, offset, timeout);
			}

		} else if (fontSize == 16) {
			bitmap = FontUtil.mixPrint(msg, fontSize, wordSpace, widthMultiplier, heightMultiplier, printUnderline, printstrikeThrough, fakeBold, printWidth);
			for (int i = 0; i < bitmap.size(); i++) {
				// The divisors 4 and 6 apply the same rows-times-hex-digits arithmetic to 16- and
				// 24-row glyphs.
				lineWidth = bitmap.get(i).length() / (4 * heightMultiplier);
				if ("center".equals(alignment)) {
					offset = (printWidth - lineWidth) / 2 + leftMargin;
				} else if ("right".equals(alignment)) {
					offset = printWidth - lineWidth + leftMargin;
				} else {
					offset = 0 + leftMargin;
				}
				result=printBitmap(bitmap.get(i), lineWidth, 16 * heightMultiplier, lineSpace, offset, timeout);

			}
		} else if (fontSize == 24) {
			bitmap = FontUtil.mixPrint(msg, fontSize, wordSpace, widthMultiplier, heightMultiplier, printUnderline, printstrikeThrough, fakeBold, printWidth);
			for (int i = 0; i < bitmap.size(); i++) {
				lineWidth = bitmap.get(i).length() / (6 * heightMultiplier);
				if ("center".equals(alignment)) {
					offset = (printWidth - lineWidth) / 2 + leftMargin;
				} else if ("right".equals(alignment)) {
					offset = printWidth - lineWidth + leftMargin;
				} else {
					offset = 0 + leftMargin;
				}
				result=printBitmap(bitmap.get(i), lineWidth, 24 * heightMultiplier, lineSpace, offset, timeout);
			}
		}	
			
		// A nonzero service status or a RemoteException throws. The null-binding path returns a
		// code and lets the loop go on, so only the last line's code comes back.
		return result;
	}

    private int printBitmap(String text, int width, int height,
			int lineSpace, int offset, int timeout) throws ThremalPrinterException{
		int result = 0;
		try {
			if (printerService != null) {				
				ensureServiceAlive(printerService.asBinder(), printTag);
				result=printerService.ThermalPrintBmp(text, width, height, offset, lineSpace, timeout);
				// Any nonzero status from the service becomes an exception carrying that code, so
				// this branch only ever returns 0.
				if(result!=0){
					throw new ThremalPrinterException(result);
				}
			} else {
				// Without a binding the error code is returned rather than thrown.
				result=CommonConstants.GET_SERVICE_MGR_ER;
				System.out.println(">>>>>>>>>>>>>>>result:" + HexDump.toHexString(result));
			}
		} catch (RemoteException e) {
			result=CommonConstants.GET_SERVICE_MID_ER;
			System.out.println(">>>>>>>>>>>>>>>result:" + HexDump.toHexString(result));
			crashHandler.logShowSwitch("e",printTag+"--print()--"+e.getLocalizedMessage());
			throw new ThremalPrinterException(result);
		}
		return result;
	}
}
