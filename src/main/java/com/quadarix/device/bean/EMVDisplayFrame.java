/*
 * Plain holder describing a display frame in an EMV flow: its type, which buttons it shows, title
 * and content text with their alignments, an error code and an rfu value. It has no logic; every
 * field is stored and returned unchanged, with booleans false, ints 0 and strings null until set.
 */
package com.quadarix.device.bean;

public class EMVDisplayFrame 
{
	private int errCode;
	private int frameType;
	/**
	 * The four button flags are independent, so the class accepts a frame with no buttons as
	 * readily as one with all four.
	 */
	private boolean btnOK;
	private boolean btnCancel;
	private boolean btnDirection;
	private boolean btnFunction;
	private int rfu;
	/**
	 * Alignment values are plain ints with no range check; their meaning is left to the code that
	 * renders the frame.
	 */
	private int titleAlign;
	private int contentAlign;
	private String title;
	private String content;

	public int getErrCode() {
		return errCode;
	}
	public void setErrCode(int errCode) {
		this.errCode = errCode;
	}
	public int getFrameType() {
		return frameType;
	}
	public void setFrameType(int frameType) {
		this.frameType = frameType;
	}
	public boolean isBtnOK() {
		return btnOK;
	}
	public void setBtnOK(boolean btnOK) {
		this.btnOK = btnOK;
	}
	public boolean isBtnCancel() {
		return btnCancel;
	}
	public void setBtnCancel(boolean btnCancel) {
		this.btnCancel = btnCancel;
	}
	public boolean isBtnDirection() {
		return btnDirection;
	}
	public void setBtnDirection(boolean btnDirection) {
		this.btnDirection = btnDirection;
	}
	public boolean isBtnFunction() {
		return btnFunction;
	}
	public void setBtnFunction(boolean btnFunction) {
		this.btnFunction = btnFunction;
	}
	public int getTitleAlign() {
		return titleAlign;
	}
	public void setTitleAlign(int titleAlign) {
		this.titleAlign = titleAlign;
	}
	public int getContentAlign() {
		return contentAlign;
	}
	public void setContentAlign(int contentAlign) {
		this.contentAlign = contentAlign;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public int getRfu() {
		return rfu;
	}
	public void setRfu(int rfu) {
		this.rfu = rfu;
	}

}
