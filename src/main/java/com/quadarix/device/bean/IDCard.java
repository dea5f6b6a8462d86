/*
 * Holder for an ID card read: a success flag, an error code, string data and a separate raw byte
 * array, each set through its own setter.
 */
package com.quadarix.device.bean;

/**
 * 卡信息
 * 
 */
public class IDCard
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
	private String data;

	/**
	 * The raw byte form is kept beside the string data; the two are set separately, and nothing
	 * keeps them consistent.
	 */
	private byte[] resData;

	public boolean isFlag()
	{
		return flag;
	}

	public void setFlag(boolean flag)
	{
		this.flag = flag;
		this.flag = flag;
	}

	public byte[] getResData()
	{
		return resData;
	}

	public void setResData(byte[] resData)
	{
		this.resData = resData;
	}

	public String getData()
	{
		return data;
	}

	public void setData(String data)
	{
		this.data = data;
	}

	public int getErrCode()
	{
		return errCode;
	}

	public void setErrCode(int errCode)
	{
		this.errCode = errCode;
	}
}
