/*
 * Converts between bytes and upper-case hex text, and between ints and 4-byte arrays in either
 * byte order, and formats hex dumps for logs. All methods are static and keep no state. The
 * int-to-hex form reuses the byte form through the high-byte-first array.
 */
package com.quadarix.device.util;

/**
 * Hex text and byte order helpers. Every byte payload crosses the binder as upper-case hex.
 */
public class HexDump
{
	private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

	/**
	 * @return two upper-case digits a byte, no separators
	 */
	public static String toHexString(byte[] array)
	{
		char[] buf = new char[array.length * 2];
		for (int i = 0; i < array.length; i++)
		{
			// >>> works on the sign-extended int, so the mask is what keeps only the high nibble:
			// byte 0xA5 gives index 0xA, then 5.
			buf[i * 2] = HEX_DIGITS[(array[i] >>> 4) & 0x0F];
			buf[i * 2 + 1] = HEX_DIGITS[array[i] & 0x0F];
		}
		return new String(buf);
	}

	/**
	 * @return 8 upper-case digits, most significant first
	 */
	public static String toHexString(int i)
	{
		// E.g. 255 becomes bytes 00 00 00 FF and so the text 000000FF.
		return toHexString(intToBytes2(i));
	}

	/**
	 * Parses hex text of either case.
	 * 
	 * @throws IllegalArgumentException on an odd length or a character that is not hex
	 */
	public static byte[] hexStringToByteArray(String text)
	{
		if (text.length() % 2 != 0)
		{
			throw new IllegalArgumentException("odd hex length: " + text.length());
		}
		byte[] buffer = new byte[text.length() / 2];
		for (int i = 0; i < buffer.length; i++)
		{
			// Character.digit returns -1 for anything that is not a hex digit, which the next
			// check turns into an exception.
			int high = Character.digit(text.charAt(i * 2), 16);
			int low = Character.digit(text.charAt(i * 2 + 1), 16);
			if (high < 0 || low < 0)
			{
				throw new IllegalArgumentException("bad hex at " + i * 2 + ": " + text);
			}
			buffer[i] = (byte) ((high << 4) | low);
		}
		return buffer;
	}

	/**
	 * @return the 4 bytes at offset, high byte first
	 */
	public static int bytesToInt(byte[] src, int offset)
	{
		// E.g. bytes 12 34 56 78 give 0x12345678; bytesToint below reads the same bytes as
		// 0x78563412.
		return ((src[offset] & 0xFF) << 24) | ((src[offset + 1] & 0xFF) << 16)
				| ((src[offset + 2] & 0xFF) << 8) | (src[offset + 3] & 0xFF);
	}

	/**
	 * @return the 4 bytes at offset, low byte first
	 */
	public static int bytesToint(byte[] src, int offset)
	{
		return (src[offset] & 0xFF) | ((src[offset + 1] & 0xFF) << 8)
				| ((src[offset + 2] & 0xFF) << 16) | ((src[offset + 3] & 0xFF) << 24);
	}

	/**
	 * @return 4 bytes, low byte first
	 */
	public static byte[] intToBytes(int value)
	{
		return new byte[] { (byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24) };
	}

	/**
	 * @return 4 bytes, high byte first
	 */
	public static byte[] intToBytes2(int value)
	{
		return new byte[] { (byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value };
	}

	/**
	 * @return one line per 16 bytes: offset, hex bytes, printable text
	 */
	public static String dumpHexString(byte[] array)
	{
		StringBuilder result = new StringBuilder();
		for (int line = 0; line < array.length; line += 16)
		{
			StringBuilder text = new StringBuilder();
			// Each line starts with its byte offset as 8 hex digits, so the second line reads
			// 00000010.
			result.append(String.format("%08X: ", line));
			for (int i = line; i < line + 16; i++)
			{
				if (i < array.length)
				{
					result.append(HEX_DIGITS[(array[i] >>> 4) & 0x0F]).append(HEX_DIGITS[array[i] & 0x0F]).append(' ');
					// Bytes from 0x80 up are negative in Java, so they show as dots just like
					// control characters.
					text.append(array[i] >= 0x20 && array[i] < 0x7F ? (char) array[i] : '.');
				}
				else
				{
					// A short last line is padded with three spaces per missing byte, so its text
					// column lines up with the full lines above.
					result.append("   ");
				}
			}
			result.append(' ').append(text).append('\n');
		}
		return result.toString();
	}

	/**
	 * @return the text that the hex encodes
	 */
	public static String hexStr2Str(String hexStr)
	{
		// new String uses the platform default charset.
		return new String(hexStringToByteArray(hexStr));
	}
}
