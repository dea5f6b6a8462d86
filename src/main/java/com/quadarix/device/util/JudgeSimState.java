/*
 * Reports whether the device has a usable SIM card by asking the TelephonyManager from the given
 * context for the SIM state.
 */
package com.quadarix.device.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/******************************************************************

SIM卡可用状态判断.
有可用SIM卡返回true，否则返回false.

*******************************************************************/
public class JudgeSimState
{

private Context context;
private JudgeSimState instance;
	public JudgeSimState(Context context) {
	super();
	this.context = context;
}
	/**
	 * 判断是否存在可用SIM卡
	 * @return true:存在可用SIM卡 ;false:不存在
	 */
	public  boolean simIsExist() {
		// SIM_STATE_READY = 5; 
		// SIM_STATE_UNKNOWN = 0; 
		// SIM_STATE_ABSENT = 1;不存在
		boolean simState = false;
		// Only SIM_STATE_READY yields true; absent, unknown, locked and every other state yield
		// false.
		switch (((TelephonyManager) (context
				.getSystemService(Context.TELEPHONY_SERVICE)))
				.getSimState()) {

		case TelephonyManager.SIM_STATE_ABSENT:
			simState = false;
			break;
		case TelephonyManager.SIM_STATE_READY:
			simState = true;
			break;
		default:
			simState = false;
			break;
		}
		return simState;
	}
}
