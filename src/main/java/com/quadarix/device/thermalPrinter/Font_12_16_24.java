/*
 * Renders one Chinese character as a bitmap glyph for the thermal printer, at 12, 16 or 24 dots.
 * returnString encodes the first character to GB18030, getCharCodes turns the two bytes into
 * unsigned codes, and a size-specific reader turns those codes into a byte offset in a font file.
 * The 16 and 24 dot readers copy from fontData, which initIN fills from a combined font file, so
 * initIN must run before them. The 12 dot reader opens its own file on each call. One shared
 * instance is handed out through getInstance.
 */
package com.quadarix.device.thermalPrinter;

import com.quadarix.device.log.CrashHandler;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class Font_12_16_24 {
	
	private static Font_12_16_24 instance = null;
	private static InputStream fontStream = null;
	private static BufferedInputStream bufferedFontStream = null;
	private CrashHandler crashHandler = CrashHandler.getInstance();
	private static String logTag = "Font_12_16_24";
	/**
	 * Whole contents of the combined 16/24 dot font file, filled by initIN and read by getGlyph16
	 * and getGlyph24.
	 */
	private byte []fontData;
	private static final String CHARSET_NAME = "GB18030";

	private Font_12_16_24(){
	}
	
	public static synchronized Font_12_16_24 getInstance(){
		if(instance == null){
			instance = new Font_12_16_24();
		}
		return instance;
	}
	
	//汉字编码占两个byte，分别为高位和低位
	int codeByteCount = 2;
	//每个汉字间的位数
	int spacing = 3;
	//12点阵字体高度
	int fontSize12 = 12;
	//16点阵字体高度
	int fontSize16 = 16;
	//24点阵字体高度
	int fontSize24 = 24;
	
	//每个字形所占字节数
	int bytesPerGlyph16 = 2 * 16;
	/**
	 * A 24x24 glyph takes 3 bytes per row over 24 rows, 72 bytes; a 16x16 glyph likewise takes 2
	 * bytes per row, 32 bytes.
	 */
	int bytesPerGlyph24 = 3 * 24;

	public void initIN(){
		try {
			fontStream = new FileInputStream("/system/fonts/itep/HZK16_24.fnt");
			// available() sizes the buffer, and the loop keeps reading because one read may return
			// fewer bytes than asked; a -1 stops it early and leaves the rest of the buffer zero.
			int len = fontStream.available();
			int offset = 0;
			fontData = new byte[len];
			while(offset < len){
				int byteread = 0;
				if((byteread = fontStream.read(fontData, offset, len - offset)) == -1){
					break;
				}
				offset += byteread;
			}
			fontStream.close();

		} catch (IOException e) {
			crashHandler.logShowSwitch("e", logTag + "--" + e.getLocalizedMessage());
		}
	}
	
	public void closeIN(){
		try {
			if(fontStream != null){
				fontStream.close();
			}
		} catch (IOException e) {
			crashHandler.logShowSwitch("e", logTag + "--" + e.getLocalizedMessage());
		}
	}
	

	
	public byte[] returnString(int fontSize, String chineseContent) {

		byte[] fontBuf = null;

			
		// Only the first character is rendered; an empty string makes substring throw here, and a
		// size other than 12, 16 or 24 returns null.
		int[] gbCode = getCharCodes(chineseContent.substring(0, 1));

		if (fontSize == 12) {

			fontBuf = read12Glyph(gbCode[0], gbCode[1]);

		} else if (fontSize == 16) {

			fontBuf = getGlyph16(gbCode[0], gbCode[1]);

		} else if (fontSize == 24) {

			fontBuf = getGlyph24(gbCode[0], gbCode[1]);

		}

		return fontBuf;
	}

	

	

	

	protected byte[] read12Glyph(int hi8, int lo8) {

		byte[] glyph = null;

		// 从HZK12字库文件中读取
		int glyphSize = 0;
		int glyphOffset = 0;
		long offset = 0;
		InputStream in = null;
		try {
			in = new FileInputStream("/system/fonts/itep/HZK12.fnt");

			// Each branch maps a code range to a glyph index, and the byte offset is that index
			// times 24, the size of a 12x12 glyph at 2 bytes per row; codes outside every range
			// leave the offset at 0.
			if (hi8 >= 0xa1 && hi8 <= 0xa9 && lo8 >= 0xa1 && lo8 <= 0xfe) {
				// GB1616的符号部分
				glyphOffset = (hi8 - 0xa1) * 0x5e + (lo8 - 0xa1);
				glyphSize = glyphOffset * fontSize24;
				offset = glyphSize;
			} else if (hi8 >= 0xb0 && hi8 <= 0xf7 && lo8 >= 0xa1 && lo8 <= 0xfe) {
				// GB1616的汉字部分
				glyphOffset = 0x5e * (hi8 - 0xa1) + (lo8 - 0xa1);
				glyphSize = glyphOffset * fontSize24;
				offset = glyphSize;
			} else if (hi8 >= 0x81 && hi8 <= 0xa0 && lo8 >= 0x40 & lo8 <= 0xfe) {
				// GB32的符号部分
				glyphOffset = (hi8 - 0x81) * 0xbe + (lo8 - 0x40);
				glyphSize = glyphOffset * fontSize24;
				offset = glyphSize;
			} else if (hi8 >= 0xaa && hi8 <= 0xfe && lo8 >= 0x40 && lo8 <= 0xa0) {
				// GB32的符号部分
				glyphOffset = (hi8 - 0xaa) * 0x60 + (lo8 - 0x40);
				glyphSize = glyphOffset * fontSize24;
				offset = glyphSize;
			}

			long lRet = in.skip(offset);
			glyph = new byte[fontSize24];
			lRet=in.read(glyph,0,fontSize24);
			in.close();
		} catch (Exception e) {
			crashHandler.logShowSwitch("e", logTag + "--" + e.getLocalizedMessage());
		}
		return glyph;
	}

	protected byte[] getGlyph16(int highByte, int lowByte) {

		byte[] glyph = null;

		// 从已加载的HZK16_24字库数据中读取
		int glyphSize = 0;
		int glyphOffset = 0;
		
		
		try {
			// For example 0xB0,0xA1 falls in the second range with index 0, so glyphSize is 0
			// before the base offset below is added.
			if (highByte >= 0xa1 && highByte <= 0xa9 && lowByte >= 0xa1 && lowByte <= 0xfe) {
				// GB1616的符号部分
				glyphOffset = (highByte - 0xa1) * 0x5e + (lowByte - 0xa1);
				glyphSize = glyphOffset * bytesPerGlyph16;
			} else if (highByte >= 0xb0 && highByte <= 0xf7 && lowByte >= 0xa1 && lowByte <= 0xfe) {
				// GB1616的汉字部分
				glyphOffset = 0x5e * (highByte - 0xb0) + (lowByte - 0xa1);
				glyphSize = glyphOffset * bytesPerGlyph16;
			} else if (highByte >= 0x81 && highByte <= 0xa0 && lowByte >= 0x40 & lowByte <= 0xfe) {
				// GB32的符号部分
				glyphOffset = (highByte - 0x81) * 0xbe + (lowByte - 0x40) + 6768;
				glyphSize = glyphOffset * bytesPerGlyph16;
			} else if (highByte >= 0xaa && highByte <= 0xfe && lowByte >= 0x40 && lowByte <= 0xa0) {
				// GB32的符号部分
				glyphOffset = (highByte - 0xaa) * 0x60 + (lowByte - 0x40) + 6768 + 6080;
				glyphSize = glyphOffset * bytesPerGlyph16;
			}else if (highByte >= 0xa8 && highByte <= 0xa9 && lowByte >= 0x40 && lowByte <= 0xa0) {
				// GB32的符号部分
				glyphOffset = (highByte - 0xa8) * 0x60 + (lowByte - 0x40);				
				glyphSize = glyphOffset * bytesPerGlyph16;
			}
			
			
			// Rows 0xA1 to 0xA9 are read past a 512-byte table, and everything else past the
			// character area that starts at 31616, so 0xB0,0xA1 copies bytes 31616 to 31647.
			int asciiLen=512;
			//检查码表读取的范围是否是图形点阵
			if (highByte >= 0xa1 && highByte <= 0xa9 && lowByte >= 0x40 && lowByte <=0xff) 
			{
				//ASCII码表和和图形字符码表的长度
				glyphSize += asciiLen;
			}
			else
			{
				//汉字区的起始偏移
				glyphSize += 31616;
			}
			
			// The buffer is allocated before the copy, so if fontData is not loaded or the offset
			// runs past its end, the caught exception leaves an all-zero 32-byte glyph to be
			// returned.
			glyph = new byte[bytesPerGlyph16];
			System.arraycopy(fontData, glyphSize, glyph, 0, bytesPerGlyph16);

		} catch (Exception e) {

		}

		return glyph;
	}

	
	
	protected byte[] getGlyph24(int highByte, int lowByte) {

		byte[] glyph = null;

		// 从已加载的HZK16_24字库数据中读取
		int glyphSize = 0;
		int glyphOffset = 0;
		
		
		try {
			// Same range mapping as getGlyph16 but scaled by 72 bytes per glyph; the final branch
			// takes rows 0xA8 and 0xA9 with low bytes 0x40 to 0xA0.
			if (highByte >= 0xa1 && highByte <= 0xa9 && lowByte >= 0xa1 && lowByte <= 0xfe) {
				// GB1616的符号部分
				glyphOffset = (highByte - 0xa1) * 0x5e + (lowByte - 0xa1);
				glyphSize = glyphOffset * bytesPerGlyph24;
			} else if (highByte >= 0xb0 && highByte <= 0xf7 && lowByte >= 0xa1 && lowByte <= 0xfe) {
				// GB1616的汉字部分
				glyphOffset = 0x5e * (highByte - 0xb0) + (lowByte - 0xa1);
				glyphSize = glyphOffset * bytesPerGlyph24;
			} else if (highByte >= 0x81 && highByte <= 0xa0 && lowByte >= 0x40 & lowByte <= 0xfe) {
				// GB32的符号部分
				glyphOffset = (highByte - 0x81) * 0xbe + (lowByte - 0x40) + 6768;
				glyphSize = glyphOffset * bytesPerGlyph24;
			} else if (highByte >= 0xaa && highByte <= 0xfe && lowByte >= 0x40 && lowByte <= 0xa0) {
				// GB32的符号部分
				glyphOffset = (highByte - 0xaa) * 0x60 + (lowByte - 0x40) + 6768 + 6080;
				glyphSize = glyphOffset * bytesPerGlyph24;
			}
			else if (highByte >= 0xa8 && highByte <= 0xa9 && lowByte >= 0x40 && lowByte <= 0xa0) {
				// GB32的符号部分
				glyphOffset = (highByte - 0xa8) * 0x60 + (lowByte - 0x40);				
				glyphSize = glyphOffset * bytesPerGlyph24;
			}
			
			//检查码表读取的范围是否是图形点阵
			if (highByte >= 0xa1 && highByte <= 0xa9 && lowByte >= 0x40 && lowByte <=0xff) 
			{
				//24点阵图形字符区的起始偏移
				glyphSize += 248192;
			}
			else
			{
				//24点阵汉字区的起始偏移
				glyphSize += 309104;
			}
			
			glyph = new byte[bytesPerGlyph24];
			System.arraycopy(fontData, glyphSize, glyph, 0, bytesPerGlyph24);

		} catch (Exception e) {

		}

		return glyph;
	}
	
	
	protected int[] getCharCodes(String chinese) {
		int[] gbCode = new int[2];
		try {
			// GB18030 gives two bytes for a Chinese character, and adding 256 to a negative byte
			// yields an unsigned code from 0 to 255, so byte -80 becomes 0xB0. A one-byte result,
			// such as ASCII, makes reading b[1] throw, which is caught, so the second code stays
			// 0.
			byte[] b = chinese.getBytes(CHARSET_NAME);
			if (b[0] < 0) {
				gbCode[0] = b[0] + 256;
			} else {
				gbCode[0] = b[0];
			}
			if (b[1] < 0) {
				gbCode[1] = b[1] + 256;
			} else {
				gbCode[1] = b[1];
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return gbCode;
	}
	
		
}
