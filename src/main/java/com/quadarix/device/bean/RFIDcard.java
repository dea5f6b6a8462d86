/*
 * Holder for a contactless card exchange: a success flag, an error code, the card's ATR and the
 * response APDU. Each is stored by reference through its own setter.
 */
package com.quadarix.device.bean;

/**
 * 卡信息
 * 
 */
public class RFIDcard
{
	/*
	 * 是否成功查询 true:成功，false：失败
	 */
	private boolean flag;
	/**
	 * 错误码
	 */
	private int errCode;
	/**
	 * 返回数据内容
	 */
	private byte[] atr;
	/**
	 * 返回数据内容
	 */
	private byte[] respondAPDU;

	public boolean isFlag()
	{
		return flag;
	}

	public void setFlag(boolean flag)
	{
		this.flag = flag;
	}

	public int getErrCode()
	{
		return errCode;
	}

	public void setErrCode(int errCode)
	{
		this.errCode = errCode;
	}

	public byte[] getATR()
	{
		return atr;
	}

	public void setATR(byte[] atr)
	{
		this.atr = atr;
	}

	/**
	 * The response APDU is kept apart from the ATR, so one can be set while the other stays null.
	 */
	public byte[] getRespondAPDU()
	{
		return respondAPDU;
	}

	public void setRespondAPDU(byte[] buffer)
	{
		this.respondAPDU = buffer;
	}
}
