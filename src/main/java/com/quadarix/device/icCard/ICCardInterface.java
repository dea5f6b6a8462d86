/*
 * Client for the IC card system service. The constructor sets slot 0, initialises the shared
 * CrashHandler and looks up the ItepIICCardService binder, and each method then forwards one card
 * operation to that proxy. Exceptions caught inside a method become results rather than being
 * thrown: a null proxy gives GET_SERVICE_MGR_ER, and a caught exception is logged and gives
 * GET_SERVICE_MID_ER. Calls that return card data receive hex text whose first 8 characters hold
 * the error code and whose remainder is the payload, unpacked into an ICCard. Most methods pass
 * the binder to ensureServiceAlive first, while open(int) checks the binder and rebinds it on its
 * own.
 */
package com.quadarix.device.icCard;

import android.os.ServiceManager;

import com.quadarix.device.base.BaseInterface;
import com.quadarix.device.bean.ICCard;
import com.quadarix.device.log.CrashHandler;
import com.quadarix.device.manager.IICCardManager;
import com.quadarix.device.util.CommonConstants;
import com.quadarix.device.util.HexDump;

public class ICCardInterface extends BaseInterface {

    protected static final String TAG = "ICCardInterface";

    protected static final int RETRY_COUNT = 5;

    /**
     * The slot number sent with the open, close, power, attribute, exchange and deck-check calls;
     * the sync-card calls do not send it. Because the field is protected, subclasses and
     * same-package code can change it, and each call reads it when it runs.
     */
    protected int slot;

    /**
     * Set by a field initialiser, so it already exists when the constructor body calls init() on
     * it.
     */
    private CrashHandler crashHandler=CrashHandler.getInstance();

    private IICCardManager iccCardManager;

    public ICCardInterface() {
        super();
        slot = 0x00;
        // This runs before the first logShowSwitch below, so every log call from this object comes
        // after init().
        crashHandler.init();
        bindService();
        crashHandler.logShowSwitch("d", "ICCardInterface--bindService");
    }

    /**
     * If the service is not registered, the lookup gives null and AIDL's asInterface returns null,
     * so every call takes the GET_SERVICE_MGR_ER branch until a later bindService finds the
     * service.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void bindService() {
        iccCardManager = IICCardManager.Stub
                .asInterface(ServiceManager.getService("ItepIICCardService"));
    }

    /**
     * Maps the base-class hook to open(), so the default mode is used and the returned code is
     * discarded.
     */
    @Override
    public void openService() {
        open();
    }

    /**
     * Opens the IC card module with the default mode 0.
     * 
     * @return result code of the service, 0x10000001 if the service is not bound, 0x10000002 on
     *         exception
     */
    public int open() {
        // Unlike open(int), this method has no liveness check or rebind; a dead binder surfaces as
        // a RemoteException from the call, which the catch turns into GET_SERVICE_MID_ER.
        int ret_val = 0;// param 'mode' is 0 default
        try {
            if (iccCardManager != null) {
                ret_val = iccCardManager.ICCardOpen(slot, ret_val);
            } else {
                ret_val = CommonConstants.GET_SERVICE_MGR_ER;
            }
        } catch (Exception e) {
            crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
            ret_val = CommonConstants.GET_SERVICE_MID_ER;
        }
        return ret_val;
    }

    /**
     * Opens the IC card module, rebinding the service first if its binder is dead.
     * 
     * @return result code of the service, 0x10000001 if the service is not bound, 0x10000002 on
     *         exception
     */
    public int open(int mode) {
        int ret_val = 0;
        try {
            if (iccCardManager != null) {
                // Rebinds when the binder is dead or does not answer a ping, and the call below
                // then uses the new proxy. If the new lookup yields null, that call throws, and
                // the method returns GET_SERVICE_MID_ER rather than GET_SERVICE_MGR_ER.
                if (!iccCardManager.asBinder().isBinderAlive()
                        || !iccCardManager.asBinder().pingBinder())
                    bindService();
                ret_val = iccCardManager.ICCardOpen(slot, mode);
            } else {
                ret_val = CommonConstants.GET_SERVICE_MGR_ER;
            }
        } catch (Exception e) {
            crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
            ret_val = CommonConstants.GET_SERVICE_MID_ER;
        }
        return ret_val;

    }

    /**
     * Closes the IC card module.
     * 
     * @return result code of the service, 0x10000001 if the service is not bound, 0x10000002 on
     *         exception
     */
    public int close() {
        int ret_val = 0;
        try {
            if (iccCardManager != null) {
                ensureServiceAlive(iccCardManager.asBinder(), TAG);
                ret_val = iccCardManager.ICCardClose(slot);
            } else {
                ret_val = CommonConstants.GET_SERVICE_MGR_ER;
            }
        } catch (Exception e) {
            crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
            ret_val = CommonConstants.GET_SERVICE_MID_ER;
        }
        return ret_val;
    }

    /**
     * Sets the card working attributes.
     * 
     * @return result code of the service, 0x10000001 if the service is not bound, 0x10000002 on
     *         exception
     */

    public int asyncCardWorkAttr(int cardTimeOut, int contactless, int reset, int voltage, int rate) {
        // All five attributes go to the service unchecked, after slot and in this order.
        int ret_val = 0;
        try {
            if (iccCardManager != null) {
                ensureServiceAlive(iccCardManager.asBinder(), TAG);
                ret_val = iccCardManager.ICCardAsyncCardWorkAttr(slot, cardTimeOut, contactless,
                        reset, voltage, rate);
            } else {
                ret_val = CommonConstants.GET_SERVICE_MGR_ER;
            }
        } catch (Exception e) {
            crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
            ret_val = CommonConstants.GET_SERVICE_MID_ER;
        }

        return ret_val;
    }

    /**
     * Powers on the card.
     * 
     * @param mode
     * @return the card result; on success the data holds the bytes returned after the 8-character
     *         error code
     */
    public ICCard powerOn(int mode) {
        ICCard iCCard = new ICCard();
        try {
            if (iccCardManager != null) {
                ensureServiceAlive(iccCardManager.asBinder(), TAG);
                crashHandler.logShowSwitch("d", TAG + "--powerOn");
                // The reply is hex text: its first 8 characters are converted through HexDump and
                // read from offset 0 as the error code. For example, a reply of 00000000 followed
                // by payload hex gives errCode 0. A null reply, or one shorter than 8 characters,
                // throws here and ends in GET_SERVICE_MID_ER.
                String _result = iccCardManager.ICCardPowerOn(slot, mode);
                int errCode = HexDump.bytesToInt(
                        HexDump.hexStringToByteArray(_result.substring(0, 8)), 0);
                // Only errCode 0 sets the flag and fills the data; a non-zero code is stored
                // alone, and the flag and data are left as the new ICCard had them.
                if (errCode == 0) {
                    iCCard.setFlag(true);
                    iCCard.setErrCode(errCode);
                    iCCard.setData(HexDump.hexStringToByteArray(_result.substring(8)));
                } else {
                    iCCard.setErrCode(errCode);
                }
            } else {
                iCCard.setErrCode(CommonConstants.GET_SERVICE_MGR_ER);
            }
        } catch (Exception e) {
            crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
            iCCard.setErrCode(CommonConstants.GET_SERVICE_MID_ER);
        }
        return iCCard;
    }

    /**
     * Powers off the card.
     * 
     * @param mode
     * @return result code of the service, 0x10000001 if the service is not bound, 0x10000002 on
     *         exception
     */
    public int powerOff(int mode) {
        int result = -1;
        try {
            if (iccCardManager != null) {
                ensureServiceAlive(iccCardManager.asBinder(), TAG);
                crashHandler.logShowSwitch("d", TAG + "--powerOff");
                // There is no reply string to parse here; the service's int is returned directly.
                result = iccCardManager.ICCardPowerOff(slot, mode);
            } else {
                result = CommonConstants.GET_SERVICE_MGR_ER;
            }
        } catch (Exception e) {
            crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
            result = CommonConstants.GET_SERVICE_MID_ER;
        }
        return result;
    }

    /**
     * Sends an APDU to the card.
     * 
     * @param data 主控输入APDU指令
     * @param timeout
     * @return the card result; on success the data holds the response APDU
     */
    public ICCard asyncCardComm(byte[] data, int timeout) {
        // The hex conversion runs before the try, so an exception from it is not caught here and
        // reaches the caller.
        String _data = HexDump.toHexString(data);
        ICCard iCCard = new ICCard();
        try {
            if (iccCardManager != null) {
                ensureServiceAlive(iccCardManager.asBinder(), TAG);
                // The reply has the same layout as powerOn's: 8 hex characters of error code, then
                // the response bytes.
                String _result = iccCardManager.ICCardAsyncCardComm(slot, _data, timeout);
                int errCode = HexDump.bytesToInt(
                        HexDump.hexStringToByteArray(_result.substring(0, 8)), 0);
                if (errCode == 0) {
                    iCCard.setFlag(true);
                    iCCard.setErrCode(errCode);
                    iCCard.setData(HexDump.hexStringToByteArray(_result.substring(8)));
                } else {
                    iCCard.setErrCode(errCode);
                }
            } else {
                iCCard.setErrCode(CommonConstants.GET_SERVICE_MGR_ER);
            }
        } catch (Exception e) {
            crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
            iCCard.setErrCode(CommonConstants.GET_SERVICE_MID_ER);
        }
        return iCCard;
    }

    /**
     * Forwards slot and timeout to ICCardDeckCheck and returns its int. The --deckCheck- log tag
     * distinguishes its failures from those of other methods.
     */
    public int deckCheck(int timeout) {
        int ret_val = 0;
        try {
            if (iccCardManager != null) {
                ensureServiceAlive(iccCardManager.asBinder(), TAG);
                ret_val = iccCardManager.ICCardDeckCheck(slot, timeout);
            } else {
                ret_val = CommonConstants.GET_SERVICE_MGR_ER;
            }
        } catch (Exception e) {
            crashHandler.logShowSwitch("e", TAG + "--deckCheck-" + e.getLocalizedMessage());
            ret_val = CommonConstants.GET_SERVICE_MID_ER;
        }
        return ret_val;
    }

    // 同步读卡
    public ICCard syncCardRead(int f_type, byte[] data, int timeout) {
        // This is logged before the proxy check, so the call is recorded even when the service is
        // missing.
        crashHandler.logShowSwitch("d", TAG + "--syncCardRead is call ");
        String _data = HexDump.toHexString(data);
        ICCard iCCard = new ICCard();
        try {
            if (iccCardManager != null) {
                ensureServiceAlive(iccCardManager.asBinder(), TAG);
                crashHandler.logShowSwitch("d", TAG + "--syncCardRead subcmd:" + f_type
                        + " dataStr:" + _data + " timeout:" + timeout);
                // Unlike the slot-based calls, only f_type, the hex data and timeout go to the
                // service. The whole raw reply is logged before it is split the same way as in
                // powerOn.
                String _result = iccCardManager.ICCardSyncCardRead(f_type, _data, timeout);
                crashHandler.logShowSwitch("d", TAG + "--syncCardRead _result:" + _result);
                int errCode = HexDump.bytesToInt(
                        HexDump.hexStringToByteArray(_result.substring(0, 8)), 0);
                if (errCode == 0) {
                    iCCard.setFlag(true);
                    iCCard.setErrCode(errCode);
                    iCCard.setData(HexDump.hexStringToByteArray(_result.substring(8)));
                } else {
                    iCCard.setErrCode(errCode);
                }
            } else {
                iCCard.setErrCode(CommonConstants.GET_SERVICE_MGR_ER);
            }
        } catch (Exception e) {
            crashHandler.logShowSwitch("e", TAG + "--syncCardRead-" + e.getLocalizedMessage());
            iCCard.setErrCode(CommonConstants.GET_SERVICE_MID_ER);
        }

        return iCCard;
    }

    /**
     * Sends the same request as syncCardRead, but the service answers with an int code, which is
     * logged and returned as is; the request data is logged in hex.
     */
    public int syncCardWrite(int f_type, byte[] data, int timeout) {
        crashHandler.logShowSwitch("d", TAG + "--syncCardWrite is call ");
        String _data = HexDump.toHexString(data);
        int ret_val = 0;
        try {
            if (iccCardManager != null) {
                ensureServiceAlive(iccCardManager.asBinder(), TAG);
                crashHandler.logShowSwitch("d", TAG + "--syncCardWrite subcmd:" + f_type
                        + " dataStr:" + _data + " timeout:" + timeout);
                ret_val = iccCardManager.ICCardSyncCardWrite(f_type, _data, timeout);
                crashHandler.logShowSwitch("d", TAG + "--syncCardWrite _result:" + ret_val);
            } else {
                ret_val = CommonConstants.GET_SERVICE_MGR_ER;
            }
        } catch (Exception e) {
            crashHandler.logShowSwitch("e", TAG + "--syncCardWrite-" + e.getLocalizedMessage());
            ret_val = CommonConstants.GET_SERVICE_MID_ER;
        }
        return ret_val;
    }

    // 同步卡密码校验
    public ICCard syncCardPwd(int f_type, byte[] data, int timeout) {
        // Follows the same flow and reply layout as syncCardRead; the reply string is still logged
        // whole.
        crashHandler.logShowSwitch("d", TAG + "--syncCardPwd is call ");
        String _data = HexDump.toHexString(data);
        ICCard iCCard = new ICCard();
        try {
            if (iccCardManager != null) {
                ensureServiceAlive(iccCardManager.asBinder(), TAG);
                // the password data itself is not logged
                crashHandler.logShowSwitch("d", TAG + "--syncCardPwd subcmd:" + f_type
                        + " timeout:" + timeout);
                String _result = iccCardManager.ICCardSyncCardPwd(f_type, _data, timeout);
                crashHandler.logShowSwitch("d", TAG + "--syncCardPwd _result:" + _result);
                int errCode = HexDump.bytesToInt(
                        HexDump.hexStringToByteArray(_result.substring(0, 8)), 0);
                if (errCode == 0) {
                    iCCard.setFlag(true);
                    iCCard.setErrCode(errCode);
                    iCCard.setData(HexDump.hexStringToByteArray(_result.substring(8)));
                } else {
                    iCCard.setErrCode(errCode);
                }
            } else {
                iCCard.setErrCode(CommonConstants.GET_SERVICE_MGR_ER);
            }
        } catch (Exception e) {
            crashHandler.logShowSwitch("e", TAG + "--syncCardPwd-" + e.getLocalizedMessage());
            iCCard.setErrCode(CommonConstants.GET_SERVICE_MID_ER);
        }
        return iCCard;
    }

}
