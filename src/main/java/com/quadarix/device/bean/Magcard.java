/*
 * Holds a magnetic card read. For each of three tracks it keeps a byte form, a string form and a
 * status code, plus one more trackByte array and an error code. Unlike the other result holders
 * here it has no success flag, so errCode is the only overall status.
 */
package com.quadarix.device.bean;

/**
 * 卡信息
 * 
 */
public class Magcard
{
	/**
	 * 错误码
	 */
	private int errCode;
	/**
	 * 返回数据内容
	 */
	private byte[] trackByte1;
	private byte[] trackByte2;
	private byte[] trackByte3;
	/**
	 * The string forms are stored apart from the byte forms; setting one does not update the
	 * other.
	 */
	private String trackString1;
	private String trackString2;
	private String trackString3;
	/**
	 * trackByte is a separate array, not tied by this class to any numbered track.
	 */
	private byte[] trackByte;
	/**
	 * 返回磁道状态
	 */
	private int trackStatusCode1;
	/**
	 * Each track keeps its own status, so one track can report an error while the others hold
	 * data.
	 */
	private int trackStatusCode2;
	private int trackStatusCode3;

	public int getTrackStatusCode1()
	{
		return trackStatusCode1;
	}

	public void setTrackStatusCode1(int trackStatusCode)
	{
		this.trackStatusCode1 = trackStatusCode;
	}

	public int getTrackStatusCode2()
	{
		return trackStatusCode2;
	}

	public void setTrackStatusCode2(int trackStatusCode)
	{
		this.trackStatusCode2 = trackStatusCode;
	}

	public int getTrackStatusCode3()
	{
		return trackStatusCode3;
	}

	public void setTrackStatusCode3(int trackStatusCode)
	{
		this.trackStatusCode3 = trackStatusCode;
	}



	public byte[] getTrackByte1()
	{
		return trackByte1;
	}

	public void setTrackByte1(byte[] trackByte)
	{
		this.trackByte1 = trackByte;
	}

	public byte[] getTrackByte2()
	{
		return trackByte2;
	}

	public void setTrackByte2(byte[] trackByte)
	{
		this.trackByte2 = trackByte;
	}

	public byte[] getTrackByte3()
	{
		return trackByte3;
	}

	public void setTrackByte3(byte[] trackByte)
	{
		this.trackByte3 = trackByte;
	}

	public String getTrackString1()
	{
		return trackString1;
	}

	public void setTrackString1(String trackString)
	{
		this.trackString1 = trackString;
	}

	public String getTrackString2()
	{
		return trackString2;
	}

	public void setTrackString2(String trackString)
	{
		this.trackString2 = trackString;
	}

	public String getTrackString3()
	{
		return trackString3;
	}

	public void setTrackString3(String trackString)
	{
		this.trackString3 = trackString;
	}

	public byte[] getTrackByte()
	{
		return trackByte;
	}

	public void setTrackByte(byte[] trackByte)
	{
		this.trackByte = trackByte;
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
