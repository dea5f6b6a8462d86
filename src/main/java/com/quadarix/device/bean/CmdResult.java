/*
 * Plain holder for a command's outcome: a success flag, an error code and a string payload.
 * Nothing ties the three together, and they start as false, 0 and null until set.
 */
package com.quadarix.device.bean;

/**
 * 响应结果数据封装
 * 
 */
public class CmdResult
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
}
