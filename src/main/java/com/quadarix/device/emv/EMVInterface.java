/*
 * Wraps an EMV service reached over Binder. Most public methods convert byte-array input to a
 * string with HexDump, check the IEMVManager proxy, call one service method and return either the
 * raw int or an EMVRetData built by codeToRetData or parseRetData. Those two helpers treat 0 and
 * codes in the 0x210100xx family as success. A missing proxy maps to GET_SERVICE_MGR_ER and any
 * exception to GET_SERVICE_MID_ER. beginTransaction and continueTransaction start a service step,
 * then poll for its result on a new thread and hand the final result to an EMVTransactionCallback.
 * A shared CallbackRunnable polls for display frames on its own thread, passes each to the
 * registered EMVDisplayFrameCallback and sends that callback's answer back; open,
 * beginTransaction, continueTransaction and setDisplayFrameCallback can start it, while close and
 * finalize stop it.
 */
package com.quadarix.device.emv;

import android.os.ServiceManager;

import com.quadarix.device.base.BaseInterface;
import com.quadarix.device.bean.EMVDisplayFrame;
import com.quadarix.device.bean.EMVDisplayFrameReponse;
import com.quadarix.device.bean.EMVRetData;
import com.quadarix.device.log.CrashHandler;
import com.quadarix.device.util.CommonConstants;
import com.quadarix.device.util.HexDump;
import com.quadarix.system.manager.IEMVManager;

/**
 * Each instance owns one proxy and one CallbackRunnable. Construction binds the service at once,
 * so emvManager is already set, or null, before any public method runs.
 */
public class EMVInterface extends BaseInterface {
	/**
	 * Looks up the named service through ServiceManager and wraps the binder in an IEMVManager
	 * proxy. If the service is not registered, the lookup yields null, asInterface then returns
	 * null, and every method below reports GET_SERVICE_MGR_ER.
	 */
	@Override
	public void bindService() {
		emvManager = IEMVManager.Stub.asInterface(ServiceManager
				.getService("ItepEMVService"));
	}

	private final static String TAG = "EMVInterface";
	/**
	 * Added to the caller's timeout to size the result-polling loops in beginTransaction and
	 * continueTransaction. A timeout of 10 allows up to 15 result polls.
	 */
	private static final int MAX_RETRIES = 5;

	private CrashHandler crashHandler = CrashHandler.getInstance();

	/**
	 * Replaced by every bindService call, including the rebind inside open. Every service-calling
	 * method tests it for null before use.
	 */
	private IEMVManager emvManager;

	/**
	 * Field initializers, including crashHandler and callbackRunnable, run before this body even
	 * though callbackRunnable is declared further down, so both are ready here.
	 */
	public EMVInterface() {
		bindService();
		crashHandler.init();
	}
	
	/**
	 * Reopens with the mode most recently passed to open. Before any open call, openMode is still
	 * 0.
	 */
	@Override
	protected void openService() {
		open(openMode);
	}

	/**
	 * Codes whose upper 24 bits equal this value count as success and carry an EMV result in the
	 * low byte. For example, 0x210100FF gives EMVCode 0xFF, which is 255.
	 */
	public static final int EMV_ER_RET = 0x21010000;

	private int openMode;

	/**
	 * Splits a string reply into status and payload. The first 8 characters form the status code
	 * and the rest is the payload. Every string-returning service call below routes its reply, or
	 * its fallback string, through this method.
	 */
	private EMVRetData parseRetData(String data) {
		EMVRetData ret = new EMVRetData();
		boolean status = false;

		try {
			// A null reply, or one shorter than 8 characters, throws here and ends in the catch
			// block with errCode GET_SERVICE_MID_ER.
			byte[] resArr = HexDump.hexStringToByteArray(data.substring(0, 8));
			int code = HexDump.bytesToInt(resArr, 0);
			crashHandler.logShowSwitch("d", TAG + "--EMVDataConvert_errcode="
					+ HexDump.toHexString(code));

			// Worked case: 0x21010003 & 0xFFFFFF00 gives 0x21010000, which matches, so the result
			// is flag true, errCode 0, EMVCode 3, and the payload after the 8-character header
			// becomes data.
			if ((code & 0xFFFFFF00) == EMV_ER_RET) {
				status = true;
				ret.setFlag(status);
				ret.setErrCode(0);
				ret.setEMVCode(code & 0x000000FF);
				String substring=data.substring(8);
				crashHandler.logShowSwitch("d", TAG + "--EMVDataConvert_msg="
						+ substring);
				byte[] dataArr = HexDump.hexStringToByteArray(substring);
				ret.setData(dataArr);
			} else {
				// Only on this branch is a plain zero a success. Any payload that follows a zero
				// header is not kept, so callers get data only from 0x210100xx replies.
				if (code == 0) {
					status = true;
				}
				ret.setFlag(status);
				// Any other code, such as 0x00000005, is passed through unchanged as errCode, with
				// flag false and EMVCode 0.
				ret.setErrCode(code);
				ret.setEMVCode(0);
				ret.setData(null);
			}
		} catch (Exception e) {
			crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
			ret.setFlag(status);
			ret.setErrCode(CommonConstants.GET_SERVICE_MID_ER);
			ret.setEMVCode(0);
			ret.setData(null);
		}

		return ret;
	}

	/**
	 * Does the same success split as parseRetData for services that return a bare int. data is
	 * never filled here, so callers of status-only calls must not expect a payload.
	 */
	private EMVRetData codeToRetData(int code) {
		EMVRetData ret = new EMVRetData();
		boolean status = false;

		crashHandler.logShowSwitch("d", TAG + "--EMVDataConvert_errcode="
				+ HexDump.toHexString(code));

		// Worked case: 0x21010001 gives flag true, errCode 0 and EMVCode 1. 0 gives flag true and
		// errCode 0. 7 gives flag false and errCode 7.
		if ((code & 0xFFFFFF00) == EMV_ER_RET) {
			status = true;
			ret.setFlag(status);
			ret.setErrCode(0);
			ret.setEMVCode(code & 0x000000FF);
		} else {
			if (code == 0) {
				status = true;
			}
			ret.setFlag(status);
			ret.setErrCode(code);
			ret.setEMVCode(0);
		}

		ret.setData(null);

		return ret;
	}

	/**
	 * 打开 Open emv interface.
	 * 
	 * @param mode
	 *            打开模式 open mode
	 * @return the int 返回错误码 error code, 0 on success.
	 */
	public int open(int mode) {
		// Stored before the service call and even if the open fails, so a later openService
		// retries with this mode.
		openMode = mode;
		int code = CommonConstants.SDK_UNKNOWN_ER;
		try {
			if (emvManager != null) {
				// open checks binder liveness itself and rebinds if the binder is dead. Because
				// bindService reassigns the field, the EMVOpen call below goes through the new
				// proxy. If the lookup now fails, that call throws on null and the catch turns it
				// into GET_SERVICE_MID_ER.
				if (!emvManager.asBinder().isBinderAlive()
						|| !emvManager.asBinder().pingBinder()) {
					bindService();
				}

				code = emvManager.EMVOpen(mode);
			} else {
				code = CommonConstants.GET_SERVICE_MGR_ER;
			}
		} catch (Exception e) {
			crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
			code = CommonConstants.GET_SERVICE_MID_ER;
		}

		// After a successful open, a display-frame poll thread starts only if a callback is
		// registered and no poll thread has claimed the runnable. The runnable's own locked check
		// stops a second thread if two starts race.
		if (code == 0) {
			if (callbackRunnable.getCallback() != null
					&& callbackRunnable.stopped) {
				new Thread(callbackRunnable).start();
			}
		}

		return code;
	}

	/**
	 * 关闭 Close int.
	 * 
	 * @return the int 返回错误码 error code, 0 on success.
	 */
	public int close() {
		int code = CommonConstants.SDK_UNKNOWN_ER;
		try {
			if (emvManager != null) {
				ensureServiceAlive(emvManager.asBinder(), TAG);
				code = emvManager.EMVClose();
			} else {
				code = CommonConstants.GET_SERVICE_MGR_ER;
			}
		} catch (Exception e) {
			crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
			code = CommonConstants.GET_SERVICE_MID_ER;
		}

		// The stop flag is raised only when the service accepted the close. The poll thread sees
		// it at the top of its next pass, after any poll or sleep already under way.
		if (code == 0) {
			callbackRunnable.setStop(true);
		}

		return code;
	}

	/**
	 * The service answers with a bare int, so the result comes from codeToRetData and data is
	 * always null.
	 */
	public EMVRetData setFixedData(byte[] dataIn, int timeout) {
		EMVRetData ret = new EMVRetData();
		String dataStr = HexDump.toHexString(dataIn);
		int code = CommonConstants.SDK_UNKNOWN_ER;
		try {
			if (emvManager != null) {
				ensureServiceAlive(emvManager.asBinder(), TAG);
				code = emvManager.EMVSetFixedData(dataStr, timeout);
			} else {
				code = CommonConstants.GET_SERVICE_MGR_ER;
			}
		} catch (Exception e) {
			crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
			code = CommonConstants.GET_SERVICE_MID_ER;
		}

		ret = codeToRetData(code);

		return ret;
	}

	/**
	 * Starts a transaction and returns the start code at once. The final result arrives later
	 * through transactionCallback.onTransactionFinish on a separate thread, and only when the
	 * start code is 0. Display-frame requests during the transaction are served by the
	 * CallbackRunnable thread started below.
	 */
	public int beginTransaction(
			final EMVTransactionCallback transactionCallback, byte[] data,
			final int timeout) {
		String dataStr = HexDump.toHexString(data);
		int code = CommonConstants.SDK_UNKNOWN_ER;
		crashHandler.logShowSwitch("d", TAG + "--" + "beginTransaction is call");
		try {
			if (emvManager != null) {
				ensureServiceAlive(emvManager.asBinder(), TAG);
				// The service call is given 2 as its timeout. The caller's timeout is used only to
				// bound the result-polling loop below.
				code = emvManager.EMVBeginTransaction(dataStr, 2);
			} else {
				code = CommonConstants.GET_SERVICE_MGR_ER;
			}
		} catch (Exception e) {
			crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
			code = CommonConstants.GET_SERVICE_MID_ER;
		}

		// This check reads the getter and isStop rather than the field directly, but the condition
		// is the same as in open.
		if (code == 0) {
			if (callbackRunnable.getCallback() != null) {
				if (callbackRunnable.isStop()) {
					crashHandler.logShowSwitch("d", TAG + "--"
							+ "beginTransaction is call");
					new Thread(callbackRunnable).start();
				}
			}
		}

		if (code == 0) {
			new Thread() {
				@Override
				public void run() {
					EMVRetData ret = null;
					// Worked case: timeout 10 allows 15 passes of getBeginTransactionResult(1).
					// The loop does not sleep between passes, so its pace depends on how long each
					// service poll waits. If timeout is -5 or lower, the loop never runs and the
					// callback is never called.
					int times_out = timeout + MAX_RETRIES;

					while (times_out > 0) {
						times_out--;
						ret = getBeginTransactionResult(1);
						crashHandler.logShowSwitch("d", TAG + "--"
								+ "getBeginTransactionResult ErrCode="
								+ ret.getErrCode());
						// ErrCode 3 means poll again while passes remain. On the last pass, where
						// times_out has reached 0, a code-3 result is handed to the callback as
						// the final result.
						if ((ret.getErrCode() == 3) && (times_out > 0)) {
							continue;
						}

						if (ret.getErrCode() == 0) {
							crashHandler.logShowSwitch("d", TAG + "--"
									+ "getBeginTransactionResult EMVCode="
									+ ret.getEMVCode());
						}

						// Called exactly once per loop run with the first result that is not a
						// code-3 retry. That result comes from codeToRetData, so it carries no
						// data.
						transactionCallback.onTransactionFinish(ret);
						crashHandler.logShowSwitch("d", TAG + "--"
								+ "EMVInterface onTransactionFinish");
						break;
					}
				}
			}.start();
		}

		return code;
	}

	/**
	 * String reply, decoded by parseRetData. A payload is returned only when the status is a
	 * 0x210100xx code.
	 */
	public EMVRetData onlineProcessing(byte[] data, int timeout) {
		EMVRetData ret = new EMVRetData();
		String dataStr = HexDump.toHexString(data);
		String retStr = "10000000";
		try {
			if (emvManager != null) {
				ensureServiceAlive(emvManager.asBinder(), TAG);
				retStr = emvManager.EMVOnlineProcessing(dataStr, timeout);
			} else {
				// The fallback strings for a missing proxy and for an exception go through
				// parseRetData like a service reply. Callers therefore see them as ordinary
				// failing errCodes, not as GET_SERVICE_MGR_ER or GET_SERVICE_MID_ER.
				retStr = "10000001";
			}
		} catch (Exception e) {
			crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
			retStr = "10000002";
		}

		ret = parseRetData(retStr);

		return ret;
	}

	/**
	 * Status-only call: codeToRetData gives flag, errCode and EMVCode, with null data.
	 */
	public EMVRetData setFixedAppData(byte[] data, int timeout) {
		EMVRetData ret = new EMVRetData();
		String dataStr = HexDump.toHexString(data);
		int code = CommonConstants.SDK_UNKNOWN_ER;
		try {
			if (emvManager != null) {
				ensureServiceAlive(emvManager.asBinder(), TAG);
				code = emvManager.EMVSetFixedAppData(dataStr, timeout);
			} else {
				code = CommonConstants.GET_SERVICE_MGR_ER;
			}
		} catch (Exception e) {
			crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
			code = CommonConstants.GET_SERVICE_MID_ER;
		}

		ret = codeToRetData(code);

		return ret;
	}

	/**
	 * Same flow as onlineProcessing, with a different service method. Any selection payload is
	 * available only under a 0x210100xx status.
	 */
	public EMVRetData selectApp(byte[] data, int timeout) {
		EMVRetData ret = new EMVRetData();
		String dataStr = HexDump.toHexString(data);
		String retStr = "10000000";
		try {
			if (emvManager != null) {
				ensureServiceAlive(emvManager.asBinder(), TAG);
				retStr = emvManager.EMVSelectApp(dataStr, timeout);
			} else {
				retStr = "10000001";
			}
		} catch (Exception e) {
			crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
			retStr = "10000002";
		}

		ret = parseRetData(retStr);

		return ret;
	}

	/**
	 * Same string-reply flow as selectApp. Only the service method differs.
	 */
	public EMVRetData selectLastApp(byte[] data, int timeout) {
		EMVRetData ret = new EMVRetData();
		String dataStr = HexDump.toHexString(data);
		String retStr = "10000000";
		try {
			if (emvManager != null) {
				ensureServiceAlive(emvManager.asBinder(), TAG);
				retStr = emvManager.EMVSelectLastApp(dataStr, timeout);
			} else {
				retStr = "10000001";
			}
		} catch (Exception e) {
			crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
			retStr = "10000002";
		}

		ret = parseRetData(retStr);

		return ret;
	}

	public EMVRetData initApp(byte[] data, int timeout) {
		EMVRetData ret = new EMVRetData();
		String dataStr = HexDump.toHexString(data);
		String retStr = "10000000";
		try {
			if (emvManager != null) {
				ensureServiceAlive(emvManager.asBinder(), TAG);
				retStr = emvManager.EMVInitApp(dataStr, timeout);
			} else {
				retStr = "10000001";
			}
		} catch (Exception e) {
			crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
			retStr = "10000002";
		}

		ret = parseRetData(retStr);

		return ret;
	}

	/**
	 * Takes no byte payload. The int reply is split by codeToRetData.
	 */
	public EMVRetData offlineDataAuth(int mode, int timeout) {
		int code = CommonConstants.SDK_UNKNOWN_ER;
		try {
			if (emvManager != null) {
				ensureServiceAlive(emvManager.asBinder(), TAG);
				code = emvManager.EMVOfflineDataAuth(mode, timeout);
			} else {
				code = CommonConstants.GET_SERVICE_MGR_ER;
			}
		} catch (Exception e) {
			crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
			code = CommonConstants.GET_SERVICE_MID_ER;
		}

		return codeToRetData(code);
	}

	/**
	 * String reply handled as in onlineProcessing. A zero status yields no data.
	 */
	public EMVRetData terminalRiskMgn(byte[] data, int timeout) {
		EMVRetData ret = new EMVRetData();
		String dataStr = HexDump.toHexString(data);
		String retStr = "10000000";
		try {
			if (emvManager != null) {
				ensureServiceAlive(emvManager.asBinder(), TAG);
				retStr = emvManager.EMVTerminalRiskMgn(dataStr, timeout);
			} else {
				retStr = "10000001";
			}
		} catch (Exception e) {
			crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
			retStr = "10000002";
		}

		ret = parseRetData(retStr);

		return ret;

	}

	/**
	 * Uses only a timeout. The reply string is split by parseRetData.
	 */
	public EMVRetData readAppData(int timeout) {
		EMVRetData ret = new EMVRetData();
		String retStr = "10000000";
		try {
			if (emvManager != null) {
				ensureServiceAlive(emvManager.asBinder(), TAG);
				retStr = emvManager.EMVReadAppData(timeout);
			} else {
				retStr = "10000001";
			}
		} catch (Exception e) {
			crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
			retStr = "10000002";
		}

		ret = parseRetData(retStr);

		return ret;
	}

	public EMVRetData handleLimitFunc(int timeout) {
		EMVRetData ret = new EMVRetData();

		String retStr = "10000000";
		try {
			if (emvManager != null) {
				ensureServiceAlive(emvManager.asBinder(), TAG);
				retStr = emvManager.EMVHandleLimitFunc(timeout);
			} else {
				retStr = "10000001";
			}
		} catch (Exception e) {
			crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
			retStr = "10000002";
		}

		ret = parseRetData(retStr);

		return ret;
	}

	/**
	 * Passes mode straight through as an int. The reply string is decoded by parseRetData.
	 */
	public EMVRetData cardholderVerify(int mode, int timeout) {
		EMVRetData ret = new EMVRetData();
		String retStr = "10000000";
		try {
			if (emvManager != null) {
				ensureServiceAlive(emvManager.asBinder(), TAG);
				retStr = emvManager.EMVCardholderVerify(mode, timeout);
			} else {
				retStr = "10000001";
			}
		} catch (Exception e) {
			crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
			retStr = "10000002";
		}

		ret = parseRetData(retStr);

		return ret;
	}

	public EMVRetData behaviorAnalysis(int mode, int timeout) {
		EMVRetData ret = new EMVRetData();
		String retStr = "10000000";
		try {
			if (emvManager != null) {
				ensureServiceAlive(emvManager.asBinder(), TAG);
				retStr = emvManager.EMVBehaviorAnalysis(mode, timeout);
			} else {
				retStr = "10000001";
			}
		} catch (Exception e) {
			crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
			retStr = "10000002";
		}

		ret = parseRetData(retStr);

		return ret;
	}

	/**
	 * Status-only update. The int reply goes through codeToRetData, so data is null even on
	 * success.
	 */
	public EMVRetData updateEMVL2Data(byte[] data, int timeout) {
		String dataStr = HexDump.toHexString(data);
		int code = CommonConstants.SDK_UNKNOWN_ER;
		try {
			if (emvManager != null) {
				ensureServiceAlive(emvManager.asBinder(), TAG);
				code = emvManager.EMVUpdateEMVL2Data(dataStr, timeout);
			} else {
				code = CommonConstants.GET_SERVICE_MGR_ER;
			}
		} catch (Exception e) {
			crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
			code = CommonConstants.GET_SERVICE_MID_ER;
		}

		return codeToRetData(code);
	}

	public EMVRetData getEMVL2Data(byte[] data, int timeout) {
		EMVRetData ret = new EMVRetData();
		String dataStr = HexDump.toHexString(data);
		String retStr = "10000000";
		try {
			if (emvManager != null) {
				ensureServiceAlive(emvManager.asBinder(), TAG);
				retStr = emvManager.EMVGetEMVL2Data(dataStr, timeout);
			} else {
				retStr = "10000001";
			}
		} catch (Exception e) {
			crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
			retStr = "10000002";
		}

		ret = parseRetData(retStr);

		return ret;
	}

	/**
	 * Unlike the other string calls, the raw reply is logged before parsing, which helps when the
	 * parsed result has no data.
	 */
	public EMVRetData getEMVL2AppData(byte[] data, int timeout) {
		EMVRetData ret = new EMVRetData();
		String dataStr = HexDump.toHexString(data);
		String retStr = "10000000";
		try {
			if (emvManager != null) {
				ensureServiceAlive(emvManager.asBinder(), TAG);
				retStr = emvManager.EMVGetEMVL2AppData(dataStr, timeout);
				crashHandler.logShowSwitch("d", TAG + "--" + "getEMVL2AppData result="
						+ retStr);
			} else {
				retStr = "10000001";
			}
		} catch (Exception e) {
			crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
			retStr = "10000002";
		}

		ret = parseRetData(retStr);

		return ret;
	}

	/**
	 * Both config values go to the service as plain ints. The result is status only.
	 */
	public EMVRetData setConfig(int configId, int configValue, int timeout) {
		EMVRetData ret = new EMVRetData();
		int code = CommonConstants.SDK_UNKNOWN_ER;
		try {
			if (emvManager != null) {
				ensureServiceAlive(emvManager.asBinder(), TAG);
				code = emvManager.EMVSetConfig(configId, configValue, timeout);
			} else {
				code = CommonConstants.GET_SERVICE_MGR_ER;
			}
		} catch (Exception e) {
			crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
			code = CommonConstants.GET_SERVICE_MID_ER;
		}

		ret = codeToRetData(code);

		return ret;
	}

	public EMVRetData initAIDList(int timeout) {
		EMVRetData ret = new EMVRetData();
		int code = CommonConstants.SDK_UNKNOWN_ER;
		try {
			if (emvManager != null) {
				ensureServiceAlive(emvManager.asBinder(), TAG);
				code = emvManager.EMVInitAIDList(timeout);
			} else {
				code = CommonConstants.GET_SERVICE_MGR_ER;
			}
		} catch (Exception e) {
			crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
			code = CommonConstants.GET_SERVICE_MID_ER;
		}

		ret = codeToRetData(code);

		return ret;
	}

	/**
	 * Status-only deletion keyed by the hex string of data.
	 */
	public EMVRetData delAIDData(byte[] data, int timeout) {
		EMVRetData ret = new EMVRetData();
		String dataStr = HexDump.toHexString(data);
		int code = CommonConstants.SDK_UNKNOWN_ER;
		try {
			if (emvManager != null) {
				ensureServiceAlive(emvManager.asBinder(), TAG);
				code = emvManager.EMVDelAIDData(dataStr, timeout);
			} else {
				code = CommonConstants.GET_SERVICE_MGR_ER;
			}
		} catch (Exception e) {
			crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
			code = CommonConstants.GET_SERVICE_MID_ER;
		}

		ret = codeToRetData(code);

		return ret;
	}

	public EMVRetData setAIDListData(int mode, byte[] data, int timeout) {
		EMVRetData ret = new EMVRetData();
		String dataStr = HexDump.toHexString(data);
		int code = CommonConstants.SDK_UNKNOWN_ER;
		try {
			if (emvManager != null) {
				ensureServiceAlive(emvManager.asBinder(), TAG);
				code = emvManager.EMVSetAIDListData(mode, dataStr, timeout);
			} else {
				code = CommonConstants.GET_SERVICE_MGR_ER;
			}
		} catch (Exception e) {
			crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
			code = CommonConstants.GET_SERVICE_MID_ER;
		}

		ret = codeToRetData(code);

		return ret;
	}

	public EMVRetData importPubkey(byte[] data, int timeout) {
		EMVRetData ret = new EMVRetData();
		String dataStr = HexDump.toHexString(data);
		int code = CommonConstants.SDK_UNKNOWN_ER;
		try {
			if (emvManager != null) {
				ensureServiceAlive(emvManager.asBinder(), TAG);
				code = emvManager.EMVImportPubkey(dataStr, timeout);
			} else {
				code = CommonConstants.GET_SERVICE_MGR_ER;
			}
		} catch (Exception e) {
			crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
			code = CommonConstants.GET_SERVICE_MID_ER;
		}

		ret = codeToRetData(code);

		return ret;
	}

	/**
	 * Both byte arrays are converted separately and sent as two string arguments.
	 */
	public EMVRetData delPubkey(byte[] data, byte[] index, int timeout) {
		EMVRetData ret = new EMVRetData();
		String dataStr = HexDump.toHexString(data);
		String indexStr = HexDump.toHexString(index);
		int code = CommonConstants.SDK_UNKNOWN_ER;
		try {
			if (emvManager != null) {
				ensureServiceAlive(emvManager.asBinder(), TAG);
				code = emvManager.EMVDelPubkey(dataStr, indexStr, timeout);
			} else {
				code = CommonConstants.GET_SERVICE_MGR_ER;
			}
		} catch (Exception e) {
			crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
			code = CommonConstants.GET_SERVICE_MID_ER;
		}

		ret = codeToRetData(code);

		return ret;
	}

	/**
	 * Key information comes back in the payload, and only under a 0x210100xx status.
	 */
	public EMVRetData getPubkeyInfo(byte[] data, int timeout) {
		EMVRetData ret = new EMVRetData();
		String dataStr = HexDump.toHexString(data);
		String retStr = "10000000";
		try {
			if (emvManager != null) {
				ensureServiceAlive(emvManager.asBinder(), TAG);
				retStr = emvManager.EMVGetPubkeyInfo(dataStr, timeout);
			} else {
				retStr = "10000001";
			}
		} catch (Exception e) {
			crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
			retStr = "10000002";
		}

		ret = parseRetData(retStr);

		return ret;
	}

	/**
	 * String reply parsed as above. mode is forwarded unchanged.
	 */
	public EMVRetData readICCardPurchaseLog(int mode, int timeout) {
		EMVRetData ret = new EMVRetData();
		String retStr = "10000000";
		try {
			if (emvManager != null) {
				ensureServiceAlive(emvManager.asBinder(), TAG);
				retStr = emvManager.EMVReadICCardPurchaseLog(mode, timeout);
			} else {
				retStr = "10000001";
			}
		} catch (Exception e) {
			crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
			retStr = "10000002";
		}

		ret = parseRetData(retStr);
		return ret;
	}

	public EMVRetData readICCardCreditForLoadLog(int mode, int timeout) {
		EMVRetData ret = new EMVRetData();
		String retStr = "10000000";
		try {
			if (emvManager != null) {
				ensureServiceAlive(emvManager.asBinder(), TAG);
				retStr = emvManager.EMVReadICCardCreditForLoadLog(mode, timeout);
			} else {
				retStr = "10000001";
			}
		} catch (Exception e) {
			crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
			retStr = "10000002";
		}

		ret = parseRetData(retStr);
		return ret;
	}

	/**
	 * The version text, if any, is returned as data bytes only under a 0x210100xx status.
	 */
	public EMVRetData getVersion(int mode, int timeout) {
		EMVRetData ret = new EMVRetData();
		String retStr = "10000000";
		try {
			if (emvManager != null) {
				ensureServiceAlive(emvManager.asBinder(), TAG);
				retStr = emvManager.EMVGetVersion(mode, timeout);
			} else {
				retStr = "10000001";
			}
		} catch (Exception e) {
			crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
			retStr = "10000002";
		}

		ret = parseRetData(retStr);
		return ret;
	}

	public EMVRetData getData(byte[] data, int timeout) {
		EMVRetData ret = new EMVRetData();
		String dataStr = HexDump.toHexString(data);
		String retStr = "10000000";
		try {
			if (emvManager != null) {
				ensureServiceAlive(emvManager.asBinder(), TAG);
				retStr = emvManager.EMVGetData(dataStr, timeout);
			} else {
				retStr = "10000001";
			}
		} catch (Exception e) {
			crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
			retStr = "10000002";
		}

		ret = parseRetData(retStr);
		return ret;
	}

	public EMVRetData getLastRecord(int timeout) {
		EMVRetData ret = new EMVRetData();
		String retStr = "10000000";
		try {
			if (emvManager != null) {
				ensureServiceAlive(emvManager.asBinder(), TAG);
				retStr = emvManager.EMVGetLastRecord(timeout);
			} else {
				retStr = "10000001";
			}
		} catch (Exception e) {
			crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
			retStr = "10000002";
		}

		ret = parseRetData(retStr);
		return ret;
	}

	public EMVRetData getRecordIndexForCardNo(int timeout) {
		EMVRetData ret = new EMVRetData();
		String retStr = "10000000";
		try {
			if (emvManager != null) {
				ensureServiceAlive(emvManager.asBinder(), TAG);
				retStr = emvManager.EMVGetRecordIndexForCardNo(timeout);
			} else {
				retStr = "10000001";
			}
		} catch (Exception e) {
			crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
			retStr = "10000002";
		}

		ret = parseRetData(retStr);
		return ret;
	}

	public EMVRetData getRecordForCardNo(byte[] data, int timeout) {
		EMVRetData ret = new EMVRetData();
		String dataStr = HexDump.toHexString(data);
		String retStr = "10000000";
		try {
			if (emvManager != null) {
				ensureServiceAlive(emvManager.asBinder(), TAG);
				retStr = emvManager.EMVGetRecordForCardNo(dataStr, timeout);
			} else {
				retStr = "10000001";
			}
		} catch (Exception e) {
			crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
			retStr = "10000002";
		}

		ret = parseRetData(retStr);
		return ret;
	}

	/**
	 * Generic pass-through: the command bytes are converted with HexDump, and the reply is split
	 * by parseRetData.
	 */
	public EMVRetData extCmd(byte[] data, int timeout) {
		EMVRetData ret = new EMVRetData();
		String dataStr = HexDump.toHexString(data);
		String retStr = "10000000";
		try {
			if (emvManager != null) {
				ensureServiceAlive(emvManager.asBinder(), TAG);
				retStr = emvManager.EMVExtCmd(dataStr, timeout);
			} else {
				retStr = "10000001";
			}
		} catch (Exception e) {
			crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
			retStr = "10000002";
		}

		ret = parseRetData(retStr);
		return ret;
	}

	// 设置显示回调接口
	public int setDisplayFrameCallback(EMVDisplayFrameCallback callback,
			int timeout) {
		// Always returns 0, and timeout is not used. A null callback still starts a thread if none
		// is running, but that thread finds no callback and ends at once. A non-null callback
		// replaces the old one, and the running thread reads the field at the start of each pass.
		callbackRunnable.setCallback(callback);
		if (callbackRunnable.stopped) {
			new Thread(callbackRunnable).start();
		}
		return 0;
	}

	/**
	 * 调用显示回调
	 */
	public class CallbackRunnable implements Runnable{
		/**
		 * Starts true. Only run sets it false, and run, close and finalize set it back to true.
		 * The starting sites read it to decide whether to launch a thread.
		 */
		private volatile boolean stopped; // 是否结束

		private EMVDisplayFrameCallback callback;

		public EMVDisplayFrameCallback getCallback() {
			return callback;
		}

		public void setCallback(EMVDisplayFrameCallback callback) {
			this.callback = callback;
		}

		public boolean isStop() {
			return stopped;
		}

		public void setStop(boolean stop) {
			this.stopped = stop;
		}

		/**
		 * A new runnable is in the stopped state, so the first start call is allowed to run its
		 * loop.
		 */
		public CallbackRunnable() {
			stopped = true;
			callback = null;
		}

		@Override
		public void run() {
			// Cleared first so that no second thread is started while this one polls. A thread
			// started while another already polls finds it cleared and ends at once.
			synchronized (this) {
				if (!stopped) {
					return;
				}
				stopped = false;
			}
			// Loops until stopped is raised or the callback is found null. Each pass polls the
			// service once for a display frame with a timeout of 1.
			while (true) {
				if (stopped) {
					break;
				}

				// Read into a local so that the null check and the lock act on one object even if
				// the field changes mid-pass.
				EMVDisplayFrameCallback current = callback;
				if (current != null) {
					EMVDisplayFrame param = null;
					EMVDisplayFrameReponse ret = null;

					param = getDisplayFrame(1);
					// Code 3 means no frame is ready yet, so the thread waits 100 ms and polls
					// again. An interrupt is logged and does not end the loop.
					if (param.getErrCode() == 0x03) {
						try {
							Thread.sleep(100);
							continue;
						} catch (InterruptedException e) {
							crashHandler.logShowSwitch("e", TAG + "--"
									+ e.getLocalizedMessage());
							continue;
						}
					} else if (param.getErrCode() == 0) {

						// Locks the callback object read before this pass. The check below rereads
						// the field, because finalize() or setDisplayFrameCallback may have
						// cleared it.
						synchronized (current) {
							crashHandler.logShowSwitch(
									"d",
									TAG
											+ "--"
											+ "callback.onDisplayFrameRequest param.errcode="
											+ HexDump.toHexString(param
													.getErrCode()));
							if (callback == null) {
								crashHandler.logShowSwitch("e", TAG + "--"
										+ "callback==null");
								break;
							}
							ret = current.onDisplayFrameRequest(param);
							crashHandler.logShowSwitch(
									"d",
									TAG
											+ "--"
											+ "callback.onDisplayFrameRequest_ret="
											+ HexDump.toHexString(ret
													.getErrCode()));
							// The callback's errCode and timeout are sent back to the service. A
							// nonzero send result is only logged; the loop goes on.
							int code = sendDisplayFrameResponse(
									ret.getErrCode(), ret.getTimeout());
							if (code != 0) {
								crashHandler.logShowSwitch("d", TAG + "--"
										+ "displayFrameResponse_error="
										+ HexDump.toHexString(code));
							}
						}
					} else {
						// Any other nonzero code, including service-missing and exception codes
						// from getDisplayFrame, also waits 100 ms and retries. Only stopped or a
						// null callback ends the loop.
						try {
							Thread.sleep(100);
							continue;
						} catch (InterruptedException e) {
							crashHandler.logShowSwitch("e", TAG + "--"
									+ e.getLocalizedMessage());
							continue;
						}
					}

					// Pause after each handled frame before the next poll.
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						crashHandler.logShowSwitch("e", TAG + "--"
								+ e.getLocalizedMessage());
					}
				} else {
					crashHandler.logShowSwitch("e", TAG + "--"
							+ "callback==null");
					break;
				}
			}
			// Reset on every exit path of the loop so that a later open, beginTransaction,
			// continueTransaction or setDisplayFrameCallback can start a fresh thread.
			stopped = true;
		}
	}

	/**
	 * 获得显示框
	 * 
	 * @param timeout
	 * @return
	 */
	private EMVDisplayFrame getDisplayFrame(int timeout) {
		// Decodes one display-frame reply. The first 8 characters hold the status, the next 16 a
		// header, then the title, then the content. Any decode failure, such as a null reply or a
		// title length longer than the reply, ends in the catch block with GET_SERVICE_MID_ER.
		EMVDisplayFrame ret = new EMVDisplayFrame();
		ret.setErrCode(CommonConstants.SDK_UNKNOWN_ER);
		try {
			if (emvManager != null) {
				ensureServiceAlive(emvManager.asBinder(), TAG);
				String result = emvManager.EMVDisplayFrameGet(timeout);
				// A nonzero status is stored as is, and no further fields are filled. The run loop
				// treats code 3 as not ready.
				byte[] retBytes = HexDump.hexStringToByteArray(result.substring(0, 8));
				int errcode = HexDump.bytesToInt(retBytes, 0);
				ret.setErrCode(errcode);
				
				// Only a zero code with at least a full header is decoded. A zero-code reply
				// shorter than 24 chars gets errCode 11.
				if (errcode == 0 && result.length() >= 24) {
					crashHandler.logShowSwitch("d", TAG + "--"
							+ "EMVDisplayFrameGet_result=" + result);
					
					// The 16 characters yield the 8 header bytes read below as data[0] to data[7].
					String tempStr = result.substring(8, 8 + 16);
					crashHandler.logShowSwitch("d", TAG + "--"
							+ "EMVDisplayFrameGet_ATR=" + tempStr);
					
					byte[] data = HexDump.hexStringToByteArray(tempStr
							.toString());
					ret.setFrameType(data[0]);
					// Bits of data[1]: 0x01 OK, 0x02 cancel, 0x04 direction, 0x08 function. For
					// example, 0x05 enables OK and direction only.
					boolean btn = (data[1] & 0x01) != 0;
					ret.setBtnOK(btn);
					btn = (data[1] & 0x02) != 0;
					ret.setBtnCancel(btn);
					btn = (data[1] & 0x04) != 0;
					ret.setBtnDirection(btn);
					btn = (data[1] & 0x08) != 0;
					ret.setBtnFunction(btn);
					ret.setTitleAlign(data[2]);
					ret.setContentAlign(data[3]);
					// Little-endian 16-bit value: data[4]=0x34 and data[5]=0x12 give 0x34 + 0x1200
					// = 0x1234.
					ret.setRfu((data[4] & 0xff) + ((data[5] & 0xff) << 8));
					
					crashHandler.logShowSwitch("d", TAG + "--"
							+ "EMVDisplayFrameGet_data[0]=" + data[0]);
					crashHandler.logShowSwitch("d", TAG + "--"
							+ "EMVDisplayFrameGet_data[1]=" + data[1]);
					crashHandler.logShowSwitch("d", TAG + "--"
							+ "EMVDisplayFrameGet_data[2]=" + data[2]);
					crashHandler.logShowSwitch("d", TAG + "--"
							+ "EMVDisplayFrameGet_data[3]=" + data[3]);
					crashHandler.logShowSwitch("d", TAG + "--"
							+ "EMVDisplayFrameGet_data[4]=" + data[4]);
					crashHandler.logShowSwitch("d", TAG + "--"
							+ "EMVDisplayFrameGet_data[5]=" + data[5]);
					crashHandler.logShowSwitch("d", TAG + "--"
							+ "EMVDisplayFrameGet_data[6]=" + data[6]);
					crashHandler.logShowSwitch("d", TAG + "--"
							+ "EMVDisplayFrameGet_data[7]=" + data[7]);
					
					// The title length in bytes, also little-endian. data[6]=0x05 and data[7]=0x00
					// give 5 bytes, that is 10 characters of the reply.
					int titleLen = (data[6] & 0xff) + ((data[7] & 0xff) << 8);
					
					crashHandler.logShowSwitch("d", TAG + "--"
							+ "EMVDisplayFrameGet_ATR=" + tempStr);
					crashHandler.logShowSwitch("d", TAG + "--"
							+ "EMVDisplayFrameGet_FrameType=" + ret.getFrameType());
					crashHandler.logShowSwitch("d", TAG + "--"
							+ "EMVDisplayFrameGet_BtnOK=" + ret.isBtnOK());
					crashHandler.logShowSwitch("d", TAG + "--"
							+ "EMVDisplayFrameGet_BtnCancel=" + ret.isBtnCancel());
					crashHandler.logShowSwitch("d", TAG + "--"
							+ "EMVDisplayFrameGet_BtnDirection="
							+ ret.isBtnDirection());
					crashHandler.logShowSwitch("d", TAG + "--"
							+ "EMVDisplayFrameGet_BtnFunction="
							+ ret.isBtnFunction());
					crashHandler.logShowSwitch("d", TAG + "--"
							+ "EMVDisplayFrameGet_TitleAlign=" + ret.getTitleAlign());
					crashHandler.logShowSwitch("d", TAG + "--"
							+ "EMVDisplayFrameGet_ContentAlign="
							+ ret.getContentAlign());
					crashHandler.logShowSwitch("d", TAG + "--"
							+ "EMVDisplayFrameGet_rfu=" + ret.getRfu());
					crashHandler.logShowSwitch("d", TAG + "--"
							+ "EMVDisplayFrameGet_titleLen=" + titleLen);
					
					// With titleLen 5, the title spans characters 24 to 34 and the content starts
					// at 34. titleLen 0 yields an empty title.
					String titleStr = result.substring(8 + 16, 8 + 16
							+ (titleLen * 2));
					crashHandler.logShowSwitch("d", TAG + "--"
							+ "EMVDisplayFrameGet_titleATR=" + titleStr);
					// Title and content bytes are decoded as GBK text. An encoding failure would
					// fall into the catch block.
					ret.setTitle(new String(HexDump.hexStringToByteArray(titleStr
							.toString()), "GBK"));
					
					crashHandler.logShowSwitch("d", TAG + "--"
							+ "EMVDisplayFrameGet_title=" + ret.getTitle());
					
					// The content is everything after the title, so it may be empty.
					String contentStr = result.substring(8 + 16 + (titleLen * 2));
					crashHandler.logShowSwitch("d", TAG + "--"
							+ "EMVDisplayFrameGet_contentATR=" + contentStr);
					ret.setContent(new String(HexDump.hexStringToByteArray(
							contentStr.toString()), "GBK"));
					crashHandler.logShowSwitch("d", TAG + "--"
							+ "EMVDisplayFrameGet_content=" + ret.getContent());
				} else if (errcode == 0) {
					ret.setErrCode(11);
					crashHandler.logShowSwitch("d", TAG + "--"
							+ "EMVDisplayFrameGet_result.length()= "
							+ result.length() + " too short");
				}
			} else {
				ret.setErrCode(CommonConstants.GET_SERVICE_MGR_ER);
			}
		} catch (Exception e) {
			crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
			ret.setErrCode(CommonConstants.GET_SERVICE_MID_ER);
		}
		return ret;
	}

	// 发送显示框响应
	private int sendDisplayFrameResponse(int errCode, int timeout) {
		// Used only by the poll thread, to report the callback's answer for the frame it just
		// handled. It returns the service's int unchanged.
		int code = CommonConstants.SDK_UNKNOWN_ER;
		try {
			if (emvManager != null) {
				ensureServiceAlive(emvManager.asBinder(), TAG);
				code = emvManager.EMVDisplayFrameResponse(errCode, timeout);
			} else {
				code = CommonConstants.GET_SERVICE_MGR_ER;
			}
		} catch (Exception e) {
			crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
			code = CommonConstants.GET_SERVICE_MID_ER;
		}
		return code;
	}

	/**
	 * A public, separate service call, not used by the poll thread. The raw int is returned
	 * without splitting through codeToRetData.
	 */
	public int setDisplayFrameResult(int result, int timeout) {
		int code = CommonConstants.SDK_UNKNOWN_ER;
		try {
			if (emvManager != null) {
				ensureServiceAlive(emvManager.asBinder(), TAG);
				code = emvManager.EMVDisplayFrameSetResult(result, timeout);
			} else {
				code = CommonConstants.GET_SERVICE_MGR_ER;
			}
		} catch (Exception e) {
			crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
			code = CommonConstants.GET_SERVICE_MID_ER;
		}
		return code;
	}

	@Override
	public void finalize() throws Throwable {
		// Raising stopped ends the poll loop at its next pass. Clearing the callback also makes a
		// thread already inside a frame break at its recheck under the lock.
		callbackRunnable.setStop(true);
		callbackRunnable.setCallback(null);
		super.finalize();
	}

	/**
	 * Shared by all transaction and display methods of this instance. The single object is what
	 * lets the stopped flag prevent duplicate poll threads.
	 */
	private CallbackRunnable callbackRunnable = new CallbackRunnable();

	/**
	 * Takes only a timeout. The result is status only, via codeToRetData.
	 */
	public EMVRetData delAllCAPubkey(int timeout) {
		int code = CommonConstants.SDK_UNKNOWN_ER;
		try {
			if (emvManager != null) {
				ensureServiceAlive(emvManager.asBinder(), TAG);
				code = emvManager.EMVDelAllCAPubkey(timeout);
			} else {
				code = CommonConstants.GET_SERVICE_MGR_ER;
			}
		} catch (Exception e) {
			crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
			code = CommonConstants.GET_SERVICE_MID_ER;
		}

		return codeToRetData(code);
	}

	/**
	 * The parameter bytes are sent as a string. The int reply becomes a status-only EMVRetData.
	 */
	public EMVRetData setICCardParam(byte[] data, int timeout) {
		String dataStr = HexDump.toHexString(data);
		int code = CommonConstants.SDK_UNKNOWN_ER;
		try {
			if (emvManager != null) {
				ensureServiceAlive(emvManager.asBinder(), TAG);
				code = emvManager.EMVSetICCardParam(dataStr, timeout);
			} else {
				code = CommonConstants.GET_SERVICE_MGR_ER;
			}
		} catch (Exception e) {
			crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
			code = CommonConstants.GET_SERVICE_MID_ER;
		}
		return codeToRetData(code);
	}

	/**
	 * A string reply is parsed by parseRetData, so a 0x210100xx result carries its payload to the
	 * transaction callback. If the proxy is missing or a call throws, only errCode is set on a
	 * fresh EMVRetData.
	 */
	private EMVRetData getContinueTransactionResult(int timeout) {

		EMVRetData ret = new EMVRetData();

		try {
			if (emvManager != null) {
				ensureServiceAlive(emvManager.asBinder(), TAG);

				String retStr = emvManager
						.EMVContinueTransactionGetResult(timeout);

				ret = parseRetData(retStr);

			} else {
				ret.setErrCode(CommonConstants.GET_SERVICE_MGR_ER);
			}
		} catch (Exception e) {
			crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
			ret.setErrCode(CommonConstants.GET_SERVICE_MID_ER);
		}

		return ret;
	}

	/**
	 * Same two-thread pattern as beginTransaction: the start code is returned at once, and the
	 * final result is delivered through onTransactionFinish only when the start code is 0.
	 */
	public int continueTransaction(
			final EMVTransactionCallback transactionCallback, byte[] data,
			final int timeout) {

		String dataStr = HexDump.toHexString(data);

		int code = CommonConstants.SDK_UNKNOWN_ER;
		try {
			if (emvManager != null) {
				ensureServiceAlive(emvManager.asBinder(), TAG);

				// As in beginTransaction, the service gets 2 as its timeout, and the caller's
				// timeout bounds only the polling below.
				code = emvManager.EMVContinueTransaction(dataStr, 2);

				crashHandler.logShowSwitch(
						"d",
						TAG + "--" + "EMVInterface continueTransaction ErrCode="
								+ HexDump.toHexString(code));

			} else {
				code = CommonConstants.GET_SERVICE_MGR_ER;
			}
		} catch (Exception e) {
			crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
			code = CommonConstants.GET_SERVICE_MID_ER;
		}

		if (code == 0) {

			if (callbackRunnable.getCallback() != null) {
				if (callbackRunnable.isStop()) {
					new Thread(callbackRunnable).start();
				}
			}
		}

		if (code == 0) {
			new Thread() {
				@Override
				public void run() {
					EMVRetData ret = null;
					// Worked case: timeout 3 allows up to 8 passes of
					// getContinueTransactionResult(1).
					int times_out = timeout + MAX_RETRIES;

					while (times_out > 0) {
						times_out--;
						ret = getContinueTransactionResult(1);
						crashHandler.logShowSwitch(
								"d",
								TAG
										+ "--"
										+ "EMVInterface getContinueTransactionResult ErrCode="
										+ ret.getErrCode());

						// On the final pass, a code-3 result is delivered as the transaction
						// result instead of being retried.
						if ((ret.getErrCode() == 3) && (times_out > 0)) {
							continue;
						}

						if (ret.getErrCode() == 0) {
							crashHandler.logShowSwitch(
									"d",
									TAG
											+ "--"
											+ "EMVInterface getContinueTransactionResult EMVCode="
											+ ret.getEMVCode());
						}

						// Unlike beginTransaction, this result comes through parseRetData, so it
						// may carry data.
						transactionCallback.onTransactionFinish(ret);
						break;
					}
				}
			}.start();
		}

		return code;
	}

	/**
	 * Polls the begin step's result. The int reply goes through codeToRetData, so the result never
	 * has data.
	 */
	private EMVRetData getBeginTransactionResult(int timeout) {

		EMVRetData ret = new EMVRetData();

		try {
			if (emvManager != null) {
				ensureServiceAlive(emvManager.asBinder(), TAG);

				int code = emvManager.EMVBeginTransactionGetResult(timeout);

				ret = codeToRetData(code);

			} else {
				ret.setErrCode(CommonConstants.GET_SERVICE_MGR_ER);
			}
		} catch (Exception e) {
			crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
			ret.setErrCode(CommonConstants.GET_SERVICE_MID_ER);
		}

		return ret;
	}

	/**
	 * Returns the service's int unchanged. A 0x210100xx value reaches the caller as is and is not
	 * turned into 0.
	 */
	public int setPropExt(int m,  byte[]data, int timeout) {
		int code = CommonConstants.SDK_UNKNOWN_ER;
		String str_data = HexDump.toHexString(data);
		try {
			if (emvManager != null) {
				ensureServiceAlive(emvManager.asBinder(), TAG);
				crashHandler.logShowSwitch("d", TAG + "-- setPropExt()");
				code = emvManager.EMVSetPropExt(m,str_data, timeout);
				crashHandler.logShowSwitch("d", TAG + "--setPropExt()--");
			} else {
				code = CommonConstants.GET_SERVICE_MGR_ER;
			}
		} catch (Exception e) {
			crashHandler.logShowSwitch("e", TAG + "--setPropExt()--"
					+ e.getLocalizedMessage());
			code = CommonConstants.GET_SERVICE_MID_ER;
		}

		return code;
	}

	/**
	 * Decodes the reply inline rather than through parseRetData. Here only a zero status is a
	 * success, and a 0x210100xx status is a failure with that full code as errCode.
	 */
	public EMVRetData getPropExt(int m,  int timeout) {
		EMVRetData ret = new EMVRetData();

		String retStr = null;
		try {
			// With no proxy, 0x10000001 is reported, as by the other calls.
			if (emvManager != null) {
				ensureServiceAlive(emvManager.asBinder(), TAG);
				crashHandler.logShowSwitch("d", TAG + "-- getPropExt()");
				retStr = emvManager.EMVGetPropExt(m,timeout);
				byte[] retBytes = HexDump.hexStringToByteArray(retStr
						.substring(0, 8));
				int errcode = HexDump.bytesToInt(retBytes, 0);
				// On success the payload after the 8-character header becomes data. EMVCode is not
				// set on either branch.
				if (errcode == 0) {
					String substring = retStr.substring(8);
					ret.setErrCode(errcode);
					ret.setFlag(true);
					byte[] dataArr = HexDump.hexStringToByteArray(substring);
					ret.setData(dataArr);
				} else {
					ret.setErrCode(errcode);
					ret.setFlag(false);
					ret.setData(null);
				}
			} else {
				ret.setErrCode(CommonConstants.GET_SERVICE_MGR_ER);
			}
		} catch (Exception e) {
			crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
			ret.setErrCode(CommonConstants.GET_SERVICE_MID_ER);
		}

		return ret;
	}

	/**
	 * Decodes inline with the same success rule as parseRetData, as the existing comment states.
	 */
	public EMVRetData getTransactionResult(int timeout) {
		EMVRetData ret = new EMVRetData();

		String retStr = null;
		try {
			if (emvManager != null) {
				ensureServiceAlive(emvManager.asBinder(), TAG);
				crashHandler.logShowSwitch("d", TAG + "-- getTransactionResult()");
				retStr = emvManager.EMVGetTransactionResult(timeout);
				byte[] retBytes = HexDump.hexStringToByteArray(retStr
						.substring(0, 8));
				int errcode = HexDump.bytesToInt(retBytes, 0);
				// 0 and 0x210100xx codes succeed, split as in parseRetData. For example, 0x21010005
				// succeeds with errCode 0 and EMVCode 5.
				if (errcode == 0 || (errcode & 0xFFFFFF00) == EMV_ER_RET) {
					// Unlike parseRetData, a plain zero status also keeps its payload as data.
					String substring = retStr.substring(8);
					ret.setErrCode(0);
					ret.setEMVCode(errcode & 0x000000FF);
					ret.setFlag(true);
					byte[] dataArr = HexDump.hexStringToByteArray(substring);
					ret.setData(dataArr);
				} else {
					ret.setErrCode(errcode);
					ret.setFlag(false);
					ret.setData(null);
				}
			} else {
				ret.setErrCode(CommonConstants.GET_SERVICE_MGR_ER);
			}
		} catch (Exception e) {
			crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
			ret.setErrCode(CommonConstants.GET_SERVICE_MID_ER);
		}

		return ret;
	}

	/**
	 * Raw int result. Missing proxy and exceptions are mapped as in the other methods.
	 */
	public int clrKernelICCardTradeLog(int timeout) {
		int code = CommonConstants.SDK_UNKNOWN_ER;
		try {
			if (emvManager != null) {
				ensureServiceAlive(emvManager.asBinder(), TAG);
				crashHandler.logShowSwitch("d", TAG
						+ "-- clrKernelICCardTradeLog timeout:" + timeout);
				code = emvManager.EMVClrKernelICCardTradeLog(timeout);
			} else {
				code = CommonConstants.GET_SERVICE_MGR_ER;
			}
		} catch (Exception e) {
			crashHandler.logShowSwitch("e", TAG
					+ "--clrKernelICCardTradeLog--" + e.getLocalizedMessage());
			code = CommonConstants.GET_SERVICE_MID_ER;
		}
		return code;
	}

	/**
	 * The service's int is returned as is, so the caller must tell a count apart from the
	 * GET_SERVICE_MGR_ER and GET_SERVICE_MID_ER codes.
	 */
	public int getAIDNum(int timeout) {
		int code = CommonConstants.SDK_UNKNOWN_ER;
		try {
			if (emvManager != null) {
				ensureServiceAlive(emvManager.asBinder(), TAG);
				crashHandler.logShowSwitch("d", TAG + "-- getAIDNum"
						+ " timeout:" + timeout);
				code = emvManager.EMVGetAIDNum(timeout);
			} else {
				code = CommonConstants.GET_SERVICE_MGR_ER;
			}
		} catch (Exception e) {
			crashHandler.logShowSwitch("e", TAG + "--getAIDNum--"
					+ e.getLocalizedMessage());
			code = CommonConstants.GET_SERVICE_MID_ER;
		}
		return code;
	}

	/**
	 * Same raw-int pattern as getAIDNum.
	 */
	public int getPubkeyNum(int timeout) {
		int code = CommonConstants.SDK_UNKNOWN_ER;
		try {
			if (emvManager != null) {
				ensureServiceAlive(emvManager.asBinder(), TAG);
				crashHandler.logShowSwitch("d", TAG + "-- getPubkeyNum"
						+ " timeout:" + timeout);
				code = emvManager.EMVGetPubkeyNum(timeout);
			} else {
				code = CommonConstants.GET_SERVICE_MGR_ER;
			}
		} catch (Exception e) {
			crashHandler.logShowSwitch("e", TAG + "--getPubkeyNum--"
					+ e.getLocalizedMessage());
			code = CommonConstants.GET_SERVICE_MID_ER;
		}
		return code;
	}

	/**
	 * m is forwarded as an int, and the service's code is returned unchanged.
	 */
	public int setSMEnable(int m,
			int timeout) {
		int code = CommonConstants.SDK_UNKNOWN_ER;
		try {
			if (emvManager != null) {
				ensureServiceAlive(emvManager.asBinder(), TAG);
				crashHandler.logShowSwitch("d", TAG + "-- setSMEnable" + " mode:" + m + "timeout:" +
						timeout);
				code = emvManager.EMVSetSMEnable(m ,timeout);
			} else {
				code = CommonConstants.GET_SERVICE_MGR_ER;
			}
		} catch (Exception e) {
			crashHandler.logShowSwitch("e", TAG + "--setSMEnable--"
					+ e.getLocalizedMessage());
			code = CommonConstants.GET_SERVICE_MID_ER;
		}
		return code;
	}

	/**
	 * Same pattern as setSMEnable, calling a different service method.
	 */
	public int setECashEnable(int m,
			int timeout) {
		int code = CommonConstants.SDK_UNKNOWN_ER;
		try {
			if (emvManager != null) {
				ensureServiceAlive(emvManager.asBinder(), TAG);
				crashHandler.logShowSwitch("d", TAG + "-- setECashEnable" + " mode:" + m + "timeout:" +
						timeout);
				code = emvManager.EMVSetECashEnable(m ,timeout);
			} else {
				code = CommonConstants.GET_SERVICE_MGR_ER;
			}
		} catch (Exception e) {
			crashHandler.logShowSwitch("e", TAG + "--setECashEnable--"
					+ e.getLocalizedMessage());
			code = CommonConstants.GET_SERVICE_MID_ER;
		}
		return code;
	}
	
	/**
	 * The amount bytes are converted with HexDump.toHexString and logged before the call. The code
	 * is returned raw.
	 */
	public int setTransactionAmount(byte[] data,int timeout) {
		int code = CommonConstants.SDK_UNKNOWN_ER;
		String str_data = HexDump.toHexString(data);
		try {
			if (emvManager != null) {
				ensureServiceAlive(emvManager.asBinder(), TAG);
				crashHandler.logShowSwitch("d", TAG + "-- setTransactionAmount" + " str:" + str_data + "timeout:" +
						timeout);
				code = emvManager.EMVSetTransactionAmount(str_data ,timeout);
			} else {
				code = CommonConstants.GET_SERVICE_MGR_ER;
			}
		} catch (Exception e) {
			crashHandler.logShowSwitch("e", TAG + "--setTransactionAmount--"
					+ e.getLocalizedMessage());
			code = CommonConstants.GET_SERVICE_MID_ER;
		}
		return code;
	}
	
	/**
	 * Only the path with a proxy fills ret. Without a proxy, the freshly built EMVRetData is
	 * returned with no fields set here.
	 */
	public EMVRetData analyseTLV(byte[] label_data, byte[] tlv_data,int timeout) {
		EMVRetData ret = new EMVRetData();

		String retStr = null;
		// These arguments use HexDump.dumpHexString, while every other method here uses
		// toHexString.
		String str_label_data = HexDump.dumpHexString(label_data);
		String str_tlv_data = HexDump.dumpHexString(tlv_data);
		try {
			if (emvManager != null) {
				ensureServiceAlive(emvManager.asBinder(), TAG);
				crashHandler.logShowSwitch("d", TAG + "-- analyseTLV"
						+ " label_data:" + label_data.toString() + " tlv_data" + tlv_data.toString());
				retStr = emvManager.EMVAnalyseTLV(str_label_data,str_tlv_data,timeout);
				// The reply is split by parseRetData, so parsed TLV output comes back as data only
				// under a 0x210100xx status.
				ret = parseRetData(retStr);
			}
		} catch (Exception e) {
			crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
			ret.setErrCode(CommonConstants.GET_SERVICE_MID_ER);
		}

		return ret;
	}
}
