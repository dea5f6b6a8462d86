/*
 * Sends ESC command bytes to the thermal printer service as upper-case hex, then starts, clears or
 * queries that buffered job through the same service. The proxy is looked up once, in the
 * constructor. Every public call first goes through bound(), which runs ensureServiceAlive on the
 * binder. When no proxy was found, a call returns GET_SERVICE_MGR_ER without reaching the service.
 */
package com.quadarix.device.thermalPrinter;

import android.os.RemoteException;
import android.os.ServiceManager;

import com.quadarix.device.base.BaseInterface;
import com.quadarix.device.manager.IThermalPrinterManager;
import com.quadarix.device.util.CommonConstants;
import com.quadarix.device.util.HexDump;

/**
 * ESC指令打印类：ESC指令以十六进制字符串交给打印服务
 */
public class PrintWithESC extends BaseInterface {
	private static final String TAG = "PrintWithESC";
	private IThermalPrinterManager printerManager;

	public PrintWithESC() {
		bindService();
	}

	@Override
	protected void bindService() {
		printerManager = IThermalPrinterManager.Stub.asInterface(ServiceManager.getService("ItepThermalPrinterService"));
	}

	@Override
	protected void openService() {
	}

	/**
	 * False only when the lookup found no service; a RemoteException from the call itself still
	 * reaches the caller.
	 */
	private boolean bound() {
		if (printerManager == null) {
			return false;
		}
		ensureServiceAlive(printerManager.asBinder(), TAG);
		return true;
	}

	// ESC指令喂入打印缓冲区
	public int ESCTransform(byte[] data) throws RemoteException {
		return bound() ? printerManager.ThermalESCTransform(HexDump.toHexString(data)) : CommonConstants.GET_SERVICE_MGR_ER;
	}

	// 开始执行ESC指令打印
	public int StartPrinting() throws RemoteException {
		return bound() ? printerManager.ThermalStartPrinting() : CommonConstants.GET_SERVICE_MGR_ER;
	}

	// 清空ESC指令打印缓冲区
	public int ClearPrintPool() throws RemoteException {
		return bound() ? printerManager.ThermalClearPrintPool() : CommonConstants.GET_SERVICE_MGR_ER;
	}

	// 获取ESC指令缓冲打印结果
	public int getESCPrintResult(int cmdID) throws RemoteException {
		return bound() ? printerManager.ThermalGetESCPrintResult(cmdID) : CommonConstants.GET_SERVICE_MGR_ER;
	}
}
