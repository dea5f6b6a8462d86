/*
 * A plain holder for one text print command: the hex bitmap line, its dot width and height, X and
 * Y offsets and a timeout, all public and also settable through the setters below.
 */
package com.quadarix.device.thermalPrinter;

/**
 * Text print command: one line as a hex 1-bit bitmap. type defaults to 0 (CMD_TYPE_PRINT).
 */
public class PrintData extends PrintCmd{
	//点阵数据的十六进制字符串
	public String data;
	//点阵宽度
	public int wide;
	//点阵高度
	public int height;
	//X偏移
	public int offsetX;
	//Y偏移
	public int offsetY;
	//超时时长
	public int timeout;
	
	public void setData(String data) {
		this.data = data;
	}
	public void setWide(int wide) {
		this.wide = wide;
	}
	public void setHeight(int height) {
		this.height = height;
	}
	public void setOffsetX(int offsetX) {
		this.offsetX = offsetX;
	}
	public void setOffsetY(int offsetY) {
		this.offsetY = offsetY;
	}
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}
}
