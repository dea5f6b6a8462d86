/*
 * Lays out text for the thermal printer as 1-bit bitmap lines. mixPrint builds a fresh instance
 * with the caller's settings and splits the text at line breaks. Each character becomes a
 * dot-per-entry glyph: ASCII from the 8x16 or 16x24 tables, everything else from Font_12_16_24.
 * The glyphs are then wrapped at printWidth dots. packBitmapRows packs each wrapped line into hex,
 * one dot row after another, applying width and height scaling, word spacing, underline and
 * strike-through. Each returned string is one printed line.
 */
package com.quadarix.font.util;

import static com.quadarix.device.thermalPrinter.PrintWithDefaultFont.expandBits;

import com.quadarix.device.log.CrashHandler;
import com.quadarix.device.thermalPrinter.EnFont16x16;
import com.quadarix.device.thermalPrinter.EnFont16x24;
import com.quadarix.device.thermalPrinter.Font_12_16_24;
import com.quadarix.device.util.HexDump;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * 16、24点阵文本排版：每个打印行生成一个十六进制1位位图字符串
 */
public class FontUtil {
	private CrashHandler crashHandler=CrashHandler.getInstance();
	private static final String printTag="FontUtil";
	private Font_12_16_24 font = Font_12_16_24.getInstance();
	private int widthMultiplier = 1;// 宽度放大倍数
	private int heightMultiplier = 1;// 高度放大倍数
	private int printWidth = 384;
	private boolean underline = false;// 下划线：最后一行
	private boolean strikeThrough = false;// 删除线：中间一行
	private boolean fakeBold = false;// 粗体

	/**
	 * 把文本按行排成16或24点阵位图，超出打印宽度时换行
	 * 
	 * @param fontSize 16 或 24，其他值按16处理
	 * @param wordSpace 每个字后的空白点数
	 * @return 每个打印行的十六进制位图
	 */
	public static List<String> mixPrint(String data, int fontSize, int wordSpace, int doubleWidth, int doubleHeight,
			boolean underline, boolean strikeThrough, boolean fakeBold, int printWidth) {
		// A new instance per call keeps one caller's scaling and style flags from reaching another
		// call.
		FontUtil util = new FontUtil();
		util.widthMultiplier = doubleWidth;
		util.heightMultiplier = doubleHeight;
		util.underline = underline;
		util.strikeThrough = strikeThrough;
		util.fakeBold = fakeBold;
		util.printWidth = printWidth;
		// Any fontSize other than 24, such as 12 or 32, takes the 16-dot path.
		return fontSize == 24 ? util.buildLines24(data, wordSpace) : util.buildLines16(data, wordSpace);
	}

	/**
	 * 加粗：每行的点向右扩一点，返回新的点阵，字库表本身不改
	 */
	private static byte[] bold(byte[] glyph, int bytesOfEachRow) {
		// Works row by row on a copy; the row's bytes are joined high byte first, so the leftmost
		// dot is the top bit.
		byte[] result = new byte[glyph.length];
		for (int i = 0; i < glyph.length; i += bytesOfEachRow) {
			int row = 0;
			for (int j = 0; j < bytesOfEachRow; j++)
				row = row << 8 | (glyph[i + j] & 0xff);
			// Each set dot also sets the one to its right, e.g. 0b01000000 becomes 0b01100000; a
			// dot in the last column is dropped rather than carried into the next row.
			row |= row >> 1;
			for (int j = bytesOfEachRow - 1; j >= 0; j--, row >>= 8)
				result[i + j] = (byte) row;
		}
		return result;
	}
	/**
	 * 获取字符8x16点阵
	 * 
	 * @return
	 */
	private byte[] getFont8x16(String word) {
		byte[] buffer = null;
		try {
			// Only called with characters below 128, so this yields one byte, the ASCII code,
			// which is a non-negative table index.
			buffer = word.getBytes("GB2312");
		} catch (UnsupportedEncodingException e) {
			crashHandler.logShowSwitch("e",printTag+"--"+ e.getLocalizedMessage());
		}
		byte[] glyph=null;
		for (int i = 0; i < buffer.length; i++) {
			glyph = EnFont16x16.FontSystem8x16[buffer[i]];
		}
		return glyph;
	}
	
	/**
	 * 获取字符16x24点阵
	 * 
	 * @return
	 */
	private byte[] getFont16x24(String word) {
		byte[] buffer = null;
		try {
			buffer = word.getBytes("GB2312");
		} catch (UnsupportedEncodingException e) {
			crashHandler.logShowSwitch("e",printTag+"--"+ e.getLocalizedMessage());
		}
		byte[] glyph=null;
		for (int i = 0; i < buffer.length; i++) {
			glyph = EnFont16x24.FontSystem16x24[buffer[i]];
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
	private List<String> buildLines16(String str, int WordSpace) {

		List<String> lines = new ArrayList<String>();
		byte[] bmpData = null;// 单个字符数据
		byte[][] textData = null;// 用于存储文字点阵数组
		List<String> charData = null;// 分行后的位图数据
		// Splits on CRLF, LF or CR; String.split drops trailing empty pieces, so text ending in a
		// line break adds no blank line.
		String[] strLines=str.split("\r\n|\n|\r");
		for(String line:strLines)
		{
			// True only for an empty line, so a blank line in the middle of the text still prints
			// as one blank bitmap line.
			if("".endsWith(line))
				line=" ";
			int lineLen=line.length();
			char[] text = line.toCharArray();
			int m = 0;// 用于计算有几个英文字符
			textData = new byte[line.length()][];
			for (int i = 0; i < lineLen; i++) {
				if (text[i] < 128) {
					bmpData = getFont8x16(String.valueOf(text[i]));
					// fakeBold touches only these half-width glyphs; full-width glyphs from
					// Font_12_16_24 are used as returned.
					if (fakeBold)
						bmpData = bold(bmpData, 1);
					// 128 is 16 rows of 8 bits for a half-width glyph; 256 is 16 rows of 16 for a
					// full-width one.
					textData[i] = expandBits(128, bmpData);
					// m counts half-width glyphs, which the wrap step needs to size the line.
					m = m + 1;
				} else {
					bmpData =font.returnString(16,String.valueOf(text[i]));
					textData[i] = expandBits(256, bmpData);
				}
			}

			charData = wrapLines16(textData, m, WordSpace);
			// 将串结果分行，叠加返回
			lines.addAll(charData);
			textData = null;
			charData = null;
		}
		return lines;
	}
	/**
	 * 分割字符串，每次分割一个字符，逐个字符叠加
	 * 
	 * @param str
	 * @param WordSpace
	 * @return
	 */
	private List<String> buildLines24(String str, int WordSpace) {

		List<String> lines = new ArrayList<String>();
		byte[] bmpData = null;// 单个字符数据
		byte[][] textData = null;// 用于存储文字点阵数组
		List<String> charData = null;// 分行后的位图数据
		String[] strLines=str.split("\r\n|\n|\r");
		for(String line:strLines)
		{
			if("".endsWith(line))
				line=" ";
			int m = 0;// 用于计算有几个英文字符
			int lineLen=line.length();
			textData = new byte[lineLen][];
			char[] text = line.toCharArray();
			for (int i = 0; i < lineLen; i++) {
				if (text[i] < 128) {
					// Half-width glyphs here are 16 dots wide with 2 bytes a row, which is why
					// bold gets 2.
					bmpData = getFont16x24(String.valueOf(text[i]));
					if (fakeBold)
						bmpData = bold(bmpData, 2);
					// 384 is 24 rows of 16 bits, of which 12 print; 576 is 24 rows of 24 bits.
					textData[i] = expandBits(384, bmpData);
					m = m + 1;
				} else {
					bmpData =font.returnString(24,String.valueOf(text[i]));
					textData[i] = expandBits(576, bmpData);
				}
			}

			charData = wrapLines24(textData, m, WordSpace);
			// 将串结果分行，叠加返回
			lines.addAll(charData);

			textData = null;
			charData = null;
		}
		return lines;
	}
	/**
	 * 将16点阵字符数据按打印宽度分行，生成每行的位图数据
	 * 
	 * @param charData
	 * @param m
	 * @param WordSpace
	 * @return
	 */
	private List<String> wrapLines16(byte[][] charData, int m, int WordSpace) {

		String bitmapData = "";// 返回位图数据
		int offset = 0;
		final int charspace16 = widthMultiplier << 4;//全角字宽*widthMultiplier
		final int engspace16 = widthMultiplier << 3;//半角字宽*widthMultiplier
		int charlength = charData.length;
		List<String> lines = new ArrayList<String>();
		// 16 dots per full-width and 8 per half-width glyph; e.g. 2 full and 1 half at multiplier
		// 2 and spacing 1 give (768 - 128) / 16 * 2 + 3 = 83.
		int pageNumber = (charlength * (16 * 16) - m * (8 * 16)) / 16
				* widthMultiplier + charlength * WordSpace;
		// The whole line fits, so it becomes one bitmap line as wide as pageNumber; otherwise
		// glyphs are measured one at a time.
		if (pageNumber > printWidth) {

			int offRowChar16 = 0; // 当前行的实际点阵长度，用于判断是否超过换行限制，以判断字符是否折叠
			for (int x = 0; x < charlength; x++) {

				if (charData[x].length == 256) { // 判断是否为全角字符
					offRowChar16 = offRowChar16 + charspace16 + WordSpace;
					// This glyph would overflow, so the width before it closes the current line at
					// glyphs offset to x-1, and the glyph opens the next line. E.g. at printWidth
					// 384, multiplier 1 and no spacing, 24 full-width glyphs fill 384 dots; the
					// 25th reaches 400, so it starts line two.
					if (offRowChar16 > printWidth) { // 判断是否超出一行
						offRowChar16 = offRowChar16 - charspace16 - WordSpace;
						bitmapData=packBitmapRows(charData, offRowChar16, offset, x,16, 8, 16,WordSpace);
						lines.add(bitmapData);
						offset = x;
						offRowChar16 = charspace16 + WordSpace;
					}
				} else {
					offRowChar16 = offRowChar16 + engspace16 + WordSpace;
					if (offRowChar16 > printWidth) {
						offRowChar16 = offRowChar16 - engspace16 - WordSpace;
						bitmapData=packBitmapRows(charData, offRowChar16, offset, x,16, 8, 16,WordSpace);
						lines.add(bitmapData);
						offset = x;
						offRowChar16 = engspace16 + WordSpace;
					}
				}
			}
			// Whatever glyphs are left after the last break form the final line, with the width
			// counted since that break.
			lines.add(packBitmapRows(charData, offRowChar16, offset, charlength,16, 8, 16,WordSpace));
		} else {
			bitmapData=packBitmapRows(charData, pageNumber, 0, charlength,16, 8, 16,WordSpace);
			lines.add(bitmapData);
		}
		return lines;
	}
	/**
	 * 将24点阵字符数据按打印宽度分行，生成每行的位图数据
	 * 
	 * @param charData
	 * @param m
	 * @param WordSpace
	 * @return
	 */
	private List<String> wrapLines24(byte[][] charData, int m, int WordSpace) {

		List<String> lines = new ArrayList<String>();
		String bitmapData = "";// 返回位图数据
		int offset = 0;
		// 24 dots per full-width and 12 per half-width glyph, scaled and spaced as in wrapLines16.
		int pageNumber = (charData.length * (24 * 24) - m * (12 * 24))
				/ 24 * widthMultiplier + charData.length
				* WordSpace;
		if (pageNumber > printWidth) {

			int offRowChar24 = 0; // 当前行的实际点阵长度，用于判断是否超过换行限制，以判断字符是否折叠
			for (int x = 0; x < charData.length; x++) {
				// 576 entries mark a full-width glyph of 24 by 24 dots; anything else is taken as
				// half-width, 12 dots before scaling.
				if (charData[x].length == 576) { // 判断是否为全角字符
					offRowChar24 = offRowChar24 + 24 * widthMultiplier + WordSpace;
					if (offRowChar24 > printWidth) { // 判断是否超出一行
						offRowChar24 = offRowChar24 - 24 * widthMultiplier - WordSpace;
						bitmapData = packBitmapRows(charData, offRowChar24,offset, x,24, 16, 24,WordSpace); 
						lines.add(bitmapData);
						offset = x;
						offRowChar24 = 24 * widthMultiplier + WordSpace;
					}
				} else {
					offRowChar24 = offRowChar24 + 12 * widthMultiplier + WordSpace;
					if (offRowChar24 > printWidth) {
						offRowChar24 = offRowChar24 - 12 * widthMultiplier - WordSpace;
						bitmapData=packBitmapRows(charData, offRowChar24, offset, x,24, 16, 24,WordSpace);
						lines.add(bitmapData);
						offset = x;
						offRowChar24 = 12 * widthMultiplier + WordSpace;
					}
				}
			}
			lines.add(packBitmapRows(charData, offRowChar24, offset, charData.length, 24, 16, 24, WordSpace));
		} else {
			bitmapData=packBitmapRows(charData, pageNumber,0, charData.length,24, 16, 24,WordSpace);
			lines.add(bitmapData);
		}
		return lines;
	}
	/**
	 * Rule for callers: PageNumber must equal the dots that glyphs offset to length-1 take,
	 * counting widthMultiplier and WordSpace after every glyph, since cnt fills the row up to that
	 * count. The row array is PageNumber rounded up to a multiple of 8, e.g. 83 becomes 88, and
	 * the extra dots stay 0.
	 */
	private String packBitmapRows(byte[][] charData, int PageNumber, int offset, int length, int linesOfEachFont, int bytesOfEachRow, int bytesOfEachColumn, int WordSpace){
	    
		// Same layout as packRows12 for 16 and 24 dot fonts. A full-width glyph has
		// linesOfEachFont*bytesOfEachColumn entries and prints all its columns. A half-width one
		// prints linesOfEachFont/2 columns with a row stride of bytesOfEachRow.
		byte[] bitmapData = null;
		byte[][] tmpData = new byte[bytesOfEachColumn][];
		int bitsOfEachPage = linesOfEachFont * bytesOfEachColumn;
		int cnt = 0;// 记录当前点数，
		StringBuilder Data=new StringBuilder(bitsOfEachPage);		
		// x walks dot rows from top to bottom; for each row, every glyph in the range adds its
		// dots left to right.
		for (int x = 0; x < bytesOfEachColumn; x++) {//column x 纵坐标
			if(PageNumber%8!=0)
		        bitmapData = new byte[PageNumber+8-PageNumber%8];
			else
			    bitmapData = new byte[PageNumber];
			cnt = 0; 
			for (int i = offset; i < length; i++) {//col i 横坐标，每个字的首端对齐不留间距
				if (charData[i].length ==  bitsOfEachPage) {
					for (int k = 0; k < linesOfEachFont; k++) {//row k
						// Underline takes the bottom dot row and strike-through the middle one
						// (row 8 of 16 or 12 of 24); there every dot, word spacing included, is
						// set, so the rule runs unbroken across the line.
						if(underline&&x==bytesOfEachColumn-1 || strikeThrough &&x==bytesOfEachColumn/2){//判断下划线或删除线所在行
							for(int t=0;t<widthMultiplier;t++)
					            bitmapData[cnt+t] =1;
							cnt=cnt+widthMultiplier;
							if(k==(linesOfEachFont)-1){//全角字每目标行后加间距
								for(int y=0;y<WordSpace;y++)
					               bitmapData[cnt+y]=1;
								cnt=cnt+WordSpace;
							}
						}else{
							for(int t=0;t<widthMultiplier;t++)
					            bitmapData[cnt+t] = charData[i][(k + x * (linesOfEachFont))];
							cnt=cnt+widthMultiplier;
							if(k==(linesOfEachFont)-1){//全角字每目标行后加间距
								for(int y=0;y<WordSpace;y++)
					               bitmapData[cnt+y]=0;
								cnt=cnt+WordSpace;
							}
						}
					}
				} else {
					
					for (int k = 0; k < linesOfEachFont/2; k++) {
						if(underline&&x==bytesOfEachColumn-1 || strikeThrough &&x==bytesOfEachColumn/2){//判断下划线或删除线所在行
							for(int t=0;t<widthMultiplier;t++)
					            bitmapData[cnt+t] =1;
							cnt=cnt+widthMultiplier;
							if(k==(linesOfEachFont/2)-1){
								for(int y=0;y<WordSpace;y++)
					               bitmapData[cnt+y]=1;
								cnt=cnt+WordSpace;
							}
						}else{
							for(int t=0;t<widthMultiplier;t++)
					            bitmapData[cnt+t] = charData[i][(k + x * bytesOfEachRow)];
							cnt=cnt+widthMultiplier;
							if(k==(linesOfEachFont/2)-1){
								for(int y=0;y<WordSpace;y++)
					               bitmapData[cnt+y]=0;
								cnt=cnt+WordSpace;
							}
						}
					}
				}
				// The finished row is kept only after the range's last glyph has been added.
				if (i == length - 1) {
					tmpData[x] = bitmapData;
					bitmapData = null;
				}
			}
			
			byte[] bitmapEachColumn = new byte[(tmpData[x].length / 8)];
			for (int y = 0; y < tmpData[x].length; y+=8) {
				if (y == 0 || y % 8 == 0) {
					// Eight dots make one byte with the leftmost dot as the top bit, e.g. dots
					// 1,0,1,0,0,0,0,1 give 0xA1.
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
			// Repeating the packed row heightMultiplier times is what scales the height; a row of
			// 88 dots adds 22 hex digits, so a 16-dot font gives 352 for the whole line.
			for(int x1=0;x1<heightMultiplier;x1++)
			    Data.append(HexDump.toHexString(bitmapEachColumn));// 排成一列加入到打印队列
			bitmapEachColumn = null;
		}
		bitmapData = null;
		return Data.toString();
	}
}
