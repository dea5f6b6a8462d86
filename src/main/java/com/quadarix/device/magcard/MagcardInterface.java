/*
 * Client for the magnetic card reader service looked up through ServiceManager. The constructor
 * binds an IMagcardManager proxy, and open, close, status and cancel each forward one call,
 * turning a null proxy into GET_SERVICE_MGR_ER and any thrown exception into GET_SERVICE_MID_ER.
 * read starts a swipe on the service, then a background thread polls for the result, decodes it
 * into a Magcard and hands it to the callback. The proxy, the last open mode and the polling
 * thread reference are shared across these calls. The result is an 8-hex-digit overall code
 * followed by three track records of status, length and bytes.
 */
package com.quadarix.device.magcard;

import android.os.ServiceManager;

import com.quadarix.device.base.BaseInterface;
import com.quadarix.device.bean.Magcard;
import com.quadarix.device.log.CrashHandler;
import com.quadarix.device.manager.IMagcardManager;
import com.quadarix.device.util.CommonConstants;
import com.quadarix.device.util.HexDump;

/**
 * Description : 打开、关闭刷卡器支持间类
 */
public class MagcardInterface extends BaseInterface {

    private static final String TAG = "MagcardInterface";
    /**
     * Null when no service was found at bind time; every public call checks it and returns
     * GET_SERVICE_MGR_ER instead of calling.
     */
    private IMagcardManager magcardManager;

    private CrashHandler crashHandler = CrashHandler.getInstance();
    public static String result = "";
    public static int resultInt = 0;
    boolean isReading = true;
    /**
     * Last mode passed to open, replayed by openService.
     */
    private int mode;
    /**
     * At most one polling thread is started through read; readMagcard clears it once finished, and
     * cancel clears it unconditionally.
     */
    private Thread readThread;
    public static int timeoutTheadMagcardRead = 60;

    /**
     * crashHandler is already set by its field initializer before init is called here, and the
     * proxy is fetched after that.
     */
    public MagcardInterface() {
        crashHandler.init();
        bindService();
    }

    @Override
    public void bindService() {

        // asInterface yields null when getService finds no service, which later calls report as
        // GET_SERVICE_MGR_ER.
        magcardManager = IMagcardManager.Stub.asInterface(
                ServiceManager.getService("ItepMagcardService"));
    }

    @Override
    protected void openService() {
        open(mode);
    }

    /**
     * 打开刷卡器
     *
     * @param mode 刷卡器操作模式
     * @return 返回状态
     */
    public int open(int mode) {
        // The mode is stored before any service check, so openService replays it even if this call
        // fails.
        this.mode = mode;
        int ret = 0;
        try {
            if (magcardManager != null) {
                // A dead or unresponsive binder is replaced by a fresh lookup before MagcardOpen;
                // if that lookup gives null, the call throws and is reported as
                // GET_SERVICE_MID_ER.
                if (!magcardManager.asBinder().isBinderAlive() || !magcardManager.asBinder().pingBinder()) {
                    bindService();
                }
                ret = magcardManager.MagcardOpen(mode);
            } else {
                ret = CommonConstants.GET_SERVICE_MGR_ER;
            }
        } catch (Exception e) {
            crashHandler.logShowSwitch("e", TAG+"--" + e.getLocalizedMessage());
            ret = CommonConstants.GET_SERVICE_MID_ER;
        }
        return ret;
    }

    /**
     * 关闭刷卡器
     *
     * @return 返回状态
     */
    public int close() {
        int ret = 0;
        try {
            if (magcardManager != null) {
				// Same result mapping as open, but the binder goes through the inherited
				// ensureServiceAlive rather than a rebind written here.
				ensureServiceAlive(magcardManager.asBinder(), TAG);
                ret = magcardManager.MagcardClose();
            } else {
                ret = CommonConstants.GET_SERVICE_MGR_ER;
            }

        } catch (Exception e) {
            crashHandler.logShowSwitch("e", TAG+"--" + e.getLocalizedMessage());
            ret = CommonConstants.GET_SERVICE_MID_ER;
        }
        return ret;
    }

    /**
     * 启动刷卡
     *
     * @param mode    刷卡模式
     * @param timeout 刷卡超时时间秒数
     * @return 返回状态
     */
    private int readMagcard(int mode, int timeout) {
        isReading = false;
		int ret = 0;
		try {
			if (magcardManager != null) {
				ensureServiceAlive(magcardManager.asBinder(), TAG);
				ret = magcardManager.MagcardRead(mode, timeout);
                // Only a polling thread that has ended is dropped, so read() starts no second one.
                if (readThread != null && !readThread.isAlive()) readThread = null;
			} else {
                ret = CommonConstants.GET_SERVICE_MGR_ER;
            }
		} catch (Exception e) {
            crashHandler.logShowSwitch("e", TAG+"--" + e.getLocalizedMessage());
            ret = CommonConstants.GET_SERVICE_MID_ER;
		}
		return ret;
	}

    /**
     * 磁卡数据解析
     *
     * @param magcardBean 磁卡内部实体类
     * @param hexString   磁卡16进制数据
     * @param one2three   磁卡第一、二、三轨数据模式
     * @return 磁卡内部实体类
     */
    private Magcard parseTrackData(Magcard magcardBean, String hexString, int one2three) {
        // The decoded bytes hold three records back to back, each a status byte, a signed length
        // byte and that many track bytes; for example, lengths 3 and 2 put track 2's status at
        // index 5 and its bytes at 7 and 8, and track 3's status at index 9.
        crashHandler.logShowSwitch("d", TAG+"--1.hexStringToByteArrayAndStringArray");
        crashHandler.logShowSwitch("d", TAG+"--1.hexStringToByteArrayAndStringArray");
        // Any failure while decoding, such as a null or malformed hex string, an index past the
        // end or a negative length, lands in the catch and sets error code 1359020033, keeping
        // fields already set.
        byte[] data = null;
        try {
            crashHandler.logShowSwitch("d", TAG+"--2.hexStringToByteArrayAndStringArray接收到全部磁卡数据hexString.length=" + (hexString == null ? 0 : hexString.length()));
            crashHandler.logShowSwitch("d", TAG+"--2.hexStringToByteArrayAndStringArray接收到全部磁卡数据hexString.length=" + (hexString == null ? 0 : hexString.length()));
            data = HexDump.hexStringToByteArray(hexString);

            /**
             * 保存所有磁道数据
             *************************************/
            magcardBean.setTrackByte(data);

            /**
             * 磁卡第一轨数据：状态码、长度、内容
             *************************************/
            int trackOneStatusCode = data[0] & 0xFF;
            // Java bytes are signed, so a length byte of 0x80 or more becomes negative and the
            // array allocation below throws NegativeArraySizeException.
            byte byteLenOne = data[1];
            crashHandler.logShowSwitch("d", TAG+"--3.hexStringToByteArrayAndStringArray-OneLength=" + byteLenOne);
            crashHandler.logShowSwitch("d", TAG+"--3.hexStringToByteArrayAndStringArray-OneLength=" + byteLenOne);
            byte[] byteValueOne = new byte[byteLenOne];
            for (int i = 0; i < byteLenOne; i++) {
                byteValueOne[i] = data[i + 2];
            }

            // Both branches store the same three fields; one2three only changes the log text.
            if (one2three == 1) {
                /**
                 * 保存磁卡第一轨数据同时保存byte与string类型
                 *************************************/
                magcardBean.setTrackStatusCode1(trackOneStatusCode);
                magcardBean.setTrackByte1(byteValueOne);
                magcardBean.setTrackString1(new String(byteValueOne));
                crashHandler.logShowSwitch("d", TAG+"--3.1.hexStringToByteArrayAndStringArray-setTrackString1.length=" + byteValueOne.length);
                crashHandler.logShowSwitch("d", TAG+"--3.1.hexStringToByteArrayAndStringArray-setTrackString1.length=" + byteValueOne.length);
            } else {
                magcardBean.setTrackStatusCode1(trackOneStatusCode);
                magcardBean.setTrackByte1(byteValueOne);
                magcardBean.setTrackString1(new String(byteValueOne));
                crashHandler.logShowSwitch("d", TAG+"--3.2.hexStringToByteArrayAndStringArray-setTrackString1.length=" + byteValueOne.length);
            }

            /**
             * 磁卡第二轨数据
             *************************************/
            int codeZoreStatusCodeTwo = data[byteLenOne + 2] & 0xFF;
            // Track 2's status and length follow track 1's two header bytes and its byteLenOne
            // data bytes.
            byte byteLenTwo = data[byteLenOne + 3];
            crashHandler.logShowSwitch("d", TAG+"--4.hexStringToByteArrayAndStringArray-TwoLength=" + byteLenTwo);
            crashHandler.logShowSwitch("d", TAG+"--4.hexStringToByteArrayAndStringArray-TwoLength=" + byteLenTwo);
            byte[] byteValueTwo = new byte[byteLenTwo];
            for (int i = 0; i < byteLenTwo; i++) {
                // The offset 2 + byteLenOne + 2 skips track 1's header and data and then track 2's
                // own header.
                byteValueTwo[i] = data[2 + byteLenOne + 2 + i];
            }
            if (one2three == 1) {
                /**
                 * 保存磁卡第二轨数据同时保存byte与string类型
                 *************************************/
                magcardBean.setTrackStatusCode2(codeZoreStatusCodeTwo);
                magcardBean.setTrackByte2(byteValueTwo);
                magcardBean.setTrackString2(new String(byteValueTwo));
                crashHandler.logShowSwitch("d", TAG+"--4.1.hexStringToByteArrayAndStringArray-setTrackString2.length=" + byteValueTwo.length);
                crashHandler.logShowSwitch("d", TAG+"--4.1.hexStringToByteArrayAndStringArray-setTrackString2.length=" + byteValueTwo.length);
            } else {
                magcardBean.setTrackStatusCode2(codeZoreStatusCodeTwo);
                magcardBean.setTrackByte2(byteValueTwo);
                magcardBean.setTrackString2(new String(byteValueTwo));
                crashHandler.logShowSwitch("d", TAG+"--4.2.hexStringToByteArrayAndStringArray-setTrackString2.length=" + byteValueTwo.length);
                crashHandler.logShowSwitch("d", TAG+"--4.2.hexStringToByteArrayAndStringArray-setTrackString2.length=" + byteValueTwo.length);
            }

            /**
             * 磁卡第三轨数据
             *************************************/
            int codeZoreStatusCodeThree = data[byteLenOne + byteLenTwo + 4] & 0xFF;
            // Track 3's header starts after both earlier records, at 2 + byteLenOne + 2 +
            // byteLenTwo.
            byte byteLenThree = data[byteLenOne + byteLenTwo + 5];
            crashHandler.logShowSwitch("d", TAG+"--5.hexStringToByteArrayAndStringArray-ThreeLength=" + byteLenThree);
            byte[] byteValueThree = new byte[byteLenThree];
            for (int i = 0; i < byteLenThree; i++) {
                byteValueThree[i] = data[2 + byteLenOne + 2 + byteLenTwo + 2 + i];
            }
            if (one2three == 1) {
                /**
                 * 保存磁卡第三轨数据同时保存byte与string类型
                 *************************************/
                magcardBean.setTrackStatusCode3(codeZoreStatusCodeThree);
                magcardBean.setTrackByte3(byteValueThree);
                magcardBean.setTrackString3(new String(byteValueThree));
                crashHandler.logShowSwitch("d", TAG+"--5.1.hexStringToByteArrayAndStringArray-setTrackString3.length=" + byteValueThree.length);
                crashHandler.logShowSwitch("d", TAG+"--5.1.hexStringToByteArrayAndStringArray-setTrackString3.length=" + byteValueThree.length);
            } else {
                magcardBean.setTrackStatusCode3(codeZoreStatusCodeThree);
                magcardBean.setTrackByte3(byteValueThree);
                magcardBean.setTrackString3(new String(byteValueThree));
                crashHandler.logShowSwitch("d", TAG+"--5.2.hexStringToByteArrayAndStringArray-setTrackString3.length=" + byteValueThree.length);
                crashHandler.logShowSwitch("d", TAG+"--5.2.hexStringToByteArrayAndStringArray-setTrackString3.length=" + byteValueThree.length);

            }
        } catch (Exception e) {
            crashHandler.logShowSwitch("d", TAG+"--6.hexStringToByteArrayAndStringArray-Exception=" + e.getMessage());
            crashHandler.logShowSwitch("e", TAG+"--" + e.getLocalizedMessage());
            magcardBean.setErrCode(1359020033);
        }

        // The bean passed in is returned, so it keeps the caller's error code unless the catch
        // overwrote it.
        return magcardBean;
    }

    /**
     * 异步读取刷卡结果数据
     *
     * @param ResType 卡数据返回类型
     * @return 磁卡内部实体类
     */
    private Magcard readMagcardData(int ResType) {
        // A fresh bean per call, so nothing from an earlier poll carries over.
        Magcard magcardBean = new Magcard();
        try {
            if (magcardManager != null) {
				ensureServiceAlive(magcardManager.asBinder(), TAG);
                String hexString = magcardManager.MagcardReadData(ResType);
                crashHandler.logShowSwitch("d", TAG+"--" + "MagcardInterface MagcardReadData length=" + (hexString == null ? 0 : hexString.length()));
                // The first 8 hex digits give 4 bytes read as the overall result code; a null or
                // shorter string throws here and becomes GET_SERVICE_MID_ER.
                byte[] bytes = HexDump.hexStringToByteArray(hexString.substring(0, 8));
                int codeZorenTotal = HexDump.bytesToInt(bytes, 0);

                magcardBean.setErrCode(codeZorenTotal);
                // Tracks are decoded only on a zero code; any other code comes back with no track
                // fields set.
                if (codeZorenTotal == 0) {
                    magcardBean = parseTrackData(magcardBean, hexString.substring(8), 1);
                    // 三个磁道状态都不正常时视为解析失败
                    if (magcardBean.getTrackStatusCode1() != 0 && magcardBean.getTrackStatusCode2() != 0 && magcardBean.getTrackStatusCode3() != 0) {
                        // A single track with status 0 is enough for the bean to keep code 0.
                        magcardBean.setErrCode(1359020033);
                    }
                }
            } else {
				magcardBean.setErrCode(CommonConstants.GET_SERVICE_MGR_ER);
			}
		} catch (Exception e) {
            crashHandler.logShowSwitch("e", TAG+"--" + e.getLocalizedMessage());
            magcardBean.setErrCode(CommonConstants.GET_SERVICE_MID_ER);
        }
        return magcardBean;
    }

    /**
     * 异步刷卡支持
     *
     * @param timeout 刷卡超时时间秒数
     * @return 返回状态
     */

    public int read(magcardReadAsyncArrayCallback callback, int one_two_three, int timeout) {

		// The service read is always started with a 5-second timeout; the caller's timeout only
		// bounds the polling loop below.
		int ret = readMagcard(one_two_three, 5);
		// A thread starts only when the read call returned 0 and no earlier polling thread is
		// still held; otherwise only ret is returned, and an earlier thread keeps the callback it
		// was given.
		if (ret == 0 && readThread == null) {
			readThread = new Thread(new Runnable() {

				@Override
				public void run() {
					// The loop counts polls, not seconds, with no pause between them here: timeout
					// 60 allows up to 65 calls to readMagcardData.
					int remaining = timeout + 5;
					while (remaining > 0) {
						remaining--;
						Magcard magcardBean = readMagcardData(1);
						if (magcardBean.getErrCode() == 3)
							crashHandler.logShowSwitch("d", TAG + "在第" + (timeout - remaining) + "秒无数据返回");
						// 无数据时继续轮询，直到次数用完
						if (magcardBean.getErrCode() == 3 && remaining > 0) {
							// Code 3 is treated as no data yet; on the last allowed poll it is not
							// retried, so the callback receives that bean with code 3.
							continue;
						}
						if (magcardBean.getErrCode() == 0) {
							crashHandler.logShowSwitch("d", TAG + "--" + "MagcardInterface readData data length=" + (magcardBean.getTrackByte() == null ? 0 : magcardBean.getTrackByte().length));
						}
						// Reached at most once per thread, with the first result that is not code
						// 3 or the last code-3 result; if timeout + 5 is 0 or less, the loop never
						// runs and the callback is never called.
						callback.callbackMethod(magcardBean);
						crashHandler.logShowSwitch("d", TAG + "--" + "MagcardInterface readData end");
						return;
					}
				}
			});
			readThread.start();
		}

        return ret;
    }

    /**
     * 查询刷卡器当前状态
     *
     * @return 返回状态
     */
    public int status() {
        int ret = 0;
        try {
            if (magcardManager != null) {
				ensureServiceAlive(magcardManager.asBinder(), TAG);
                ret = magcardManager.MagcardStatus();
            } else {
                ret = CommonConstants.GET_SERVICE_MGR_ER;
            }
        } catch (Exception e) {
            crashHandler.logShowSwitch("e", TAG+"--" + e.getLocalizedMessage());
            ret = CommonConstants.GET_SERVICE_MID_ER;
        }
        return ret;
    }

    /**
     * 取消刷卡操作，取消异步刷卡线程
     *
     * @return 返回状态
     */
    public int cancel() {
        int ret = 0;
        try {
            if (magcardManager != null) {
				ensureServiceAlive(magcardManager.asBinder(), TAG);
                ret = magcardManager.MagcardCancel();
                // Only the reference is dropped; a running polling thread is not interrupted here
                // and keeps polling until it returns, while read may start another.
                readThread = null;            //释放线程
            } else {
                ret = CommonConstants.GET_SERVICE_MGR_ER;
            }
        } catch (Exception e) {
            crashHandler.logShowSwitch("e", TAG+"--" + e.getLocalizedMessage());
            ret = CommonConstants.GET_SERVICE_MID_ER;
        }
        return ret;
    }

}
