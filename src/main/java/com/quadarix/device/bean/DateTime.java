/*
 * Result holder that pairs a success flag and error code with an android.text.format.Time value.
 * setData keeps the caller's mutable Time object, not a copy.
 */
package com.quadarix.device.bean;

import android.text.format.Time;

/**
 * 时间类
 * 
 */
public class DateTime
{

	private boolean flag;
	private int errCode;
	private Time data;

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

	public Time getData()
	{
		return data;
	}

	public void setData(Time data)
	{
		this.data = data;
	}

}
