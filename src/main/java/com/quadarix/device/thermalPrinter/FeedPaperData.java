/*
 * Holds a paper-feed command with point and timeout values, set through the two-argument
 * constructor or the setters, plus the type field inherited from PrintCmd.
 */
package com.quadarix.device.thermalPrinter;

public class FeedPaperData extends PrintCmd{

	public int point;
	public int timeout;
	
	public FeedPaperData() {
		super();
	}
	
	public FeedPaperData(int point, int timeout) {
		super();
		this.point = point;
		this.timeout = timeout;
	}
	
	public int getPoint() {
		return point;
	}
	public void setPoint(int point) {
		this.point = point;
	}
	public int getTimeout() {
		return timeout;
	}
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	
	
	
	
}
