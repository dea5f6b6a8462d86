/*
 * Holder for data read from external flash: a success flag, an error code and raw bytes. setData
 * keeps the caller's array, so later changes to that array show through getData.
 */
package com.quadarix.device.bean;

/**
 * 外部Flash数据结果类
 * 
 */
public class ExtFlashData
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
	private byte[] data;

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

	public byte[] getData()
	{
		return data;
	}

	public void setData(byte[] data)
	{
		this.data = data;
	}
}
