/*
 * Reads the SDK log path and maximum size from the system service's properties. Each getter
 * returns the property value or a failure text ending in "失败": "失败" for an empty or null value,
 * "获取服务失败" when the service is missing, and "调用服务接口方法失败" when the call throws. LogPrint tests for
 * that suffix to fall back to its defaults.
 */
package com.quadarix.device.log;

import android.os.ServiceManager;

import com.quadarix.system.manager.ISystemManager;

public class LogInterface {
	
	private static final String TAG = "LogInterface_qlk";
	private static final int LEVEL = 5;
	
	/**
	 * Bound once in the constructor, and no liveness check runs before calls, so a dead binder
	 * shows up as an exception and the matching failure text.
	 */
	private ISystemManager systemService;
	
	public  LogInterface() {
		bindService();
	}
	

	public void bindService(){
		systemService = ISystemManager.Stub.asInterface(ServiceManager.getService("ItepSystemService"));
	}
	
	
	/**
	 * 获取
	 * 日志打印路径
	 * @return
	 */
	public String getLogPath(){
		String logPath = "";
		try {
			if (systemService!= null) {
				logPath = systemService.SystemGetProp("itep.config.sdk.logpath");
				if("".equals(logPath) || null == logPath){
					logPath = "失败";
				}
				
			}else{
				logPath = "获取服务失败";
			}
		} catch (Exception e) {
			// Errors go through the CrashHandler singleton and are recorded only as its current
			// mode allows.
			CrashHandler.getInstance().logShowSwitch("e", e.getLocalizedMessage());
			logPath = "调用服务接口方法失败";
		}
		return logPath;
	}
	
	/**
	 * 获取
	 * 日志最大值
	 * @return
	 */
	public String getLogMaxSize(){
		String logMaxSize = "";
		try {
			if (systemService!= null) {
				logMaxSize = systemService.SystemGetProp("itep.config.sdk.logsize");
				if("".equals(logMaxSize) || null == logMaxSize){
					logMaxSize = "失败";
				}
				
			}else{
				logMaxSize = "获取服务失败";
			}
		} catch (Exception e) {
			CrashHandler.getInstance().logShowSwitch("e", e.getLocalizedMessage());
			logMaxSize = "调用服务接口方法失败";
		}
		return logMaxSize;
	}
}
