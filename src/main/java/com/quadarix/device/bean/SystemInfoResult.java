/*
 * Holder for a system information query: a success flag, an error code, a string form, a raw byte
 * form and a length, each set independently.
 */
package com.quadarix.device.bean;

public class SystemInfoResult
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
	private byte[] resData;
	/**
	 * len is set on its own and is not derived from data or resData, so it can disagree with
	 * either.
	 */
	private int len;

	public int getLen()
	{
		return len;
	}

	public void setLen(int len)
	{
		this.len = len;
	}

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

	public String getData()
	{
		return data;
	}

	public void setData(String data)
	{
		this.data = data;
	}

	public byte[] getResData()
	{
		return resData;
	}

	public void setResData(byte[] resData)
	{
		this.resData = resData;
	}

}
