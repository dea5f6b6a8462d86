/*
 * Wraps a fingerprint-device binder service, looked up by name through ServiceManager, in plain
 * Java calls that report service failures as status codes or as fields of a FingerPrinter result.
 * Each method forwards its arguments to the matching IFingerPrinterManager call and logs the reply
 * through CrashHandler. It returns CommonConstants.GET_SERVICE_MGR_ER when no binder was obtained,
 * and GET_SERVICE_MID_ER when the call, or the parsing of its reply, throws. Calls that return a
 * string split it into an eight-character error code and a payload, which HexDump decodes into the
 * FingerPrinter's data. Three collection flows (feature, per-time template and image) each send a
 * request and then start a background thread that repeatedly fetches the matching report and hands
 * a successful one to a fingerPrinterInterfaceCallback. Each flow keeps its own busy flag and
 * thread field, which are cleared both by its poll thread and by its report fetcher.
 */
package com.quadarix.device.fingerPrinter;

import android.os.ServiceManager;
import android.util.Log;

import com.quadarix.device.bean.FingerPrinter;
import com.quadarix.device.log.CrashHandler;
import com.quadarix.device.manager.IFingerPrinterManager;
import com.quadarix.device.util.CommonConstants;
import com.quadarix.device.util.HexDump;

public class FingerPrinterInterface {
	private static final String TAG = "FingerPrinterInterface";
	/**
	 * Binder proxy for the service. It stays null when the lookup in bindService finds nothing,
	 * and every public call tests it before use, so that case yields GET_SERVICE_MGR_ER rather
	 * than a NullPointerException.
	 */
	private IFingerPrinterManager fingerPrinterManager = null;

	
	/**
	 * Logging helper used by every method to log replies and exception messages. It is obtained
	 * once, in the constructor.
	 */
	private CrashHandler crashHandler;
	
	/**
	 * Looks up the service at construction. If the service is not registered yet, the proxy stays
	 * null until bindService is called again.
	 */
	public FingerPrinterInterface() {
		// 实例化 fingerPrinterManager对象 获取IFingerPrinterManager接口对象，以便调用口头文件中的函数
		bindService();
		crashHandler = CrashHandler.getInstance();

	}

	// 绑定服务 
	public void bindService() {
		// Stub.asInterface returns null when given a null binder, so a missing service leaves
		// fingerPrinterManager null. Calling this again replaces the proxy with a fresh lookup.
		fingerPrinterManager = IFingerPrinterManager.Stub.asInterface(ServiceManager.getService("ItepFingerPrinterService"));
	}
	// 打开设备
	public int open() {
		// The initial 0 is always overwritten. The result is the service's own return value,
		// GET_SERVICE_MGR_ER when there is no proxy, or GET_SERVICE_MID_ER when the remote call
		// throws (for example a RemoteException if the service process has died). The other
		// int-returning calls below follow the same three-way pattern.
		int result = 0;
		try {
			if (fingerPrinterManager != null) {
				result = fingerPrinterManager.FingerPrinterOpen();
				crashHandler.logShowSwitch("e", "FingerPrinterInterface--printerOpen_result=" + result);
			} else {
				result = CommonConstants.GET_SERVICE_MGR_ER;
			}
		} catch (Exception e) {
			crashHandler.logShowSwitch("e", "FingerPrinterInterface--printerOpen" + e.getLocalizedMessage());
			result = CommonConstants.GET_SERVICE_MID_ER;
		}
		return result;
	}
	// 设备关闭
	public int close() {
		// Gives the same three outcomes as open. No local state is touched here, so a poll thread
		// that is already running keeps fetching reports until its own loop ends.
		int result = 0;
		try {
			if (fingerPrinterManager != null) {
				result = fingerPrinterManager.FingerPrinterClose();
				crashHandler.logShowSwitch("e", "FingerPrinterInterface--printerClose_result=" + result);
			} else {
				result = CommonConstants.GET_SERVICE_MGR_ER;
			}
		} catch (Exception e) {
			crashHandler.logShowSwitch("e", "FingerPrinterInterface--printerClose" + e.getLocalizedMessage());
			result = CommonConstants.GET_SERVICE_MID_ER;
		}
		return result;
	}
	// 检测
	public int detect(int printer_model) {
		// printer_model is passed through unchanged; the meaning of a non-error return value is
		// decided by the service.
		int result = 0;
		try {
			if (fingerPrinterManager != null) {
				result = fingerPrinterManager.FingerPrinterDetect(printer_model);
				crashHandler.logShowSwitch("e", "FingerPrinterInterface--printerDetect_result=" + result);
			} else {
				result = CommonConstants.GET_SERVICE_MGR_ER;
			}
		} catch (Exception e) {
			crashHandler.logShowSwitch("e", "FingerPrinterInterface--printerDetect" + e.getLocalizedMessage());
			result = CommonConstants.GET_SERVICE_MID_ER;
		}
		return result;
	}
	// 获取录入的款数
	public int getCollectNum(int printer_model) {
		// The service's value is returned as is. Only the two local failure cases replace it with
		// a CommonConstants code.
		int result = 0;
		try {
			if (fingerPrinterManager != null) {
				result = fingerPrinterManager.FingerPrinterGetCollectNum(printer_model);
				crashHandler.logShowSwitch("e", "FingerPrinterInterface--printerGetCollectNum_result=" + result);
			} else {
				result = CommonConstants.GET_SERVICE_MGR_ER;
			}
		} catch (Exception e) {
			crashHandler.logShowSwitch("e", "FingerPrinterInterface--printerGetCollectNum" + e.getLocalizedMessage());
			result = CommonConstants.GET_SERVICE_MID_ER;
		}
		return result;
	}
	// 录入指纹特征
	private boolean collecting = false;
	/**
	 * Busy guard for the feature flow. collecting and thread are set together in collectFeature
	 * and cleared together, either by its poll thread or by fetchCollectFeatureReport when a
	 * report carries data.
	 */
	private Thread thread = null;
	/**
	 * Sends only the start request; the outcome is read later through fetchCollectFeatureReport.
	 * collectFeature fills template_number with its finger_area and template_start_position with
	 * its model_number, in that order.
	 */
	private int requestCollectFeature(int printer_model, int template_number, int template_start_position, int timeout) {
		int result = 0;
		try {
			if (fingerPrinterManager != null) {
				result = fingerPrinterManager.FingerPrinterCollectFeature(printer_model, template_number, template_start_position, timeout);
				crashHandler.logShowSwitch("e", "FingerPrinterInterface--PrinterCollectFeature_result=" + result);
			} else {
				result = CommonConstants.GET_SERVICE_MGR_ER;
			}
		} catch (Exception e) {
			crashHandler.logShowSwitch("e", "FingerPrinterInterface--PrinterCollectFeature" + e.getLocalizedMessage());
			result = CommonConstants.GET_SERVICE_MID_ER;
		}
		return result;
	}

	// 录入指纹特征报告
	private FingerPrinter fetchCollectFeatureReport(int printer_model) {
		// Every string-returning call uses this reply layout: the first eight characters hold the
		// error code, and anything after them is payload.
		String _result;
		FingerPrinter device = new FingerPrinter();
		// flag becomes true only once the remote call has returned a string, so false means no
		// reply was received. It stays true if the parsing that follows throws and the error code
		// is replaced by GET_SERVICE_MID_ER.
		device.setFlag(false);
		try {
			if (fingerPrinterManager != null) {
				_result = fingerPrinterManager.FingerPrinterCollectFeatureReport(printer_model);
				crashHandler.logShowSwitch("e", "FingerPrinterInterface--PrinterCollectFeatureReport_result=" + _result);
				device.setFlag(true);
				// A reply shorter than eight characters makes substring throw, and a null reply
				// causes a NullPointerException; both end in the catch below as
				// GET_SERVICE_MID_ER. For a twelve-character reply, substring(0, 8) supplies the
				// code and substring(8) leaves four characters of payload.
				int errcode = HexDump.bytesToInt(HexDump.hexStringToByteArray(_result.substring(0, 8)), 0);
				device.setErrCode(errcode);
				Log.w(TAG, "PrinterCollectFeatureReport_errcode=" + String.format("%08X", errcode));
				_result = _result.substring(8);
				if (_result.length() > 0) {
					// The guard flags are cleared here, when a report carries a payload, and when
					// the poll thread ends. This lets collectFeature start a new poll thread.
					collecting = false;
					thread = null;
					crashHandler.logShowSwitch("e", "FingerPrinterInterface--PrinterCollectFeatureReport_DATA=" + _result);
					device.setData(HexDump.hexStringToByteArray(_result));
				} else {
					// A zero code with no payload becomes 0xb, so callers never see success
					// without data. In the poll loop, 0xb is neither 0 nor 3, so it ends polling
					// without a callback.
					if (errcode == 0) {
						device.setErrCode(0xb);
					}
					crashHandler.logShowSwitch("e", "FingerPrinterInterface--PrinterCollectFeatureReport_DATA=" + "null");
					device.setData(null);
				}
			} else {
				device.setErrCode(CommonConstants.GET_SERVICE_MGR_ER);
			}
		} catch (Exception e) {
			crashHandler.logShowSwitch("e", "FingerPrinterInterface--PrinterCollectFeatureReport" + e.getLocalizedMessage());
			device.setErrCode(CommonConstants.GET_SERVICE_MID_ER);
		}
		return device;

	}
	// 录入指纹特征回调类
	public interface fingerPrinterInterfaceCallback {
		/**
		 * All three methods run on the poll thread started by the matching collect call, not on
		 * the caller's thread. Each is invoked only for a report whose error code is 0.
		 */
		public void callbackCollectFeatureReport(FingerPrinter device);
		public void callbackCollectTemplatePertime(FingerPrinter device);
		public void callbackCollectImageReport(FingerPrinter device);
	}

	/**
	 * 录入指纹特征
	 * 
	 * @param callback
	 *            回调函数
	 * @param printer_model
	 *            型号
	 * @param finger_area
	 *            手指
	 * @param model_number
	 *            刷指次数
	 * @param timeout
	 *            超时时间
	 * @return 返回值 0表示激活成功，其他值表示激活失败。
	 */
	public int collectFeature(final fingerPrinterInterfaceCallback callback, final int printer_model, final int finger_area, final int model_number,
			final int timeout) {
		int result = 0;
		// The request is sent on every call, even while an earlier poll thread is still running;
		// the guard below only decides whether a new poll thread starts. The returned value is the
		// request's status, not the outcome of collection, which arrives later through the
		// callback.
		result = requestCollectFeature(printer_model, finger_area, model_number, timeout);
		if (result == 0 && thread == null && collecting == false) {
			collecting = true;
			thread = new Thread(new Runnable() {
				@Override
				public void run() {
					FingerPrinter device = null;
					// Caps report fetches at timeout + 5. With timeout 10, count starts at 15 and
					// the while test sees 15 down to 1, so the body runs at most 15 times, with
					// count 14 down to 0 inside it.
					int count = timeout + 5;
					while (count-- > 0) {
						device = fetchCollectFeatureReport(printer_model);
						// Error code 3 is treated as no report yet. The logged index timeout -
						// count + 5 runs from 1 on the first fetch to timeout + 5 on the last;
						// with timeout 10, count 14 gives 1 and count 0 gives 15.
						if (device.getErrCode() == 3)
							crashHandler.logShowSwitch("e", TAG + "在第" + (timeout - count + 5) + "秒无数据返回");
						// On the final fetch count is 0, so a code of 3 falls through and ends the
						// flow without a callback instead of retrying.
						if (device.getErrCode() == 3 && count > 0)
							continue;
						// Any code other than 3 ends polling, and only 0 reaches the callback.
						// Codes such as 0xb or the CommonConstants failures end the flow with only
						// the log line below.
						if (device.getErrCode() == 0) {
							crashHandler.logShowSwitch("d", TAG + "--PrinterCollectFeature Report data=" + HexDump.toHexString(device.getData()));
							callback.callbackCollectFeatureReport(device);
						}
						crashHandler.logShowSwitch("e", TAG + "--PrinterCollectFeature Report end");
						// Clearing both fields lets the next collectFeature start a new poll
						// thread. They may already be null if fetchCollectFeatureReport cleared
						// them when data arrived.
						collecting = false;
						thread = null;
						return;
					}
				}
			});
			// start returns at once, so collectFeature returns the request status while polling
			// continues in the background.
			thread.start();
		}
		return result;
	}
	// 录入指纹模板
	private boolean template_pertime_collecting = false;
	/**
	 * Busy guard for the per-time template flow. It is handled like collecting and thread but is
	 * independent of them, so a feature poll and a template poll can run at the same time.
	 */
	private Thread template_pertime_thread = null;
	/**
	 * Sends only the start request; collectTemplatePertime reads the outcome through
	 * fetchCollectTemplatePertimeReport.
	 */
	private int requestCollectTemplatePertime(int printer_model, int timeout) {
		int result = 0;
		try {
			if (fingerPrinterManager != null) {
				result = fingerPrinterManager.FingerPrinterCollectTemplatePertime(printer_model, timeout);
				crashHandler.logShowSwitch("e", "FingerPrinterInterface--printerCollectTemplatePertime_result=" + result);
			} else {
				result = CommonConstants.GET_SERVICE_MGR_ER;
			}
		} catch (Exception e) {
			crashHandler.logShowSwitch("e", "FingerPrinterInterface--printerCollectTemplatePertime" + e.getLocalizedMessage());
			result = CommonConstants.GET_SERVICE_MID_ER;
		}
		return result;
	}
	// 录入指纹模板报告
	private FingerPrinter fetchCollectTemplatePertimeReport(int printer_model) {
		// Parses the reply with the same code-then-payload layout and the same flag and exception
		// handling as fetchCollectFeatureReport.
		String _result;
		FingerPrinter device = new FingerPrinter();
		device.setFlag(false);
		try {
			if (fingerPrinterManager != null) {
				_result = fingerPrinterManager.FingerPrinterCollectTemplatePertimeReport(printer_model);
				crashHandler.logShowSwitch("e", "FingerPrinterInterface--PrinterCollectTemplatePertimeReport_result=" + _result);
				device.setFlag(true);
				int errcode = HexDump.bytesToInt(HexDump.hexStringToByteArray(_result.substring(0, 8)), 0);
				device.setErrCode(errcode);
				crashHandler.logShowSwitch("e", "FingerPrinterInterface" + "PrinterCollectTemplatePertimeReport_errcode=" + String.format("%08X", errcode));
				_result = _result.substring(8);
				if (_result.length() > 0) {
					// Clears the template guards as soon as a report carries data, ahead of the
					// poll thread's own reset, so a later collectTemplatePertime may start a fresh
					// poll thread.
					template_pertime_collecting = false;
					template_pertime_thread = null;
					crashHandler.logShowSwitch("e", "FingerPrinterInterface--PrinterCollectTemplatePertimeReport_DATA=" + _result);
					device.setData(HexDump.hexStringToByteArray(_result));
				} else {
					// A zero code with an empty payload becomes 0xb here too, which ends the
					// template poll loop without calling back.
					if (errcode == 0) {
						device.setErrCode(0xb);
					}
					crashHandler.logShowSwitch("e", "FingerPrinterInterface--PrinterCollectTemplatePertimeReport_DATA=" + "null");
					device.setData(null);
				}
			} else {
				device.setErrCode(CommonConstants.GET_SERVICE_MGR_ER);
			}
		} catch (Exception e) {
			crashHandler.logShowSwitch("e", "FingerPrinterInterface--PrinterCollectTemplatePertimeReport" + e.getLocalizedMessage());
			device.setErrCode(CommonConstants.GET_SERVICE_MID_ER);
		}
		return device;

	}

	// 录入指纹模板
	public int collectTemplatePertime(final fingerPrinterInterfaceCallback callback, final int printer_model, final int timeout) {
		// Mirrors collectFeature, using the template request and report and delivering results
		// through callbackCollectTemplatePertime. The returned value is only the request status.
		int result = 0;
		result = requestCollectTemplatePertime(printer_model, timeout);
		if (result == 0 && template_pertime_thread == null && template_pertime_collecting == false) {
			template_pertime_collecting = true;
			template_pertime_thread = new Thread(new Runnable() {
				@Override
				public void run() {
					FingerPrinter device = null;
					// Same fetch budget as collectFeature: at most timeout + 5 report reads, with
					// code 3 retried on every read except the last.
					int count = timeout + 5;
					while (count-- > 0) {
						device = fetchCollectTemplatePertimeReport(printer_model);
						if (device.getErrCode() == 3)
							crashHandler.logShowSwitch("e", TAG + "在第" + (timeout - count + 5) + "秒无数据返回");
						if (device.getErrCode() == 3 && count > 0)
							continue;
						if (device.getErrCode() == 0) {
							crashHandler.logShowSwitch("d", TAG + "--PrinterCollectTemplatePertime Report data=" + HexDump.toHexString(device.getData()));
							callback.callbackCollectTemplatePertime(device);
						}
						crashHandler.logShowSwitch("d", TAG + "--PrinterCollectTemplatePertime Report end");
						// Resetting both fields re-opens the template flow for the next
						// collectTemplatePertime call.
						template_pertime_collecting = false;
						template_pertime_thread = null;
						return;
					}
				}
			});
			template_pertime_thread.start();
		}
		return result;
	}

	// 指纹合成模板
	public FingerPrinter combineTemplate(int printer_model) {
		// Synchronous single request, parsed into a FingerPrinter with the shared
		// code-then-payload layout. No polling thread or guard field is involved.
		String _result;
		FingerPrinter device = new FingerPrinter();
		device.setFlag(false);
		try {
			if (fingerPrinterManager != null) {
				_result = fingerPrinterManager.FingerPrinterCombineTemplate(printer_model);
				crashHandler.logShowSwitch("e", "FingerPrinterInterface--printerCombineTemplate_result=" + _result);
				device.setFlag(true);
				int errcode = HexDump.bytesToInt(HexDump.hexStringToByteArray(_result.substring(0, 8)), 0);
				device.setErrCode(errcode);
				Log.w(TAG, "printerCombineTemplate_errcode=" + String.format("%08X", errcode));
				_result = _result.substring(8);
				if (_result.length() > 0) {
					crashHandler.logShowSwitch("e", "FingerPrinterInterface--printerCombineTemplate_DATA=" + _result);
					device.setData(HexDump.hexStringToByteArray(_result));
				} else {
					// With a zero code and an empty payload the caller gets errCode 0xb and null
					// data.
					if (errcode == 0) {
						device.setErrCode(0xb);
					}
					crashHandler.logShowSwitch("e", "FingerPrinterInterface--printerCombineTemplate_DATA=" + "null");
					device.setData(null);
				}
			} else {
				device.setErrCode(CommonConstants.GET_SERVICE_MGR_ER);
			}
		} catch (Exception e) {
			crashHandler.logShowSwitch("e", "FingerPrinterInterface--printerCombineTemplate" + e.getLocalizedMessage());
			device.setErrCode(CommonConstants.GET_SERVICE_MID_ER);
		}
		return device;

	}

	/**
	 * 载入指纹模板
	 * @param data
	 *            指纹模板，HexString指纹转字符串的数据
	 */
	public int loadTemplate(byte[] data, int printer_model) {
		int result = 0;
		// data must not be null: its length is read before the try block, so a null array throws a
		// NullPointerException to the caller instead of returning an error code.
		crashHandler.logShowSwitch("e", "FingerPrinterInterface--printerLoadTemplate_datalen=" + data.length);
		// The bytes cross the service boundary as the string produced by HexDump.toHexString.
		String str = HexDump.toHexString(data);
		try {
			if (fingerPrinterManager != null) {
				result = fingerPrinterManager.FingerPrinterLoadTemplate(str, printer_model);
				crashHandler.logShowSwitch("e", "FingerPrinterInterface--printerLoadTemplate_result=" + result);
			} else {
				result = CommonConstants.GET_SERVICE_MGR_ER;
			}
		} catch (Exception e) {
			crashHandler.logShowSwitch("e", "FingerPrinterInterface--printerLoadTemplate" + e.getLocalizedMessage());
			result = CommonConstants.GET_SERVICE_MID_ER;
		}
		return result;
	}

	/**
	 * 载入指纹特征
	 * @param feature
	 *            byte数据
	 * @param printer_model
	 *            型号
	 * @return 返回值 0表示激活成功，其他值表示激活失败。
	 */
	public int loadFeature(byte[] feature, int printer_model) {
		int result = 0;
		// feature must not be null, for the same reason as in loadTemplate; the array is converted
		// with HexDump.toHexString before the remote call.
		crashHandler.logShowSwitch("e", "FingerPrinterInterface--printerLoadTemplate_datalen=" + feature.length);
		String str = HexDump.toHexString(feature);
		try {
			if (fingerPrinterManager != null) {
				result = fingerPrinterManager.FingerPrinterLoadFeature(str, printer_model);
				crashHandler.logShowSwitch("e", "FingerPrinterInterface--printerLoadFeature_result=" + result);
			} else {
				result = CommonConstants.GET_SERVICE_MGR_ER;
			}
		} catch (Exception e) {
			crashHandler.logShowSwitch("e", "FingerPrinterInterface--printerLoadFeature" + e.getLocalizedMessage());
			result = CommonConstants.GET_SERVICE_MID_ER;
		}
		return result;
	}

	/**
	 * Returns the service's verify result directly. The -1 start value is replaced on every path
	 * by the reply or by one of the two CommonConstants codes.
	 */
	public int verify(int printer_model) {
		int result = -1;
		try {
			if (fingerPrinterManager != null) {
				result = fingerPrinterManager.FingerPrinterVerify(printer_model);
				crashHandler.logShowSwitch("e", "FingerPrinterInterface--printerVerify_result=" + result);
			} else {
				result = CommonConstants.GET_SERVICE_MGR_ER;
			}
		} catch (Exception e) {
			crashHandler.logShowSwitch("e", "FingerPrinterInterface--printerVerify" + e.getLocalizedMessage());
			result = CommonConstants.GET_SERVICE_MID_ER;
		}
		return result;
	}

	/**
	 * 插入指纹模板
	 * @param finger_area
	 *            指位
	 * @param template
	 *            模板
	 * @param printer_model
	 *            型号
	 * @return device
	 */
	public FingerPrinter insertTemplate(int finger_area, byte[] template, int printer_model) {
		String _result;
		FingerPrinter device = new FingerPrinter();
		// template must not be null, because its length is logged outside the try block.
		// finger_area and the converted template string are sent together, and the reply is parsed
		// like combineTemplate's.
		crashHandler.logShowSwitch("e", "FingerPrinterInterface--printerInsertTemplate_datalen=" + template.length);
		String str = HexDump.toHexString(template);
		device.setFlag(false);
		try {
			if (fingerPrinterManager != null) {
				_result = fingerPrinterManager.FingerPrinterInsertTemplate(finger_area, str, printer_model);
				crashHandler.logShowSwitch("e", "FingerPrinterInterface--printerCombineTemplate_result=" + _result);
				device.setFlag(true);
				int errcode = HexDump.bytesToInt(HexDump.hexStringToByteArray(_result.substring(0, 8)), 0);
				device.setErrCode(errcode);
				Log.w(TAG, "printerInsertTemplate_errcode=" + String.format("%08X", errcode));
				_result = _result.substring(8);
				if (_result.length() > 0) {
					crashHandler.logShowSwitch("e", "FingerPrinterInterface--printerInsertTemplate_DATA=" + _result);
					device.setData(HexDump.hexStringToByteArray(_result));
				} else {
					if (errcode == 0) {
						device.setErrCode(0xb);
					}
					crashHandler.logShowSwitch("e", "FingerPrinterInterface--printerInsertTemplate_DATA=" + "null");
					device.setData(null);
				}
			} else {
				device.setErrCode(CommonConstants.GET_SERVICE_MGR_ER);
			}
		} catch (Exception e) {
			crashHandler.logShowSwitch("e", "FingerPrinterInterface--printerInsertTemplate" + e.getLocalizedMessage());
			device.setErrCode(CommonConstants.GET_SERVICE_MID_ER);
		}
		return device;

	}

	/**
	 * 移除具体某个指位的模板
	 * 
	 * @param finger_area
	 *            指位
	 * @param printer_model
	 *            型号
	 * @param file_name
	 *            文件名
	 * @return 0表示成功，其他值表示失败。
	 */
	public int removeTemplate(int finger_area, byte[] file_name, int printer_model) {
		int result = 0;
		// file_name must not be null, because its length is read before the try block. It is sent
		// as a HexDump.toHexString string alongside finger_area and printer_model.
		crashHandler.logShowSwitch("e", "FingerPrinterInterface--printerRemoveTemplate_datalen=" + file_name.length);
		String str = HexDump.toHexString(file_name);
		try {
			if (fingerPrinterManager != null) {
				result = fingerPrinterManager.FingerPrinterRemoveTemplate(finger_area, str, printer_model);
				crashHandler.logShowSwitch("e", "FingerPrinterInterface--printerRemoveTemplate_result=" + result);
			} else {
				result = CommonConstants.GET_SERVICE_MGR_ER;
			}
		} catch (Exception e) {
			crashHandler.logShowSwitch("e", "FingerPrinterInterface--printerRemoveTemplate" + e.getLocalizedMessage());
			result = CommonConstants.GET_SERVICE_MID_ER;
		}
		return result;
	}

	/**
	 * 把缓存的指纹模板加载出来
	 * 
	 * @param position
	 *            指位
	 * @param filename
	 *            文件名
	 * @param printer_model
	 *            型号
	 * @return 0表示成功，其他值表示失败。
	 */
	public int readTemplateToBuf(int position, byte[] filename, int printer_model) {
		int result = 0;
		// filename must not be null, for the same reason as above. position, the converted
		// filename and printer_model are forwarded in that order.
		crashHandler.logShowSwitch("e", "FingerPrinterInterface--printerReadTemplateToBuf_datalen=" + filename.length);
		String str = HexDump.toHexString(filename);
		try {
			if (fingerPrinterManager != null) {
				result = fingerPrinterManager.FingerPrinterReadTemplateToBuf(position, str, printer_model);
				crashHandler.logShowSwitch("e", "FingerPrinterInterface--printerReadTemplateToBuf_result=" + result);
			} else {
				result = CommonConstants.GET_SERVICE_MGR_ER;
			}
		} catch (Exception e) {
			crashHandler.logShowSwitch("e", "FingerPrinterInterface--printerReadTemplateToBuf" + e.getLocalizedMessage());
			result = CommonConstants.GET_SERVICE_MID_ER;
		}
		return result;
	}
	// 录入指纹图像
	private boolean image_collecting = false;
	/**
	 * Busy guard for the image flow, separate from the feature and template guards. It is set in
	 * collectImage and cleared by its poll thread or by fetchCollectImageReport.
	 */
	private Thread image_thread = null;
	/**
	 * Sends only the capture request; image_type reaches the service unchanged. The outcome
	 * arrives through fetchCollectImageReport.
	 */
	private int requestCollectImage(int printer_model, int timeout,
			int image_type) {
		int result = 0;
		try {
			if (fingerPrinterManager != null) {
				result = fingerPrinterManager.FingerPrinterCollectImage(
						printer_model, timeout, image_type);
				crashHandler.logShowSwitch("e",
						"FingerPrinterInterface--PrinterCollectImage_result="
								+ result);
			} else {
				result = CommonConstants.GET_SERVICE_MGR_ER;
			}
		} catch (Exception e) {
			crashHandler
					.logShowSwitch("e",
							"FingerPrinterInterface--PrinterCollectImage"
									+ e.getLocalizedMessage());
			result = CommonConstants.GET_SERVICE_MID_ER;
		}
		return result;
	}
	// 录入指纹图像报告
	private FingerPrinter fetchCollectImageReport(int printer_model) {
		// Parses the reply like the other reports. When a payload arrives it clears only the image
		// guards, leaving the feature and template flows untouched.
		String _result;
		FingerPrinter device = new FingerPrinter();
		device.setFlag(false);
		try {
			if (fingerPrinterManager != null) {
				_result = fingerPrinterManager
						.FingerPrinterCollectImageReport(printer_model);
				crashHandler
						.logShowSwitch("e",
								"FingerPrinterInterface--PrinterCollectImageReport_result="
										+ _result);
				device.setFlag(true);
				int errcode = HexDump.bytesToInt(
						HexDump.hexStringToByteArray(_result.substring(0, 8)),
						0);
				device.setErrCode(errcode);
				Log.w(TAG, "FingerPrinterCollectImageReport_errcode="
						+ String.format("%08X", errcode));
				_result = _result.substring(8);
				if (_result.length() > 0) {
					image_collecting = false;
					image_thread = null;
					crashHandler
							.logShowSwitch("e",
									"FingerPrinterInterface--FingerPrinterCollectImageReport_DATA="
											+ _result);
					device.setData(HexDump.hexStringToByteArray(_result));
				} else {
					if (errcode == 0) {
						// A zero code with an empty payload becomes 0xB, so the image poll loop
						// ends without calling back.
						device.setErrCode(0xB);
					}
					crashHandler.logShowSwitch("e",
							"FingerPrinterInterface--FingerPrinterCollectImageReport_DATA="+"null");
					device.setData(null);
				}
			} else {
				device.setErrCode(CommonConstants.GET_SERVICE_MGR_ER);
			}
		} catch (Exception e) {
			crashHandler
					.logShowSwitch("e",
							"FingerPrinterInterface--FingerPrinterCollectImageReport"
									+ e.getLocalizedMessage());
			device.setErrCode(CommonConstants.GET_SERVICE_MID_ER);
		}
		return device;
	}
	/**
	 * 录入指纹图像
	 * @param callback 回调函数
	 * @param timeout 超时
	 * @param image_type 图像类型 *.99
	 * @return 返回值 0表示激活成功，其他值表示激活失败。
	 */
	public int collectImage(final fingerPrinterInterfaceCallback callback, final int printer_model, final int timeout, final int image_type) {
		int result = 0;
		// Mirrors collectFeature for images. The request status is returned at once, and a report
		// with code 0 reaches callbackCollectImageReport on the poll thread.
		result = requestCollectImage(printer_model, timeout, image_type);
		if (result == 0 && image_thread == null && image_collecting == false) {
			image_collecting = true;
			image_thread = new Thread(new Runnable() {
				@Override
				public void run() {
					FingerPrinter device = null;
					// The fetch budget is again timeout + 5 reads, with code 3 retried on every
					// read except the last.
					int count = timeout + 5;
					while (count-- > 0) {
						device = fetchCollectImageReport(printer_model);
						if (device.getErrCode() == 3)
							crashHandler.logShowSwitch("e", TAG + "在第" + (timeout - count + 5) + "秒无数据返回");
						if (device.getErrCode() == 3 && count > 0)
							continue;
						if (device.getErrCode() == 0) {
							crashHandler.logShowSwitch("d", TAG + "--PrinterCollectImageReport Report data=" + HexDump.toHexString(device.getData()));
							callback.callbackCollectImageReport(device);
						}
						crashHandler.logShowSwitch("d", TAG + "--PrinterCollectImageReport Report end");
						// Re-opens the image flow so that the next collectImage can start another
						// poll thread.
						image_collecting = false;
						image_thread = null;
						return;
					}
				}
			});
			image_thread.start();
		}
		return result;
	}
	
	/**
	 * 上传指纹图像处理后的文件到DNA中
	 * 
	 * @param image_type
	 *            上传图像处理后类型 *.LLL
	 * @param printer_model
	 *            型号
	 */
	public FingerPrinter uploadImage(int image_type, int printer_model) {
		// Synchronous call: the returned FingerPrinter's data holds whatever payload follows the
		// eight-character code, or null with errCode 0xb when a zero code came with no payload.
		String _result;
		FingerPrinter device = new FingerPrinter();
		device.setFlag(false);
		try {
			if (fingerPrinterManager != null) {
				_result = fingerPrinterManager.FingerPrinterUploadImage(image_type, printer_model);
				crashHandler.logShowSwitch("e", "FingerPrinterInterface--PrinterUploadImage_result=" + _result);
				device.setFlag(true);
				int errcode = HexDump.bytesToInt(HexDump.hexStringToByteArray(_result.substring(0, 8)), 0);
				device.setErrCode(errcode);
				Log.w(TAG, "PrinterUploadImage_errcode=" + String.format("%08X", errcode));
				_result = _result.substring(8);
				if (_result.length() > 0) {
					crashHandler.logShowSwitch("e", "FingerPrinterInterface--PrinterUploadImage_DATA=" + _result);
					device.setData(HexDump.hexStringToByteArray(_result));
				} else {
					if (errcode == 0) {
						device.setErrCode(0xb);
					}
					crashHandler.logShowSwitch("e", "FingerPrinterInterface--PrinterUploadImage_DATA=" + "null");
					device.setData(null);
				}
			} else {
				device.setErrCode(CommonConstants.GET_SERVICE_MGR_ER);
			}
		} catch (Exception e) {
			crashHandler.logShowSwitch("e", "FingerPrinterInterface--PrinterUploadImage" + e.getLocalizedMessage());
			device.setErrCode(CommonConstants.GET_SERVICE_MID_ER);
		}
		return device;
	}

	/**
	 * DNA中某个文件加载到指纹仪设备中
	 * @param image_type
	 *            类型 *.99、*.NNN
	 * @param filename
	 *            文件名
	 * @param printer_model
	 *            型号
	 * @return device
	 */
	public FingerPrinter downloadImage(int image_type, String filename, int printer_model) {
		// Unlike the byte-array methods, filename is sent as the given string without hex
		// conversion. The reply is parsed with the shared layout.
		String _result;
		FingerPrinter device = new FingerPrinter();
		device.setFlag(false);
		try {
			if (fingerPrinterManager != null) {
				_result = fingerPrinterManager.FingerPrinterDownloadImage(image_type, filename, printer_model);
				crashHandler.logShowSwitch("e", "FingerPrinterInterface--PrinterDownloadImage_result=" + _result);
				device.setFlag(true);
				int errcode = HexDump.bytesToInt(HexDump.hexStringToByteArray(_result.substring(0, 8)), 0);
				device.setErrCode(errcode);
				Log.w(TAG, "PrinterDownloadImage_errcode=" + String.format("%08X", errcode));
				_result = _result.substring(8);
				if (_result.length() > 0) {
					crashHandler.logShowSwitch("e", "FingerPrinterInterface--PrinterDownloadImage_DATA=" + _result);
					device.setData(HexDump.hexStringToByteArray(_result));
				} else {
					if (errcode == 0) {
						device.setErrCode(0xb);
					}
					crashHandler.logShowSwitch("e", "FingerPrinterInterface--PrinterDownloadImage_DATA=" + "null");
					device.setData(null);
				}
			} else {
				device.setErrCode(CommonConstants.GET_SERVICE_MGR_ER);
			}
		} catch (Exception e) {
			crashHandler.logShowSwitch("e", "FingerPrinterInterface--PrinterDownloadImage" + e.getLocalizedMessage());
			device.setErrCode(CommonConstants.GET_SERVICE_MID_ER);
		}
		return device;
	}

	/**
	 * 根据录入的图像来生成特征
	 * @param printer_model
	 *            型号
	 * @return device
	 * 
	 */
	public FingerPrinter imageGenerateFeature(int printer_model) {
		// Single synchronous call, parsed like combineTemplate. A zero code with no payload is
		// reported as 0xb and null data.
		String _result;
		FingerPrinter device = new FingerPrinter();
		device.setFlag(false);
		try {
			if (fingerPrinterManager != null) {
				_result = fingerPrinterManager.FingerPrinterImageGenerateFeature(printer_model);
				crashHandler.logShowSwitch("e", "FingerPrinterInterface--PrinterImageGenerateFeature_result=" + _result);
				device.setFlag(true);
				int errcode = HexDump.bytesToInt(HexDump.hexStringToByteArray(_result.substring(0, 8)), 0);
				device.setErrCode(errcode);
				Log.w(TAG, "PrinterImageGenerateFeature_errcode=" + String.format("%08X", errcode));
				_result = _result.substring(8);
				if (_result.length() > 0) {
					crashHandler.logShowSwitch("e", "FingerPrinterInterface--PrinterImageGenerateFeature_DATA=" + _result);
					device.setData(HexDump.hexStringToByteArray(_result));
				} else {
					if (errcode == 0) {
						device.setErrCode(0xb);
					}
					crashHandler.logShowSwitch("e", "FingerPrinterInterface--PrinterImageGenerateFeature_DATA=" + "null");
					device.setData(null);
				}
			} else {
				device.setErrCode(CommonConstants.GET_SERVICE_MGR_ER);
			}
		} catch (Exception e) {
			crashHandler.logShowSwitch("e", "FingerPrinterInterface--PrinterImageGenerateFeature" + e.getLocalizedMessage());
			device.setErrCode(CommonConstants.GET_SERVICE_MID_ER);
		}
		return device;

	}
	/**
	 * 把指定范围内的指纹特征加载到缓存中进行搜索
	 * @param printer_model
	 *            型号
	 * @param key_start_position 起始指位
	 * @param key_lenth 指位范围
	 * @return device 返回数据到device中
	 * 
	 */
	public FingerPrinter search(int printer_model, int key_start_position, int key_lenth) {
		// key_start_position and key_lenth are forwarded unchanged. Whatever the service returns
		// after the eight-character code ends up as data in the returned FingerPrinter.
		String _result;
		FingerPrinter device = new FingerPrinter();
		device.setFlag(false);
		try {
			if (fingerPrinterManager != null) {
				_result = fingerPrinterManager.FingerPrinterSearch(printer_model, key_start_position, key_lenth);
				crashHandler.logShowSwitch("e", "FingerPrinterInterface--PrinterSearch_result=" + _result);
				device.setFlag(true);
				int errcode = HexDump.bytesToInt(HexDump.hexStringToByteArray(_result.substring(0, 8)), 0);
				device.setErrCode(errcode);
				Log.w(TAG, "PrinterSearch_errcode=" + String.format("%08X", errcode));
				_result = _result.substring(8);
				if (_result.length() > 0) {
					crashHandler.logShowSwitch("e", "FingerPrinterInterface--PrinterSearch_DATA=" + _result);
					device.setData(HexDump.hexStringToByteArray(_result));
				} else {
					if (errcode == 0) {
						device.setErrCode(0xb);
					}
					crashHandler.logShowSwitch("e", "FingerPrinterInterface--PrinterSearch_DATA=" + "null");
					device.setData(null);
				}
			} else {
				device.setErrCode(CommonConstants.GET_SERVICE_MGR_ER);
			}
		} catch (Exception e) {
			crashHandler.logShowSwitch("e", "FingerPrinterInterface--PrinterSearch" + e.getLocalizedMessage());
			device.setErrCode(CommonConstants.GET_SERVICE_MID_ER);
		}
		return device;

	}

	/**
	 * 指纹仪中模板全部清掉
	 * @param printer_model
	 *            型号
	 * @return 0表示清除成功，其他值表示清除失败。
	 */
	public int clear(int printer_model) {
		// Gives the same three outcomes as open: the service's value, GET_SERVICE_MGR_ER without a
		// proxy, or GET_SERVICE_MID_ER when the remote call throws.
		int result = 0;
		try {
			if (fingerPrinterManager != null) {
				result = fingerPrinterManager.FingerPrinterClear(printer_model);
				crashHandler.logShowSwitch("e", "FingerPrinterInterface--printerClear_result=" + result);
			} else {
				result = CommonConstants.GET_SERVICE_MGR_ER;
			}
		} catch (Exception e) {
			crashHandler.logShowSwitch("e", "FingerPrinterInterface--printerClear" + e.getLocalizedMessage());
			result = CommonConstants.GET_SERVICE_MID_ER;
		}
		return result;
	}
}
