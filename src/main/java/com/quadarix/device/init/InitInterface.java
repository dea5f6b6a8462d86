package com.quadarix.device.init;

import android.os.ServiceManager;

import com.quadarix.device.base.BaseInterface;
import com.quadarix.system.manager.ISystemManager;

public class InitInterface extends BaseInterface{

	private static final String TAG = "InitInterface";
	private static final int LEVEL = 5;
	
	private ISystemManager systemService;
	
	/**
	 * The system service is bound on construction. openService has no open step for this
	 * interface.
	 */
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
		return "";
	}
	
	public String getPkgAPKPath(String pkgName){
		return "";
	}
}
