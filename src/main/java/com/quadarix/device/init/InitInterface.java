/*
 * Wraps the system service for property and package path lookups, and checks the binder with
 * ensureServiceAlive before each call. getProp folds every failure into an empty string.
 * getPkgAPKPath returns a separate failure text for an empty reply, a missing service, or a thrown
 * call.
 */
package com.quadarix.device.init;

import android.os.ServiceManager;

import com.quadarix.device.base.BaseInterface;
import com.quadarix.device.log.CrashHandler;
import com.quadarix.system.manager.ISystemManager;

public class InitInterface extends BaseInterface{

	private static final String TAG = "InitInterface";
	private static final int LEVEL = 5;
	
	private ISystemManager systemService;
	
	public InitInterface() {
		super();
		bindService();
	}
	
	@Override
	public void bindService() {
		systemService = ISystemManager.Stub.asInterface(ServiceManager.getService("ItepSystemService"));
	}

	@Override
	protected void openService() {
	}
	
	private int getCode(String key,String code){
		return 7;
	}
	
	public String getProp(String key){
		String ret = "";
		try {
			if (systemService != null) {
				ensureServiceAlive(systemService.asBinder(), TAG);
				ret = systemService.SystemGetProp(key);
				// A null or empty reply, a missing service and a thrown call all give "", so
				// callers cannot tell an unset property from a failure.
				if ("".equals(ret) || null == ret) {
					ret = "";
				}
			}
		} catch (Exception e) {
			CrashHandler.getInstance().logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
			ret = "";
		}
		return ret;
	}
	
	public String getPkgAPKPath(String pkgName){
		String ret = "";
		try {
			if (systemService != null) {
				ensureServiceAlive(systemService.asBinder(), TAG);
				ret = systemService.SystemGetPkgAPKPath(pkgName);
				if ("".equals(ret) || null == ret) {
					// All three failure texts end in "失败", like the texts LogInterface returns.
					ret = "失败";
				}
			} else {
				ret = "获取服务失败";
			}
		} catch (Exception e) {
			CrashHandler.getInstance().logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
			ret = "调用服务接口方法失败";
		}
		return ret;
	}
}
