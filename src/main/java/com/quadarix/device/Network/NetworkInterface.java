/*
 * Reads and sets the device's mobile network mode. getPreferedNetworkType returns the subtype of
 * the active network from ConnectivityManager, or 1111 on failure. setPreferedNetworkType writes
 * the mode to a secure setting, then broadcasts it to the phone process.
 */
package com.quadarix.device.Network;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.quadarix.device.log.CrashHandler;

public class NetworkInterface 
{
	private CrashHandler crashHandler = CrashHandler.getInstance();
	private ConnectivityManager connectivityManager;
	private NetworkInfo networkInfo;
	/**
	 * 获取网络模式
	 * @param context
	 * @return 当前活动网络的子类型，{@code 1111} :获取失败
	 */
	public  int getPreferedNetworkType(Context context) {
		// 1111 is kept both when getActiveNetworkInfo returns null and when an exception is
		// caught, so callers cannot tell the two cases apart.
		int netType=1111;
		try
		{
			connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			networkInfo = connectivityManager.getActiveNetworkInfo();
			if (null != networkInfo)
			{
				
				int networkType = networkInfo.getType();
				System.out.println("networkType="+networkType);
				netType=networkInfo.getSubtype();
				System.out.println("subtype="+netType);
				String subtypeName = networkInfo.getSubtypeName();
				System.out.println("subtypeName1="+subtypeName);
			}
		}
		catch (Exception e)
		{
			CrashHandler.getInstance().logShowSwitch("e", e.getLocalizedMessage());
		}

		return netType;

	}

	/**
	 * 设置网络模式
	 * @param context
	 * @param mode
	 *            设置的网络模式
	 */
	public  void setPreferedNetworkType(Context context, int mode) {

		try {
			// Writing secure settings needs a system-level permission; without it a
			// SecurityException is caught below and only logged, and the broadcast is skipped.
			Settings.Secure.putInt(context.getContentResolver(), "preferred_network_mode", mode);
			// 发送广播
			Intent mIntent = new Intent("com.android.phone.CHANGE_NETWORK_MODE");
			mIntent.putExtra("com.android.phone.NEW_NETWORK_MODE", mode);
			context.sendBroadcast(mIntent);

		} catch (Exception e) {
			CrashHandler.getInstance().logShowSwitch("e", e.getLocalizedMessage());
		}

	}
	
}
