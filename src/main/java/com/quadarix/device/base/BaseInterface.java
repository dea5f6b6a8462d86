/*
 * Base for device wrappers that call a Binder service and recover when it dies. If the binder is
 * dead or fails a ping, ensureServiceAlive first calls the subclass's bindService and then its
 * openService, because reopening needs the new proxy.
 */
package com.quadarix.device.base;

import android.os.IBinder;
import android.util.Log;

public abstract class BaseInterface
{

	/**
	 * 服务被杀死后重新绑定服务
	 * 
	 */
	protected abstract void bindService();

	/**
	 * 服务被杀死后重新调用open初始化设备
	 */
	protected abstract void openService();

	/**
	 * 确保服务存活
	 * 
	 * @param binder
	 *            服务代理对象
	 * @param funName
	 *            Log打印接口名
	 */
	public void ensureServiceAlive(IBinder binder, String funName)
	{
		if (!binder.isBinderAlive() || !binder.pingBinder())
		{
			Log.d(funName, funName + " service is dead");
			bindService();
			Log.d(funName, funName + " service bind again");
			Log.d(funName, funName + " device is opening");
			openService();
			Log.d(funName, funName + " device is opened");
		}
	}
}
