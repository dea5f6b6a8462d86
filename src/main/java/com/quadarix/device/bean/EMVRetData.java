/*
 * Result holder with a flag, a byte payload and two separate codes. errCode and emvCode are set
 * independently, so a caller has to check both. setData stores the caller's array itself.
 */
package com.quadarix.device.bean;

public class EMVRetData
{
	private boolean flag;
	private int errCode;
  private int emvCode;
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
  
  public int getEMVCode(){
    return emvCode;
  }
  
  public void setEMVCode(int emvCode){
    this.emvCode = emvCode;
  }
}
