/*
 * Base of the printer command classes; the constants below give the values for type.
 */
package com.quadarix.device.thermalPrinter;

public class PrintCmd {
	
	public int type;

	//====================命令类型
	public final static int CMD_TYPE_PRINT = 0;
	public final static int CMD_TYPE_FEED_PAPER = 1;
	public final static int CMD_TYPE_PRINT_BMP = 2;
		
}
