/*
 * Holds an error code and a timeout returned for a displayed EMV frame; both are plain ints that
 * stay 0 until set.
 */
package com.quadarix.device.bean;

public class EMVDisplayFrameReponse 
{
	private int errCode;
	private int timeout;
	public int getErrCode() {
		return errCode;
	}
	public void setErrCode(int errCode) {
		this.errCode = errCode;
	}
	public int getTimeout() {
		return timeout;
	}
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}
}
