/*
 * Holds a PIN entry result: a success flag, an error code and PIN bytes. setData stores the
 * caller's array itself, so clearing that array afterwards also clears what getData returns.
 */
package com.quadarix.device.bean;

/**
 * 输入PIN结果类
 * 
 */
public class Pinpad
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
	 * PIN数据
	 */
	private byte[] data;

	public boolean isFlag()
	{
		return flag;
	}

	public void setFlag(boolean flag)
	{
		this.flag = flag;
	}

	public byte[] getData()
	{
		return data;
	}

	public void setData(byte[] data)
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
