/*
 * Holds one barcode read: a flag set once the service answered, an error code, and decoded text
 * that stays null unless the code is 0.
 */
package com.quadarix.device.bean;

public class BarCode
{
	private boolean flag;
	private int errCode;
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
