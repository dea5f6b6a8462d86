/*
 * Wraps a system pin-pad service reached over Binder. Each public method hex-encodes its byte
 * arguments, checks the service proxy, forwards the call, and returns either an int code or a
 * Pinpad result. String replies carry a four-byte status in the first eight hex characters,
 * followed by the payload. A null proxy yields GET_SERVICE_MGR_ER, and an Exception raised inside
 * the guarded block yields GET_SERVICE_MID_ER. One shared CallbackRunnable polls key-entry state
 * on a background thread and reports length changes and completion to a PinpadInputKeyCallback;
 * open, the PIN requests and setInputKeyCallback start it, and close stops it. The PIN requests
 * also spawn a thread that polls for the PIN result and hands it to a PinpadGetPinCallback.
 */
package com.quadarix.device.pinpad;

import android.os.ServiceManager;

import com.quadarix.device.base.BaseInterface;
import com.quadarix.device.bean.Pinpad;
import com.quadarix.device.log.CrashHandler;
import com.quadarix.device.manager.IPinpadManager;
import com.quadarix.device.util.CommonConstants;
import com.quadarix.device.util.HexDump;

public class PinpadInterface extends BaseInterface{

    private static final String TAG = "PinpadInterface";
    /**
     * Proxy to the pin-pad service, assigned only by bindService. It is null when the named
     * service could not be found, and then every method reports GET_SERVICE_MGR_ER instead of
     * calling it.
     */
    private IPinpadManager service;
    /**
     * Serves two purposes. It is added to len to bound the number of PIN-result polls, and
     * getOfflinePin passes it as the count argument to PinpadGetOfflinePin.
     */
    private static final int RETRY_COUNT = 5;
    /**
     * The single runnable behind every key-listener thread this instance starts. Its stop flag and
     * callback are therefore shared by all of them, and by close and finalize.
     */
    private CallbackRunnable callbackRunnable = new CallbackRunnable();

    //////////////////////////////////////////////INPUT_KEY//////////////////////////////////////////////////////////////
    /**
     * 按键输入长度变化
     */
    public static final int PINPAD_GETKEY_LEN = 0x41058000;
    /**
     * 按键输入完成
     */
    public static final int PINPAD_GETKEY_FINISH = 0x41054000;
    /**
     * 按键输入超时结束
     */
    public static final int PINPAD_GETKEY_FINISH_OVERTIME = 0x41054001;
    /**
     * 按键输入取消结束
     */
    public static final int PINPAD_GETKEY_FINISH_BY_CANCLE = 0x41054002;
    /**
     * 按键输入其它
     */
    public static final int PINPAD_GETKEY_FINISH_OTHER = 0x41054003;
    /**
     * 按键输入重启
     */
    public static final int PINPAD_GETKEY_FINISH_RESTART = 0x41054004;

    //////////////////////////////////////////////KEY_USE_TYPE//////////////////////////////////////////////////////////////
    /**
     * 主密钥
     */
    public static final int KEY_TYPE_MK    = 5;
    /**
     * PIN加密密钥
     */
    public static final int KEY_TYPE_PINK  = 6;
    /**
     * MAC密钥
     */
    public static final int KEY_TYPE_MACK  = 7;
    /**
     * DES运算密钥
     */
    public static final int KEY_TYPE_DESK  = 8;
    /**
     * TK密钥
     */
    public static final int KEY_TYPE_TK = 9;
    /**
     * 过程密钥
     */
    public static final int KEY_TYPE_PROCESSKEY  = 12;
    /**
     * 当前密钥
     */
    public static final int KEY_TYPE_CURKEY = 13;

    // PED算法模式
    /**
     * DES/3DES加密
     */
    public static final int PED_ALGR_DES_ENC = 0x00;
    /**
     * DES/3DES解密
     */
    public static final int PED_ALGR_DES_DEC = 0x01;
    /**
     * AES加密
     */
    public static final int PED_ALGR_AES_ENC = 0x02;
    /**
     * AES解密
     */
    public static final int PED_ALGR_AES_DEC = 0x03;
    /**
     * SM1加密
     */
    public static final int PED_ALGR_SM1_ENC = 0x04;
    /**
     * SM1解密
     */
    public static final int PED_ALGR_SM1_DEC = 0x05;
    /**
     * SM4加密
     */
    public static final int PED_ALGR_SM4_ENC = 0x06;
    /**
     * SM4解密
     */
    public static final int PED_ALGR_SM4_DEC = 0x07;
    /**
     * RSA算法需要的模式
     */
    public static final int PED_ALGR_RSA = 0x20;
    /**
     * SM2算法需要的模式
     */
    public static final int PED_ALGR_SM2 = 0x21;


    /**
     * Keeps the array last passed to open, by reference and not copied, so that openService can
     * repeat the same open.
     */
    private byte[] openData;

    /**
     * Shared logger. Level "d" messages trace calls and results; level "e" messages record the
     * exception text before a method returns GET_SERVICE_MID_ER.
     */
    private CrashHandler crashHandler = CrashHandler.getInstance();
    //////////////////////////////////////0.初始化//////////////////////////////////////////

    public PinpadInterface() {
        // The crash handler is initialised before the first service lookup. The constructor binds
        // once; after that, only open looks the service up again, and only when the binder is dead
        // or does not answer a ping.
        crashHandler.init();
        bindService();
    }

    @Override
    public void bindService() {

        // Looks the service up by name in the platform ServiceManager. When no binder is
        // registered under that name, the lookup gives null and the generated asInterface also
        // returns null, which leaves service null.
        service = IPinpadManager.Stub.asInterface(ServiceManager.getService("ItepPinpadService"));
    }

    @Override
    protected void openService() {
        // Repeats the last open with the stored arguments. open must have been called at least
        // once before, otherwise openData is still null and open fails on its length.
        open(openData);
    }

    //////////////////////////////////////1.打开密码键盘//////////////////////////////////////////

    /**
     * 描述：打开密码键盘，成功后若已设置按键回调则启动监听线程
     *
     * @param open_data 打开参数
     * @return 0成功，其它为错误码
     */

    public int open(byte[] open_data) {
        // The array is stored and its length is read before any check, so a null open_data throws
        // NullPointerException out of open. Hex encoding also happens outside the try block.
        openData = open_data;
        System.out.println("PinpadInterfaceopen_datalen=" + open_data.length);
        crashHandler.logShowSwitch("d", TAG + "--" + "open_datalen=" + open_data.length);
        int result = CommonConstants.SDK_UNKNOWN_ER;
        String open_datastring = HexDump.toHexString(open_data);
        try {
            if (service != null) {
                // Of the methods here, only open re-fetches the proxy. It does so when the binder
                // is dead or pingBinder fails, and it checks the replacement before using it.
                if (!service.asBinder().isBinderAlive() || !service.asBinder().pingBinder()) {
                    bindService();
                }
                ensureServiceAlive(service.asBinder(), TAG);
                // The service receives the open parameters as a hex string, not as raw bytes.
                result = service.PinpadOpen(open_datastring);
            } else {
                result = CommonConstants.GET_SERVICE_MGR_ER;
            }
        } catch (Exception re) {
            result = CommonConstants.GET_SERVICE_MID_ER;
            crashHandler.logShowSwitch("e", TAG + "--" + re.getLocalizedMessage());
        }
        crashHandler.logShowSwitch("d", TAG + "--" + "open_result=" + result);
        // The key listener is started only after a successful open, only when a callback is
        // registered, and only when no listener is marked running. Without the isStop test, a
        // second thread would find the flag cleared and end at once.
        if (result == 0) {
            if (callbackRunnable.getCallback() != null && callbackRunnable.isStop()) {
                //开线程监听键盘事件
                new Thread(callbackRunnable).start();
            }
        }
        crashHandler.logShowSwitch("d", TAG + "--" + "open_return_result=" + result);
        return result;
    }


    //////////////////////////////////////2.关闭密码键盘//////////////////////////////////////////

    /**
     * 描述：关闭密码键盘，成功后停止按键监听
     *
     * @return 0成功，其它为错误码
     */

    public int close() {
        // Starts as an unknown error, so a path that never reaches the service cannot be reported
        // as success.
        int result = CommonConstants.SDK_UNKNOWN_ER;
        try {
            if (service != null) {
                ensureServiceAlive(service.asBinder(), TAG);
                result = service.PinpadClose();
            } else {
                result = CommonConstants.GET_SERVICE_MGR_ER;
            }
        } catch (Exception e) {
            result = CommonConstants.GET_SERVICE_MID_ER;
            crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
        }
        // Only a successful close raises the stop flag. A listener blocked in getKeyLen(1) notices
        // the flag after that call returns, at the next loop test. A failed close leaves the
        // listener running.
        if (result == 0) {
            //停止监听键盘事件
            callbackRunnable.setStop(true);
        }
        return result;
    }

    //////////////////////////////////////3.下载主密钥//////////////////////////////////////////

    /**
     * 描述：下载主密钥
     *
     * @param keyVal   密钥数据
     * @param keyIndex 传给服务的密钥参数
     * @return 0成功，其它为错误码
     */

    public int pushMasterKey(byte[] keyVal, int keyIndex) {
        // The key bytes are hex-encoded before the service is checked, so a null keyVal fails
        // outside the try block.
        String hexKeyval = HexDump.toHexString(keyVal);
        crashHandler.logShowSwitch("d", TAG + "--" + "pushMasterKey is call");
        int result = 0;
        try {
            if (service != null) {
                ensureServiceAlive(service.asBinder(), TAG);
                // The service's int code is returned as it comes. result starts at 0, but every
                // path overwrites it before it is returned.
                result = service.PinpadPushMasterKey(hexKeyval, keyIndex);
                crashHandler.logShowSwitch("d", TAG + "--" + "pushMasterKey_result" + result);
            } else {
                result = CommonConstants.GET_SERVICE_MGR_ER;
            }
        } catch (Exception e) {
            result = CommonConstants.GET_SERVICE_MID_ER;
            crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
        }
        return result;
    }

    //////////////////////////////////////4.下载工作密钥//////////////////////////////////////////

    /**
     * 描述：下载工作密钥
     *
     * @param keyVal   密钥数据
     * @param keyIndex 传给服务的密钥参数
     * @return 0成功，其它为错误码
     */

    public int pushWorkKey(byte[] keyVal, int keyIndex) {
        // Follows the same path as pushMasterKey: hex-encode outside the try, check the proxy,
        // forward, and return the service code.
        String hexKeyval = HexDump.toHexString(keyVal);
        crashHandler.logShowSwitch("d", TAG + "--" + "pushWorkKey is call");
        int result = 0;
        try {
            if (service != null) {
                ensureServiceAlive(service.asBinder(), TAG);
                result = service.PinpadPushWorkKey(hexKeyval, keyIndex);
                crashHandler.logShowSwitch("d", TAG + "--" + "pushWorkKey_result" + result);
            } else {
                result = CommonConstants.GET_SERVICE_MGR_ER;
            }
        } catch (Exception e) {
            result = CommonConstants.GET_SERVICE_MID_ER;
            crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
        }
        return result;
    }

    //////////////////////////////////////5.获取随机数//////////////////////////////////////////

    /**
     * 描述：获取随机数
     *
     * @param keyType  传给服务的第一个参数
     * @param keyIndex 传给服务的第二个参数
     * @return Pinpad：getFlag()为true时getData为随机数，否则getErrCode为错误码
     */

    public Pinpad getRandom(int keyType, int keyIndex) {
        // A fresh Pinpad is returned on every path. getFlag stays false unless the service status
        // is 0, so callers must check the flag before reading data.
        Pinpad output = new Pinpad();
        try {
            if (service != null) {
                ensureServiceAlive(service.asBinder(), TAG);
                // A null reply or one shorter than eight characters throws inside the try block.
                // It is then reported as GET_SERVICE_MID_ER rather than thrown to the caller.
                String result = service.PinpadGetRandom(keyType, keyIndex);
                // The first eight hex characters, four bytes, are turned into the status by
                // HexDump.bytesToInt from offset 0. Everything after them is the payload. For
                // example, a reply of eight status characters followed by "A1B2" gives data {0xA1,
                // 0xB2} when the status is 0.
                int errCode = HexDump.bytesToInt(HexDump.hexStringToByteArray(result.substring(0, 8)), 0);
                if (errCode == 0) {
                    output.setFlag(true);
                    output.setErrCode(errCode);
                    output.setData(HexDump.hexStringToByteArray(result.substring(8)));
                } else {
                    // On a non-zero status the payload is dropped and only the code is kept.
                    output.setErrCode(errCode);
                }
            } else {
                output.setErrCode(CommonConstants.GET_SERVICE_MGR_ER);
            }
        } catch (Exception e) {
            crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
            output.setErrCode(CommonConstants.GET_SERVICE_MID_ER);
        }
        return output;
    }


    //////////////////////////////////////6.获取联机PIN结果//////////////////////////////////////////

    /**
     * 描述：获得联机PIN结果
     *
     * @param flag 传给服务的查询参数
     * @return Pinpad：getFlag()为true时getData为结果数据，否则getErrCode为错误码
     */
    private Pinpad getOnlinePinResult(int flag) {
        // Used only by the result-polling thread in getOnlinePin. Each call is one non-blocking
        // query whose status decides whether polling goes on.
        Pinpad output = new Pinpad();
        try {
            if (service != null) {
                ensureServiceAlive(service.asBinder(), TAG);
                String result = service.PinpadGetOnlinePinResult(flag);
                // Status and payload are split the same way as in getRandom. The polling loops
                // treat a status of 3 as "ask again" and any other value as final.
                int errCode = HexDump.bytesToInt(HexDump.hexStringToByteArray(result.substring(0, 8)), 0);
                if (errCode == 0) {
                    output.setFlag(true);
                    output.setErrCode(errCode);
                    output.setData(HexDump.hexStringToByteArray(result.substring(8)));
                } else {
                    output.setErrCode(errCode);
                }
            } else {
                output.setErrCode(CommonConstants.GET_SERVICE_MGR_ER);
            }
        } catch (Exception e) {
            crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
            output.setErrCode(CommonConstants.GET_SERVICE_MID_ER);
        }
        return output;

    }

    //////////////////////////////////////7.获取脱机PIN结果//////////////////////////////////////////

    /**
     * 描述：获取脱机PIN结果
     *
     * @param flag 传给服务的查询参数
     * @return Pinpad：getFlag()为true时getData为结果数据，否则getErrCode为错误码
     */
    private Pinpad getOfflinePinResult(int flag) {
        // Offline counterpart of getOnlinePinResult, polled in the same way by getOfflinePin.
        Pinpad output = new Pinpad();
        try {
            if (service != null) {
                ensureServiceAlive(service.asBinder(), TAG);
                // The query flag is sent as given. getOfflinePin always sends 1.
                String result = service.PinpadGetOfflinePinResult(flag);
                int errCode = HexDump.bytesToInt(HexDump.hexStringToByteArray(result.substring(0, 8)), 0);
                if (errCode == 0) {
                    output.setFlag(true);
                    output.setErrCode(errCode);
                    output.setData(HexDump.hexStringToByteArray(result.substring(8)));
                } else {
                    output.setErrCode(errCode);
                }
            } else {
                output.setErrCode(CommonConstants.GET_SERVICE_MGR_ER);
            }
        } catch (Exception e) {
            crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
            output.setErrCode(CommonConstants.GET_SERVICE_MID_ER);
        }
        return output;

    }

    //////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 描述：获取联机PIN密码，成功后在新线程中查询结果并通过回调返回
     *
     * @param callback 结果回调
     * @param data     输入参数，data[3]为0时一直等待结果，否则最多查询len+5次
     * @param len      传给服务的参数，同时决定查询次数
     * @return 0成功，其它为错误码
     */

    public int getOnlinePin(final PinpadGetPinCallback callback, byte[] data, final int len) {
        // data must hold at least four bytes, because data[3] is read outside the try block. A
        // shorter array throws ArrayIndexOutOfBoundsException to the caller.
        String dataString = HexDump.toHexString(data);
        // The fourth byte is copied before any thread starts, and it alone chooses between
        // unbounded and bounded polling.
        final byte flagByte = data[3];
        int result = CommonConstants.SDK_UNKNOWN_ER;

        try {
            if (service != null) {
                ensureServiceAlive(service.asBinder(), TAG);
                result = getKeyLen(0);
                // len goes to the service and also sets the poll bound below. The method's return
                // value is the code from this call.
                result = service.PinpadGetOnlinePin(dataString, len);
            } else {
                result = CommonConstants.GET_SERVICE_MGR_ER;
            }
        } catch (Exception e) {
            result = CommonConstants.GET_SERVICE_MID_ER;
            crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
        }

        // After a successful request the key listener is started under the same conditions as in
        // open, so length updates reach the input callback while the PIN is entered.
        if (result == 0) {
            if (callbackRunnable.getCallback() != null && callbackRunnable.isStop()) {
                //开线程监听键盘事件
                new Thread(callbackRunnable).start();
            }
        }
        // Polling runs on its own thread so that getOnlinePin returns right away. The result
        // therefore reaches onGetPinFinish on that background thread, not on the caller's thread.
        if (result == 0) {
            //密码处理要在另外线程中实现
            new Thread() {
                @Override
                public void run() {
                    Pinpad readPinData = null;
                    // A flag byte of 0 means polling continues with no bound and no pause until a
                    // status other than 3 arrives. The callback fires only then.
                    if (flagByte == 0) {
                        do {
                            readPinData = getOnlinePinResult(1);
                            if (readPinData.getErrCode() != 3) {
                                crashHandler.logShowSwitch("d", TAG + "--" + "PinpadInterface getOnlinePinResult ErrCode=" + readPinData.getErrCode());
                                // The callback gets the whole Pinpad, so a non-zero status is
                                // delivered through it as well.
                                callback.onGetPinFinish(readPinData);
                                crashHandler.logShowSwitch("d", TAG + "--" + "PinpadInterface getOnlinePinResult end");
                                break;
                            } else {
                                crashHandler.logShowSwitch("d", TAG + "--" + "PinpadInterface getOnlinePinResult ErrCode=" + readPinData.getErrCode());
                            }

                        } while (true);
                    } else {
                        // The bound is len + 5 queries. For example, len 6 allows 11 queries: on
                        // the 11th the counter reaches 0, so the callback fires even if the status
                        // is still 3. If len is -5 or less, no query runs and the callback is
                        // never called.
                        int retryCountSum = len + RETRY_COUNT;
                        while (retryCountSum > 0) {
                            retryCountSum--;
                            readPinData = getOnlinePinResult(1);
                            // The retryCountSum <= 0 test makes the last allowed query always
                            // deliver a result instead of letting the loop end silently.
                            if (readPinData.getErrCode() != 3 || retryCountSum <= 0) {
                                crashHandler.logShowSwitch("d", TAG + "--" + "PinpadInterface getOnlinePinResult ErrCode=" + readPinData.getErrCode());
                                callback.onGetPinFinish(readPinData);
                                crashHandler.logShowSwitch("d", TAG + "--" + "PinpadInterface getOnlinePinResult end");
                                break;
                            } else {
                                crashHandler.logShowSwitch("d", TAG + "--" + "PinpadInterface getOnlinePinResult ErrCode=" + readPinData.getErrCode());
                            }

                        }
                    }
                }
            }.start();
        }
        return result;
    }


    //////////////////////////////////////9.获取脱机PIN密码//////////////////////////////////////////

    /**
     * 描述：获取脱机PIN密码，成功后在新线程中查询结果并通过回调返回
     *
     * @param callback 结果回调
     * @param data     输入参数，data[3]为0时一直等待结果，否则最多查询len+5次
     * @param len      决定查询次数
     * @return 0成功，其它为错误码
     */

    public int getOfflinePin(final PinpadGetPinCallback callback, byte[] data, final int len) {
        // As in getOnlinePin, data needs at least four bytes, and data[3] is read outside the
        // guarded block.
        String dataString = HexDump.toHexString(data);
        final byte flagByte = data[3];
        int result = CommonConstants.SDK_UNKNOWN_ER;

        try {
            if (service != null) {
                ensureServiceAlive(service.asBinder(), TAG);
                result = getKeyLen(0);
                // Unlike the online path, the service receives RETRY_COUNT here rather than len.
                // In this method len only bounds the number of result polls.
                result = service.PinpadGetOfflinePin(dataString, RETRY_COUNT);
                crashHandler.logShowSwitch("d", TAG + "--" + "PinpadInterface getOfflinePin result：" + result);
            } else {
                result = CommonConstants.GET_SERVICE_MGR_ER;
            }
        } catch (Exception e) {
            result = CommonConstants.GET_SERVICE_MID_ER;
            crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
        }

        // After a successful request the key listener is started under the same conditions as in
        // getOnlinePin.
        if (result == 0) {
            if (callbackRunnable.getCallback() != null && callbackRunnable.isStop()) {
                //开线程监听键盘事件
                new Thread(callbackRunnable).start();
            }
        }
        // Result polling runs on a separate thread and calls onGetPinFinish exactly once, except
        // when len is -5 or less.
        if (result == 0) {
            //密码处理要在另外线程中实现
            new Thread() {
                @Override
                public void run() {
                    Pinpad readPinData = null;
                    // With a flag byte of 0, polling repeats without a bound or a pause until the
                    // status is not 3.
                    if (flagByte == 0) {
                        do {
                            readPinData = getOfflinePinResult(1);
                            if (readPinData.getErrCode() != 3) {
                                crashHandler.logShowSwitch("d", TAG + "--" + "PinpadInterface getOnlinePinResult ErrCode=" + readPinData.getErrCode());
                                callback.onGetPinFinish(readPinData);
                                crashHandler.logShowSwitch("d", TAG + "--" + "PinpadInterface getOnlinePinResult end");
                                break;
                            } else {
                                crashHandler.logShowSwitch("d", TAG + "--" + "PinpadInterface getOnlinePinResult ErrCode=" + readPinData.getErrCode());
                            }

                        } while (true);
                    } else {
                        // Same bound as the online path: len + 5 queries, the last one delivered
                        // whatever its status.
                        int retryCountSum = len + RETRY_COUNT;
                        while (retryCountSum > 0) {
                            retryCountSum--;
                            readPinData = getOfflinePinResult(1);
                            if (readPinData.getErrCode() != 3 || retryCountSum <= 0) {
                                // This log prints the status in hex, while the unbounded branch
                                // above prints it in decimal.
                                crashHandler.logShowSwitch("d", TAG + "--" + "PinpadInterface getOfflinePinResult ErrCode=" + HexDump.toHexString(readPinData.getErrCode()));
                                callback.onGetPinFinish(readPinData);
                                crashHandler.logShowSwitch("d", TAG + "--" + "PinpadInterface getOfflinePinResult end");
                                break;
                            } else {
                                crashHandler.logShowSwitch("d", TAG + "--" + "PinpadInterface getOfflinePinResult ErrCode=" + HexDump.toHexString(readPinData.getErrCode()));
                            }

                        }
                    }
                }
            }.start();
        }
        return result;
    }

    //////////////////////////////////////10.加密//////////////////////////////////////////

    /**
     * 描述：加密数据
     *
     * @param data 输入数据
     * @param mode 模式
     * @return Pinpad：getFlag()为true时getData为结果数据，否则getErrCode为错误码
     */

    public Pinpad encrypt(byte[] data, int mode) {
        // Encoding happens before the try block, so a null data array is not turned into an error
        // code.
        String dataString = HexDump.toHexString(data);
        Pinpad output = new Pinpad();
        try {
            if (service != null) {
                ensureServiceAlive(service.asBinder(), TAG);
                // mode is passed through as given. The PED_ALGR_* constants of this class are
                // candidates for it.
                String result = service.PinpadEncrypt(dataString, mode);
                // Status and payload are split the same way as in getRandom. On success the
                // payload is the service's output for the data sent.
                int errCode = HexDump.bytesToInt(HexDump.hexStringToByteArray(result.substring(0, 8)), 0);

                if (errCode == 0) {
                    output.setFlag(true);
                    output.setErrCode(errCode);
                    output.setData(HexDump.hexStringToByteArray(result.substring(8)));
                } else {
                    output.setErrCode(errCode);
                }
            } else {
                output.setErrCode(CommonConstants.GET_SERVICE_MGR_ER);
            }
        } catch (Exception e) {
            crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
            output.setErrCode(CommonConstants.GET_SERVICE_MID_ER);
        }
        return output;
    }

    //////////////////////////////////////11.计算MAC//////////////////////////////////////////

    /**
     * 描述：计算MAC
     *
     * @param data 输入数据
     * @param mode 模式
     * @return Pinpad：getFlag()为true时getData为MAC数据，否则getErrCode为错误码
     */

    public Pinpad getMAC(byte[] data, int mode) {
        // Same request-and-split path as encrypt. The payload returned on success is whatever the
        // service sends after the status.
        String dataString = HexDump.toHexString(data);
        Pinpad output = new Pinpad();
        try {
            if (service != null) {
                ensureServiceAlive(service.asBinder(), TAG);
                String result = service.PinpadGetMAC(dataString, mode);
                int errCode = HexDump.bytesToInt(HexDump.hexStringToByteArray(result.substring(0, 8)), 0);
                if (errCode == 0) {
                    output.setFlag(true);
                    output.setErrCode(errCode);
                    output.setData(HexDump.hexStringToByteArray(result.substring(8)));
                } else {
                    output.setErrCode(errCode);
                }
            } else {
                output.setErrCode(CommonConstants.GET_SERVICE_MGR_ER);
            }
        } catch (Exception e) {
            crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
            output.setErrCode(CommonConstants.GET_SERVICE_MID_ER);
        }
        return output;
    }

    //////////////////////////////////////12.选择密钥//////////////////////////////////////////

    /**
     * 描述：选择密钥
     *
     * @param keyType  密钥类型
     * @param keyIndex 密钥索引
     * @param ATM_Flag 传给服务的参数
     * @param mode     密钥算法类型
     * @return Pinpad：getFlag()为true时getData为结果数据，否则getErrCode为错误码
     */
    public Pinpad selectKey(int keyType, int keyIndex, int ATM_Flag, int mode) {
        // All four arguments go to the service as plain ints. The KEY_TYPE_* constants of this
        // class are candidates for keyType.
        Pinpad output = new Pinpad();
        try {
            if (service != null) {
                ensureServiceAlive(service.asBinder(), TAG);
                String result = service.PinpadSelectKey(keyType, keyIndex, ATM_Flag, mode);
                // A zero status sets the flag and exposes any payload. A selection that returns no
                // payload gives an empty data array, provided HexDump accepts an empty string.
                int errCode = HexDump.bytesToInt(HexDump.hexStringToByteArray(result.substring(0, 8)), 0);
                if (errCode == 0) {
                    output.setFlag(true);
                    output.setErrCode(errCode);
                    output.setData(HexDump.hexStringToByteArray(result.substring(8)));
                } else {
                    output.setErrCode(errCode);
                }
            } else {
                output.setErrCode(CommonConstants.GET_SERVICE_MGR_ER);
            }
        } catch (Exception e) {
            crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
            output.setErrCode(CommonConstants.GET_SERVICE_MID_ER);
        }
        return output;
    }

    //////////////////////////////////////14.校验密钥//////////////////////////////////////////

    /**
     * 描述：校验密钥
     *
     * @param data 校验数据
     * @param mode 模式
     * @return 0成功，其它为错误码
     */
    public int verifyKey(byte[] data, int mode) {
        // Returns the service's int code unchanged. Here 0 is not only the start value: the
        // service can also return it.
        int result = 0;
        String dataString = HexDump.toHexString(data);
        try {
            if (service != null) {
                ensureServiceAlive(service.asBinder(), TAG);
                // The check data is hex-encoded before the call, outside the try block.
                result = service.PinpadVerifyKey(dataString, mode);
            } else {
                result = CommonConstants.GET_SERVICE_MGR_ER;
            }
        } catch (Exception e) {
            result = CommonConstants.GET_SERVICE_MID_ER;
            crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
        }
        return result;
    }

    //////////////////////////////////////15.握手A//////////////////////////////////////////

    /**
     * 描述：握手A
     *
     * @param P1      应用ID
     * @param P2      握手数据
     * @param TimeOut 超时时间
     * @return Pinpad：getFlag()为true时getData为结果数据，否则getErrCode为错误码
     */
    public Pinpad handshakeA(int P1, byte[] P2, int TimeOut) {
        Pinpad output = new Pinpad();
        // Handshake data is hex-encoded before the proxy check, so a null P2 fails outside the try
        // block.
        String dataString = HexDump.toHexString(P2);
        try {
            if (service != null) {
                ensureServiceAlive(service.asBinder(), TAG);
                // P1 and TimeOut are passed through unchanged. Any waiting happens in the service
                // call, which blocks this thread for its duration.
                String result = service.PinpadHandshakeA(P1, dataString, TimeOut);
                int errCode = HexDump.bytesToInt(HexDump.hexStringToByteArray(result.substring(0, 8)), 0);
                if (errCode == 0) {
                    output.setFlag(true);
                    output.setErrCode(errCode);
                    output.setData(HexDump.hexStringToByteArray(result.substring(8)));
                } else {
                    output.setErrCode(errCode);
                }
            } else {
                output.setErrCode(CommonConstants.GET_SERVICE_MGR_ER);
            }
        } catch (Exception e) {
            crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
            output.setErrCode(CommonConstants.GET_SERVICE_MID_ER);
        }
        return output;
    }

    //////////////////////////////////////16.握手B//////////////////////////////////////////

    /**
     * 描述：握手B
     *
     * @param P1      应用ID<br>
     * @param P2      握手数据<br>
     * @param TimeOut 超时时间<br>
     * @return 0成功，其它为错误码
     */
    public int handshakeB(int P1, byte[] P2, int TimeOut) {
        int result = 0;
        // Same encoding step as handshakeA, but the reply is a plain int code, not a
        // status-plus-payload string.
        String dataString = HexDump.toHexString(P2);
        try {
            if (service != null) {
                ensureServiceAlive(service.asBinder(), TAG);
                result = service.PinpadHandshakeB(P1, dataString, TimeOut);
            } else {
                result = CommonConstants.GET_SERVICE_MGR_ER;
            }
        } catch (Exception e) {
            result = CommonConstants.GET_SERVICE_MID_ER;
            crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
        }
        return result;
    }

    //////////////////////////////////////17.扩展命令//////////////////////////////////////////

    /**
     * 描述：扩展命令
     *
     * @param data      命令数据
     * @param ivAndMode 模式
     * @return Pinpad：getFlag()为true时getData为结果数据，否则getErrCode为错误码
     */
    public Pinpad extCmd(byte[] data, int ivAndMode) {
        Pinpad output = new Pinpad();
        try {
            // Unlike most methods, encoding here sits inside the try block, so a failure while
            // encoding the input is reported as GET_SERVICE_MID_ER.
            String dataString = HexDump.toHexString(data);
            if (service != null) {
                ensureServiceAlive(service.asBinder(), TAG);
                // ivAndMode is forwarded as one int. How it is split is left to the service.
                String result = service.PinpadExtCmd(dataString, ivAndMode);
                int errCode = HexDump.bytesToInt(HexDump.hexStringToByteArray(result.substring(0, 8)), 0);
                if (errCode == 0) {
                    output.setFlag(true);
                    output.setErrCode(errCode);
                    output.setData(HexDump.hexStringToByteArray(result.substring(8)));
                } else {
                    output.setErrCode(errCode);
                }
            } else {
                output.setErrCode(CommonConstants.GET_SERVICE_MGR_ER);
            }
        } catch (Exception e) {
            crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
            output.setErrCode(CommonConstants.GET_SERVICE_MID_ER);
        }
        return output;
    }


    //////////////////////////////////////18.设置监听按键事件//////////////////////////////////////////

    /**
     * 描述：设置监听按键事件，监听线程未运行时启动
     *
     * @param callback 回调
     * @param flag     未使用
     * @return 0
     */
    public int setInputKeyCallback(PinpadInputKeyCallback callback, int flag) {
        // The callback is replaced even while a listener runs. That listener reads the new value
        // at its next dispatch. Passing null makes a running listener end once it gets a non-zero
        // code.
        callbackRunnable.setCallback(callback);
        // A listener is started only when none is marked running. Unlike open, this path starts
        // one even when the callback just set is null.
        if (callbackRunnable.isStop()) {
            new Thread(callbackRunnable).start();
        }
        return 0;
    }

    //////////////////////////////////////////////使用GET_KEY_LEN更新密码长度等//////////////////////////////////////////////////////////////

    private int getKeyLen(int mode) {
        // Mode 1 is the listener's poll and mode 0 is issued just before a PIN request. Errors map
        // to the same codes as the other methods, and those codes reach the listener as non-zero
        // values.
        int result = 0;
        try {
            if (service != null) {
                ensureServiceAlive(service.asBinder(), TAG);
                // The listener thread treats a return of 0 as "nothing new". Any other value is
                // decoded as a key event.
                result = service.PinpadGetKeyLen(mode);
            } else {
                result = CommonConstants.GET_SERVICE_MGR_ER;
            }
        } catch (Exception e) {
            result = CommonConstants.GET_SERVICE_MID_ER;
            crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
        }
        return result;
    }

    //////////////////////////////////////////////回调//////////////////////////////////////////////////////////////

    public class CallbackRunnable implements Runnable {

        /**
         * Starts true so the first thread may claim it. volatile makes a close or finalize on
         * another thread visible to the listener's loop test.
         */
        private volatile boolean stopped = true;

        /**
         * open and the PIN requests read this to decide whether a listener is worth starting.
         */
        public PinpadInputKeyCallback getCallback() {
            return callback;
        }

        public void setCallback(PinpadInputKeyCallback callback) {
            this.callback = callback;
        }

        /**
         * Written from caller threads by setCallback and read by the listener on every dispatch. A
         * null value is the listener's cue to stop.
         */
        private PinpadInputKeyCallback callback = null;

        public boolean isStop() {
            return stopped;
        }

        /**
         * Only raising the flag ends a running listener. Clearing it from outside does not start
         * one; run claims the flag itself.
         */
        public void setStop(boolean stopped) {
            this.stopped = stopped;
        }

        @Override
        public void run() {
            // stopped is true whenever no listener thread is running. It is cleared only here and
            // set again on exit, and callers start a thread only when isStop() returns true. A
            // thread started while another already listens finds it cleared and ends at once.
            synchronized (this) {
                // The test and the clear are done together under this runnable's lock, so at most
                // one thread proceeds past this block each time the flag goes from true to false.
                if (!stopped) {
                    return;
                }
                stopped = false;
            }

            // Holds the latest code from getKeyLen(1). Only non-zero values reach the decoding
            // below.
            int errCode = 0;

            crashHandler.logShowSwitch("d", TAG + "--" + "CallbackThread run");

            // The loop tests the shared flag on each round, so a stop request takes effect after
            // the current poll returns.
            while (!stopped) {
                //阻塞获取长度，完成后退出
                errCode = getKeyLen(1);
                // A code of 0 means nothing new, so the thread sleeps 100 ms and polls again.
                // Without the pause it would keep calling the service with no gap.
                if (errCode == 0) {
                    try {
                        // An interrupt only cuts this pause short and is logged. It does not stop
                        // the listener.
                        Thread.sleep(100);
                    } catch (InterruptedException e) {

                        crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
                    }
                    continue;
                }

                // The callback is read once into a local so that the monitor taken below belongs
                // to a stable object, even if setCallback swaps the field.
                PinpadInputKeyCallback currentCallback = callback;
                if (currentCallback == null) {
                    break;
                }
                // The callback's own monitor is held while it is dispatched. Any other code that
                // synchronises on the same callback object cannot run at the same time as a
                // dispatch.
                synchronized (currentCallback) {

                    // The field is read again because setCallback may have cleared it after the
                    // snapshot. In that case nothing is dispatched and the loop breaks below.
                    if (callback != null) {
                        crashHandler.logShowSwitch("d", TAG + "--" + "callback trigger ret=" + HexDump.toHexString(errCode));
                        // The high three bytes identify a length event and the low byte is the
                        // length. For example, 0x41058003 masked with 0xFFFFFF00 gives 0x41058000,
                        // so onInputKeyLenChanged(3) is called.
                        if ((errCode & 0xFFFFFF00) == PINPAD_GETKEY_LEN) {
                            crashHandler.logShowSwitch("d", TAG + "--" + "onInputKeyLenChanged=" + HexDump.toHexString(errCode & 0xFF));
                            // A low byte of 0xFF is skipped without a callback, yet polling still
                            // continues.
                            if (callback != null && (errCode & 0xFF) != 0xFF) {
                                callback.onInputKeyLenChanged(errCode & 0xFF);
                            }
                            crashHandler.logShowSwitch("d", TAG + "--" + "onInputKeyLenChanged=" + HexDump.toHexString(errCode & 0xFF) + " end");
                            // A length change never ends the listener. continue leaves the monitor
                            // and returns to the loop test.
                            continue;
                        }
                        // The finish codes differ only in the low byte, which is passed on. FINISH
                        // gives 0, OVERTIME 1, CANCLE 2, OTHER 3 and RESTART 4.
                        if (errCode == PINPAD_GETKEY_FINISH) {
                            // After FINISH, OVERTIME, CANCLE or OTHER, control falls out of the
                            // block to the break, and the listener thread ends.
                            crashHandler.logShowSwitch("d", TAG + "--" + "onInputKeyFinished=" + HexDump.toHexString(errCode & 0xFF));
                            if (callback != null) {
                                callback.onInputKeyFinished(errCode & 0xFF);
                            }
                            crashHandler.logShowSwitch("d", TAG + "--" + "onInputKeyFinished=" + HexDump.toHexString(errCode & 0xFF) + " end");
                        } else if (errCode == PINPAD_GETKEY_FINISH_OVERTIME) {
                            // A timeout reaches the callback as onInputKeyFinished(1).
                            crashHandler.logShowSwitch("d", TAG + "--" + "onInputKeyFinished=" + HexDump.toHexString(errCode & 0xFF));
                            if (callback != null) {
                                callback.onInputKeyFinished(errCode & 0xFF);
                            }
                            crashHandler.logShowSwitch("d", TAG + "--" + "onInputKeyFinished=" + HexDump.toHexString(errCode & 0xFF) + " end");
                        } else if (errCode == PINPAD_GETKEY_FINISH_BY_CANCLE) {
                            // A cancel reaches the callback as onInputKeyFinished(2).
                            crashHandler.logShowSwitch("d", TAG + "--" + "onInputKeyFinished=" + HexDump.toHexString(errCode & 0xFF));
                            if (callback != null) {
                                callback.onInputKeyFinished(errCode & 0xFF);
                            }
                            crashHandler.logShowSwitch("d", TAG + "--" + "onInputKeyFinished=" + HexDump.toHexString(errCode & 0xFF) + " end");
                        } else if (errCode == PINPAD_GETKEY_FINISH_OTHER) {
                            // The OTHER case reaches the callback as onInputKeyFinished(3).
                            crashHandler.logShowSwitch("d", TAG + "--" + "onInputKeyFinished=" + HexDump.toHexString(errCode & 0xFF));
                            if (callback != null) {
                                callback.onInputKeyFinished(errCode & 0xFF);
                            }
                            crashHandler.logShowSwitch("d", TAG + "--" + "onInputKeyFinished=" + HexDump.toHexString(errCode & 0xFF) + " end");
                        } else if (errCode == PINPAD_GETKEY_FINISH_RESTART) {
                            // RESTART reports onInputKeyFinished(4) but, unlike the other finish
                            // codes, keeps the listener polling.
                            crashHandler.logShowSwitch("d", TAG + "--" + "onInputKeyFinished=" + HexDump.toHexString(errCode & 0xFF));
                            if (callback != null) {
                                callback.onInputKeyFinished(errCode & 0xFF);
                            }
                            crashHandler.logShowSwitch("d", TAG + "--" + "onInputKeyFinished=" + HexDump.toHexString(errCode & 0xFF) + " end");
                            // Without this continue, a restart would end the thread like the other
                            // finish codes, and later key events would go unreported until some
                            // other call started a listener.
                            continue;
                        }
                    }

                }
                // 输入结束、未知返回值或回调为空时退出线程
                break;
            }

            // Reached after a finish code, an unrecognised non-zero code, a missing callback, or
            // an external stop.
            crashHandler.logShowSwitch("d", TAG + "--" + "CallbackThread end");
            // Releases the claim, so a later open, PIN request or setInputKeyCallback can start a
            // new listener.
            stopped = true;
        }

    }


    /**
     * Runs when the collector finalises this instance. It asks a listener to stop and drops the
     * callback before the base finalisation.
     */
    @Override
    public void finalize() throws Throwable {
        //停止监听键盘事件
        callbackRunnable.setStop(true);
        // With the callback cleared, a listener that gets a non-zero code breaks at once instead
        // of calling back.
        callbackRunnable.setCallback(null);
        super.finalize();

    }


    /**
     * 描述：删除指定密钥
     *
     * @param keyType   密钥类型
     * @param keyIndex  密钥索引
     * @param keyUsage  密钥用途
     * @param algorithm 密钥算法
     * @return 0成功，其它为错误码
     */
    public int deleteKey(int keyType, int keyIndex,int keyUsage,int algorithm) {
        // Every argument is forwarded unchanged. formatKeyArea and deleteSpecificMasterKey call
        // the same PinpadDeleteKey and differ only in fixing keyType to 0 or 1.
        crashHandler.logShowSwitch("d", TAG + "--" + "deleteKey is call");
        int result = 0;
        try {
            if (service != null) {
                ensureServiceAlive(service.asBinder(), TAG);
                // The service's code is returned as is. No local key state is changed here.
                result = service.PinpadDeleteKey(keyType,keyIndex,keyUsage,algorithm);
            } else {
                result = CommonConstants.GET_SERVICE_MGR_ER;
            }
        } catch (Exception e) {
            result = CommonConstants.GET_SERVICE_MID_ER;
            crashHandler.logShowSwitch("e", TAG + "--deleteKey-" + e.getLocalizedMessage());
        }
        return result;
    }

    /**
     * 描述：格式化密钥区（以密钥类型0调用删除）
     *
     * @param keyIndex  密钥索引
     * @param keyUsage  密钥用途
     * @param algorithm 密钥算法
     * @return 0成功，其它为错误码
     */
    public int formatKeyArea(int keyIndex,int keyUsage,int algorithm) {
        // Logs under the deleteKey message, so log lines from the three delete variants look the
        // same.
        crashHandler.logShowSwitch("d", TAG + "--" + "deleteKey is call");
        int result = 0;
        try {
            if (service != null) {
                ensureServiceAlive(service.asBinder(), TAG);
                // Key type 0 is fixed here. The other arguments narrow the call exactly as in
                // deleteKey.
                result = service.PinpadDeleteKey(0,keyIndex,keyUsage,algorithm);
            } else {
                result = CommonConstants.GET_SERVICE_MGR_ER;
            }
        } catch (Exception e) {
            result = CommonConstants.GET_SERVICE_MID_ER;
            crashHandler.logShowSwitch("e", TAG + "--deleteKey-" + e.getLocalizedMessage());
        }
        return result;
    }


    /**
     * 删除指定主密钥（以密钥类型1调用删除）
     * @param keyIndex  密钥索引
     * @param usage     密钥用途
     * @param algorithm 密钥算法
     * @return 0成功，其它为错误码
     */
    public int deleteSpecificMasterKey( int keyIndex,int usage,int algorithm) {
        // Also logs as deleteKey. Only the fixed key type of 1 sets it apart from formatKeyArea.
        crashHandler.logShowSwitch("d", TAG + "--" + "deleteKey is call");
        int result = 0;
        try {
            if (service != null) {
                ensureServiceAlive(service.asBinder(), TAG);
                // The argument order matches deleteKey: type, index, usage, algorithm.
                result = service.PinpadDeleteKey(1,keyIndex,usage,algorithm);
            } else {
                result = CommonConstants.GET_SERVICE_MGR_ER;
            }
        } catch (Exception e) {
            result = CommonConstants.GET_SERVICE_MID_ER;
            crashHandler.logShowSwitch("e", TAG + "--deleteKey-" + e.getLocalizedMessage());
        }
        return result;
    }


    /**
     * 判断指定密钥状态
     * @param keyType    密钥类型
     * @param keyIndex   密钥索引
     * @param usage      密钥用途
     * @param algorithm  密钥算法
     * @param needBackup 传给服务的参数
     * @return 服务返回的状态码，出错时为错误码
     */
    public int getKeyStatus(int keyType, int keyIndex,int usage,int algorithm,int needBackup) {
        // The int from the service is returned as the status. A status value that happens to equal
        // GET_SERVICE_MGR_ER or GET_SERVICE_MID_ER cannot be told apart from those errors.
        crashHandler.logShowSwitch("d", TAG + "--" + "GetKeyStatus is call");
        int result = 0;
        try {
            if (service != null) {
                ensureServiceAlive(service.asBinder(), TAG);
                // needBackup and the other arguments are forwarded unchanged, and their meaning is
                // left to the service.
                result = service.PinpadGetKeyStatus(keyType,keyIndex,usage,algorithm,needBackup);
            } else {
                result = CommonConstants.GET_SERVICE_MGR_ER;
            }
        } catch (Exception e) {
            result = CommonConstants.GET_SERVICE_MID_ER;
            crashHandler.logShowSwitch("e", TAG + "--GetKeyStatus-" + e.getLocalizedMessage());
        }
        return result;
    }

    /**
     * 获取密钥
     * @param dataLen 输入数据
     * @param mode    密钥读取模式
     * @return Pinpad：getFlag()为true时getData为结果数据，否则getErrCode为错误码
     */
    public Pinpad getKey( byte[] dataLen,int mode) {
        // Encoding sits inside the try block here, as in extCmd, so a failure while encoding
        // dataLen is reported as GET_SERVICE_MID_ER.
        Pinpad output = new Pinpad();
        crashHandler.logShowSwitch("d", TAG + "--" + "getKey is call");
        try {
            String dataString = HexDump.toHexString(dataLen);
            if (service != null) {
                ensureServiceAlive(service.asBinder(), TAG);
                // Despite its name, dataLen is sent as the hex form of the whole array, not as a
                // length.
                String result = service.PinpadGetKey(dataString,mode);
                // Status and payload are split as in getRandom. The key data is only the part
                // after the first eight characters.
                int errCode = HexDump.bytesToInt(HexDump.hexStringToByteArray(result.substring(0, 8)), 0);
                if (errCode == 0) {
                    output.setFlag(true);
                    output.setErrCode(errCode);
                    output.setData(HexDump.hexStringToByteArray(result.substring(8)));
                } else {
                    output.setErrCode(errCode);
                }
            } else {
                output.setErrCode(CommonConstants.GET_SERVICE_MGR_ER);
            }
        } catch (Exception e) {
            crashHandler.logShowSwitch("e", TAG + "--getKey-" + e.getLocalizedMessage());
            output.setErrCode(CommonConstants.GET_SERVICE_MID_ER);
        }
        return output;
    }

    /**
     * 计算密钥校验值：组装16字节数据后调用encrypt
     */
    public Pinpad calcCheckValue(int keyType ,int keyIndex ,int ivDataL,int ivDataH,int exData,int mode) {
        // This first Pinpad is replaced by the result of encrypt, so flag, error code and data all
        // come from that call.
        Pinpad output = new Pinpad();
        // Each int is cut to its low byte by the casts. For example, a keyType of 0x105 is stored
        // as 0x05.
        byte[] data = new byte[16];
        data[0] = (byte) keyType;
        data[1] = (byte) keyIndex;
        data[2] = (byte) ivDataL;
        data[3] = (byte) ivDataH;
        // exData is stored low byte first and only its low 16 bits are kept. For example, 0x1234
        // becomes data[4] = 0x34 and data[5] = 0x12.
        data[4] = (byte) (exData & 0xFF);
        data[5] = (byte) ((exData >> 8) & 0xFF);
        // Byte 6 is fixed at 0x08, and bytes 7 to 15 stay zero whatever the arguments are.
        data[6] = 0x08;
        data[7] = 0x00;
        data[8] = 0x00;
        data[9] = 0x00;
        data[10] = 0x00;
        data[11] = 0x00;
        data[12] = 0x00;
        data[13] = 0x00;
        data[14] = 0x00;
        data[15] = 0x00;
        // The assembled 16 bytes go through the ordinary encrypt path with the caller's mode, so
        // errors map the same way there.
        output = encrypt(data,mode);
        return output;
    }


    /**
     * 描述：获取终端硬件序列号
     *
     * @param mode    模式
     * @param data    输入参数
     * @param timeout 超时时间
     * @return Pinpad：getFlag()为true时getData为结果数据，否则getErrCode为错误码
     */
    public Pinpad getTermHWSerialNo(int mode,byte[] data, int timeout) {
        Pinpad output = new Pinpad();
        // mode and timeout are logged before the request, and the hex form of data is logged right
        // after it is encoded.
        crashHandler.logShowSwitch("d", TAG + "--"
                + "getTermHWSerialNo mode:"+mode+" timeout:"+timeout
        );
        try {
            String dataString = HexDump.toHexString(data);
            crashHandler.logShowSwitch("d", TAG + "--"
                    + "getTermHWSerialNo dataString:"+dataString
            );
            if (service != null) {
                ensureServiceAlive(service.asBinder(), TAG);
                // timeout is forwarded, and any wait happens in the service call on the calling
                // thread.
                String result = service.PinpadGetTermHWSerialNo(mode,dataString,timeout);
                // Status and payload are split as in getRandom. The serial data is the part after
                // the first eight characters.
                int errCode = HexDump.bytesToInt(HexDump.hexStringToByteArray(result.substring(0, 8)), 0);
                if (errCode == 0) {
                    output.setFlag(true);
                    output.setErrCode(errCode);
                    output.setData(HexDump.hexStringToByteArray(result.substring(8)));
                } else {
                    output.setErrCode(errCode);
                }
            } else {
                output.setErrCode(CommonConstants.GET_SERVICE_MGR_ER);
            }
        } catch (Exception e) {
            crashHandler.logShowSwitch("e", TAG + "--getTermHWSerialNo-" + e.getLocalizedMessage());
            output.setErrCode(CommonConstants.GET_SERVICE_MID_ER);
        }
        return output;
    }

    /**
     * Reports an input result and a timeout to the service and returns its int code. result is the
     * caller's status value, not a code from this class.
     */
    public int inputFinish(int result,int timeout) {
        int resultCode = 0;
        crashHandler.logShowSwitch("d", TAG + "--"
                + "inputFinish is call");
        crashHandler.logShowSwitch("d", TAG + "--"
                + "inputFinish status:"+result+" timeout：" + timeout
        );
        try {
            if (service != null) {
                ensureServiceAlive(service.asBinder(), TAG);
                // resultCode starts at 0, but every path sets it from the service or from one of
                // the error constants before it is returned.
                resultCode = service.PinpadInputFinish(result,timeout);
            } else {
                resultCode = CommonConstants.GET_SERVICE_MGR_ER;
            }
        } catch (Exception e) {
            crashHandler.logShowSwitch("e", TAG + "--inputFinish-" + e.getLocalizedMessage());
            resultCode = CommonConstants.GET_SERVICE_MID_ER;
        }
        return resultCode;
    }


}
