/*
 * Client wrapper for a barcode scanner service reached through a system Binder. The constructor
 * looks up the service and keeps its proxy. Every call first runs ensureServiceAlive, which on a
 * dead binder rebinds and reopens with the last type passed to open. Each method maps a missing
 * proxy to GET_SERVICE_MGR_ER and any exception to GET_SERVICE_MID_ER. scan starts a scan; a
 * background thread then polls for the result and hands it to the callback.
 */
package com.quadarix.device.barCode;

import android.os.IBinder;
import android.os.ServiceManager;

import com.quadarix.device.base.BaseInterface;
import com.quadarix.device.bean.BarCode;
import com.quadarix.device.log.CrashHandler;
import com.quadarix.device.manager.IBarCodeManager;
import com.quadarix.device.util.CommonConstants;
import com.quadarix.device.util.HexDump;

public class BarCodeInterface extends BaseInterface
{
	private CrashHandler crashHandler = CrashHandler.getInstance();
	private IBarCodeManager barCodeManager;
	/**
	 * Set before each open call so that openService can repeat the same type after a service
	 * restart; it is 0 until open is first called.
	 */
	private int openType;

	// 日志打印定义
	private static final String TAG = "BarCodeInterface";

	/**
	 * 一维条码{@code 0x01} :1D条码
	 */
	public static final int ONE_DIMENSIONAL_CODE = 0x001;
	/**
	 * 二维条码{@code 0x02} :2D条码
	 */
	public static final int TWO_DIMENSIONAL_CODE = 0x002;

	public BarCodeInterface()
	{
		crashHandler.init();
		bindService();
	}

	@Override
	public void bindService()
	{
		// If the lookup yields null, asInterface also returns null, so every public method then
		// takes its GET_SERVICE_MGR_ER path.
		IBinder binderBarCode = ServiceManager.getService("ItepBarCodeService");
		barCodeManager = IBarCodeManager.Stub.asInterface(binderBarCode);
	}

	@Override
	public void openService()
	{
		open(openType);
	}

	/**
	 * 打开条码扫描设备
	 * 
	 * @param input
	 *            条码类型
	 * @return {@code 0} :打开成功，其他为错误码
	 */
	public int open(int input)
	{
		openType = input;
		int ret = 0;
		try
		{
			if (barCodeManager != null)
			{
				// ensureServiceAlive may replace barCodeManager through bindService, and the next
				// line reads the field again, so the call goes to the new proxy. If rebinding
				// leaves it null, the call throws and ends as GET_SERVICE_MID_ER.
				ensureServiceAlive(barCodeManager.asBinder(), "BarCodeInterface");
				ret = barCodeManager.BarCodeOpen(openType);
				return ret;
			}
			else
			{
				ret = CommonConstants.GET_SERVICE_MGR_ER;
			}
		}
		catch (Exception e)
		{
			crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
			ret = CommonConstants.GET_SERVICE_MID_ER;

		}
		return ret;
	}

	/**
	 * 关闭条码扫描设备
	 * 
	 * @return 0 表示关闭设备 其他返回值表示相应原因
	 */
	public int close()
	{
		int ret = 0;
		try
		{
			if (barCodeManager != null)
			{
				ensureServiceAlive(barCodeManager.asBinder(), "BarCodeInterface");
				ret = barCodeManager.BarCodeClose();
				return ret;
			}
			else
			{
				ret = CommonConstants.GET_SERVICE_MGR_ER;
			}
		}
		catch (Exception e)
		{
			crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
			ret = CommonConstants.GET_SERVICE_MID_ER;

		}
		return ret;
	}

	/**
	 * Fetches and decodes one scan result. flag is set as soon as the service answers. errCode is
	 * taken from the first eight hex characters, and data is set only when that code is 0, so on
	 * any error data stays null.
	 */
	private BarCode getBarCodeResult(int input)
	{
		BarCode barCode = new BarCode();
		try
		{
			if (barCodeManager != null)
			{
				ensureServiceAlive(barCodeManager.asBinder(), "BarCodeInterface");
				String response = barCodeManager.BarCodeResult(input);
				crashHandler.logShowSwitch("d", TAG + "--BarCodeResult=" + response);
				crashHandler.logShowSwitch("d", TAG + "--BarCodeResult=" + response);
				barCode.setFlag(true);

				// 前8个十六进制字符为错误码，其后为条码数据
				String errcode = response.substring(0, 8);
				int result = HexDump.bytesToInt(HexDump.hexStringToByteArray(errcode), 0);
				barCode.setErrCode(result);
				crashHandler.logShowSwitch("d", TAG + "--BarCodeResult_errcode=" + String.format("%08X", result));
				crashHandler.logShowSwitch("d", TAG + "--BarCodeResult_errcode=" + String.format("%08X", result));
				if (result == 0)
				{
					String atr_s = response.substring(8);
					crashHandler.logShowSwitch("d", TAG + "--BarCodeScan_ATR=" + atr_s);
					crashHandler.logShowSwitch("d", TAG + "--BarCodeScan_ATR=" + atr_s);
					// The hex tail is turned into bytes, then into text using the platform default
					// charset.
					String data = new String(HexDump.hexStringToByteArray(atr_s));
					crashHandler.logShowSwitch("d", TAG + "--BarCodeScan_data=" + data);
					crashHandler.logShowSwitch("d", TAG + "--BarCodeScan_data=" + data);
					barCode.setData(data);
				}
			}
			else
			{
				barCode.setErrCode(CommonConstants.GET_SERVICE_MGR_ER);
			}
		}
		catch (Exception e)
		{
			crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
			barCode.setErrCode(CommonConstants.GET_SERVICE_MID_ER);
		}
		return barCode;
	}

	/**
	 * 扫描条码设备，获取条码的字符串内容(异步回调)<br/>
	 * 
	 * @param callback
	 *            回调接口
	 * @param scanModal
	 *            扫描模式
	 * @param timeout
	 *            超时参数，结果最多轮询 timeout+5 次
	 * @return {@code 0} :获取扫描结果成功
	 * @return {@code 其他为错误代码}
	 */
	public int scan(final barCodeReadAsyncArrayCallback callback, final int scanModal, final int timeout)
	{
		int ret = CommonConstants.SDK_UNKNOWN_ER;
		try
		{
			if (barCodeManager != null)
			{
				ensureServiceAlive(barCodeManager.asBinder(), "BarCodeInterface");
				ret = barCodeManager.BarCodeScan(scanModal, timeout);
			}
			else
			{
				ret = CommonConstants.GET_SERVICE_MGR_ER;
			}
		}
		catch (Exception e)
		{
			crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
			ret = CommonConstants.GET_SERVICE_MID_ER;
		}
		// Polling starts only when the service accepted the scan; otherwise the error code is
		// returned at once and the callback is never called.
		if (ret == 0)
		{
			new Thread()
			{
				@Override
				public void run()
				{
					BarCode barCode;
					// Allows up to timeout + 5 polls with no pause between them; for example,
					// timeout 10 allows 15 polls. If the sum is zero or less, the loop does not
					// run and no callback happens.
					int count = timeout + 5;
					while (0 < count)
					{
						count--;
						barCode = getBarCodeResult(1);
						crashHandler.logShowSwitch("d",
								TAG + "--BarCodeInterface getScanResult ErrCode=" + barCode.getErrCode());
						// 错误码3时继续轮询，直到次数用完
						if (3 == barCode.getErrCode() && 0 < count)
						{
							continue;
						}
						else
						{
							if (barCode.getErrCode() == 0)
							{
								crashHandler.logShowSwitch("d",
										TAG + "--BarCodeInterface getScanResult data=" + barCode.getData());
							}
							// The callback runs on this background thread, not on the caller's
							// thread, and at most once per started scan.
							callback.callbackMethod(barCode);
							crashHandler.logShowSwitch("d", TAG + "--BarCodeInterface getScanResult end");
							break;
						}
					}
				}
			}.start();
		}
		// Returns as soon as the scan has started; the result arrives later through the callback.
		return ret;
	}

	/**
	 * 取消条码本次扫描
	 * 
	 * @return {@code 0} :取消成功
	 * @return {@code 其他为错误代码}
	 */
	public int cancel()
	{
		int ret = 0;
		try
		{
			if (barCodeManager != null)
			{
				ensureServiceAlive(barCodeManager.asBinder(), "BarCodeInterface");
				ret = barCodeManager.BarCodeCancel();
				return ret;
			}
			else
			{
				ret = CommonConstants.GET_SERVICE_MGR_ER;
			}
		}
		catch (Exception e)
		{
			crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
			ret = CommonConstants.GET_SERVICE_MID_ER;
		}
		return ret;
	}
}
