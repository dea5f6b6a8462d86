/*
 * Carries a bitmap print request: the pixels as a hex string, the bitmap's horizontal and vertical
 * lengths, the X and Y position and a timeout. It inherits the type field from PrintCmd, whose
 * CMD_TYPE_PRINT_BMP constant names this kind of command.
 */
package com.quadarix.device.thermalPrinter;

public class PrintBmpData extends PrintCmd{
	//点阵像素数据的十六进制字符串
	public String hexStringPixelsArray;
	//点阵横向长度
	public int bmpWith;
	//点阵纵向长度
	public int bmpHeight;
	//X坐标
	public int x;
	//Y坐标
	public int y;
	//超时时长
	public int timeout;
	
	public String getHexStringPixelsArray() {
		return hexStringPixelsArray;
	}
	public void setHexStringPixelsArray(String hexStringPixelsArray) {
		this.hexStringPixelsArray = hexStringPixelsArray;
	}
	public int getBmpWith() {
		return bmpWith;
	}
	public void setBmpWith(int bmpWith) {
		this.bmpWith = bmpWith;
	}
	public int getBmpHeight() {
		return bmpHeight;
	}
	public void setBmpHeight(int bmpHeight) {
		this.bmpHeight = bmpHeight;
	}
	public int getX() {
		return x;
	}
	public void setX(int x) {
		this.x = x;
	}
	public int getY() {
		return y;
	}
	public void setY(int y) {
		this.y = y;
	}

	public int getTimeout() {
		return timeout;
	}
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	
	
	
}
