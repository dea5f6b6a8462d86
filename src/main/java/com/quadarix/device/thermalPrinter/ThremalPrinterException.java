/*
 * Checked exception that carries a thermal printer error code and shows it in the message as eight
 * hex digits.
 */
package com.quadarix.device.thermalPrinter;

/**
 * 自定义打印机异常
 */
public class ThremalPrinterException extends Exception {
	private static final long serialVersionUID = 1L;
	
	int errorCode = 0;
	
	public int getErrorCode() {
		return errorCode;
	}
	
	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public ThremalPrinterException(int ec) {
		// e.g. code 26 reads 0000001A.
		super(String.format("热敏打印失败，错误码为:%08X", ec));
		errorCode = ec;
	}
}
