/*
 * Forwards PSAM card operations for slot 2 through the same "ItepIICCardService" binder as
 * PSAM1Interface, with the same flow; only the slot number and the log text differ. The
 * constructor obtains the IICCardManager proxy into cardManager, which every method reads and
 * bindService overwrites. A missing proxy yields GET_SERVICE_MGR_ER, and any exception from the
 * remote call or from reply parsing yields GET_SERVICE_MID_ER. PSAM and ICCard results come from a
 * hex reply split into an eight-character status code and trailing data; int results are the
 * service's own codes. open checks and rebinds the binder itself, while the other calls first go
 * through the base class's ensureServiceAlive.
 */
package com.quadarix.device.psam;

import android.os.ServiceManager;

import com.quadarix.device.base.BaseInterface;
import com.quadarix.device.bean.ICCard;
import com.quadarix.device.bean.PSAM;
import com.quadarix.device.log.CrashHandler;
import com.quadarix.device.manager.IICCardManager;
import com.quadarix.device.util.CommonConstants;
import com.quadarix.device.util.HexDump;

/**
 * Supplies BaseInterface's bindService and openService overrides and relies on its
 * ensureServiceAlive before most remote calls.
 */
public class PSAM2Interface extends BaseInterface {
    protected static final String TAG = "PSAM2Interface";
    protected static final int RETRY_COUNT = 5;
    /**
     * Passed with open, close, powerOn, powerOff, deckCheck and the async calls; syncCardRead,
     * syncCardWrite and syncCardPwd never send it.
     */
    protected int slot = 2;
    /**
     * Single proxy read by all methods; each bindService call replaces it, and it is null if no
     * binder was found, which every method tests before use.
     */
    private IICCardManager cardManager;

    private CrashHandler crashHandler = CrashHandler.getInstance();

    /**
     * Binding happens here. If the service is absent at this point, cardManager stays null and all
     * methods return GET_SERVICE_MGR_ER until bindService is called again, since open rebinds only
     * a non-null proxy.
     */
    public PSAM2Interface() {
        crashHandler.init();
        bindService();
        crashHandler.logShowSwitch("d",
                "PSAM2Interface--bindService");
        crashHandler.logShowSwitch("d",
                "PSAM2Interface--bindService");
    }

    @Override
    public void bindService() {
        // Each call replaces cardManager, with null if the lookup finds no service.
        cardManager = IICCardManager.Stub.asInterface(ServiceManager
                .getService("ItepIICCardService"));
    }

    @Override
    protected void openService() {
        // The status from open is discarded, so the caller of openService never sees a failed
        // open.
        open();
    }

    public int open() {
        int _result;
        try {
            if (cardManager != null) {
                // A dead process or an unanswered ping triggers a rebind; pingBinder is evaluated
                // only when isBinderAlive returns true.
                if (!cardManager.asBinder().isBinderAlive()||!cardManager.asBinder().pingBinder())
                {
                    bindService();
                }
                // Uses the field after any rebind; if it became null, the call throws and
                // GET_SERVICE_MID_ER is returned. The second argument is fixed at 0.
                _result = cardManager.ICCardOpen(slot, 0);
            } else {
                // 设备服务未初始化
                _result = CommonConstants.GET_SERVICE_MGR_ER;
            }
        } catch (Exception e) {
            // Every exception, a RemoteException from a dead binder included, is logged and turned
            // into GET_SERVICE_MID_ER rather than propagated.
            crashHandler.logShowSwitch("e",
                    "PSAM2Interface--" + e.getLocalizedMessage());
            _result = CommonConstants.GET_SERVICE_MID_ER;
            // 设备服务未响应
        }
        return _result;
    }

    public int close() {
        int _result;
        try {
            if (cardManager != null) {
                // Here the liveness handling belongs to the base class's ensureServiceAlive with
                // this class's tag, not the inline check used by open; the call below then reads
                // the current cardManager.
                ensureServiceAlive(cardManager.asBinder(), "PSAM2Interface");
                _result = cardManager.ICCardClose(slot);
            } else {
                // 设备服务未初始化
                _result = CommonConstants.GET_SERVICE_MGR_ER;
            }
        } catch (Exception e) {
            crashHandler.logShowSwitch("e",
                    "PSAM2Interface--" + e.getLocalizedMessage());
            _result = CommonConstants.GET_SERVICE_MID_ER;
            // 设备服务未响应
        }
        return _result;
    }

    public int asyncCardWorkAttr(int tcBaudRate, int read_timeout,
                                 int comm_timeout, int min_comm_timeout, int com_double) {
        int _result;
        try {
            if (cardManager != null) {
                ensureServiceAlive(cardManager.asBinder(), "PSAM2Interface");
                // The five timing arguments are forwarded as given, without range checks.
                _result = cardManager.ICCardAsyncCardWorkAttr(slot, tcBaudRate,
                        read_timeout, comm_timeout, min_comm_timeout, com_double);
            } else {
                // 设备服务未初始化
                _result = CommonConstants.GET_SERVICE_MGR_ER;
            }
        } catch (Exception e) {
            crashHandler.logShowSwitch("e",
                    "PSAM2Interface--" + e.getLocalizedMessage());
            _result = CommonConstants.GET_SERVICE_MID_ER;
            // 设备服务未响应
        }
        return _result;
    }

    public PSAM powerOn(int mode) {
        PSAM psam = new PSAM();
        try {
            if (cardManager != null) {
                ensureServiceAlive(cardManager.asBinder(), "PSAM2Interface");
                String _result_str = cardManager.ICCardPowerOn(slot, mode);
                // the first 8 hex characters hold the status code, the rest the response data
                int resultCode = HexDump.bytesToInt(HexDump.hexStringToByteArray(_result_str.substring(0, 8)), 0);
                // Flag and data are set only for a zero status, and errCode is then 0.
                if (resultCode == 0) {
                    psam.setFlag(true);
                    psam.setErrCode(resultCode);
                    psam.setData(HexDump.hexStringToByteArray(_result_str.substring(8)));
                } else {
                    // For a non-zero status only the service's code is stored; the flag stays
                    // unset and there is no data.
                    psam.setErrCode(resultCode);
                }
            } else {
                // 设备服务未初始化
                psam.setErrCode(CommonConstants.GET_SERVICE_MGR_ER);;
            }
        } catch (Exception e) {
            crashHandler.logShowSwitch("e",
                    "PSAM2Interface--" + e.getLocalizedMessage());
            psam.setErrCode(CommonConstants.GET_SERVICE_MID_ER);
            // 设备服务未响应
        }
        return psam;
    }

    public int powerOff(int voltage) {
        int _result;
        try {
            if (cardManager != null) {
                ensureServiceAlive(cardManager.asBinder(), "PSAM2Interface");
                // voltage goes to the service unchanged, and its code comes back unchanged.
                _result = cardManager.ICCardPowerOff(slot, voltage);
            } else {
                // 设备服务未初始化
                _result = CommonConstants.GET_SERVICE_MGR_ER;
            }
        } catch (Exception e) {
            crashHandler.logShowSwitch("e",
                    "PSAM2Interface--" + e.getLocalizedMessage());
            _result = CommonConstants.GET_SERVICE_MID_ER;
            // 设备服务未响应
        }
        return _result;
    }

    public PSAM asyncCardComm(byte[] data, int readTimeout) {
        // This conversion happens outside the try block, so its exceptions propagate to the caller
        // rather than becoming an error code.
        String sendData = HexDump.toHexString(data);
        PSAM psam = new PSAM();
        try {
            if (cardManager != null) {
                ensureServiceAlive(cardManager.asBinder(), "PSAM2Interface");
                String _result_str = cardManager.ICCardAsyncCardComm(slot,
                        sendData, readTimeout);
                // Reply parsed as in powerOn: eight hex characters of status, then the response
                // bytes.
                int resultCode = HexDump.bytesToInt(HexDump.hexStringToByteArray(_result_str.substring(0, 8)), 0);
                if (resultCode == 0) {
                    psam.setFlag(true);
                    psam.setErrCode(resultCode);
                    psam.setData(HexDump.hexStringToByteArray(_result_str.substring(8)));
                } else {
                    psam.setErrCode(resultCode);
                }
            } else {
                // 设备服务未初始化
                psam.setErrCode(CommonConstants.GET_SERVICE_MGR_ER);;
            }
        } catch (Exception e) {
            crashHandler.logShowSwitch("e",
                    "PSAM2Interface--" + e.getLocalizedMessage());
            psam.setErrCode(CommonConstants.GET_SERVICE_MID_ER);
            // 设备服务未响应
        }
        return psam;
    }

    public int deckCheck(int mode) {
        int _result;
        try {
            if (cardManager != null) {
                ensureServiceAlive(cardManager.asBinder(), "PSAM2Interface");
                // mode is not checked here; the service's code is returned directly.
                _result = cardManager.ICCardDeckCheck(slot, mode);
            } else {
                // 设备服务未初始化
                _result = CommonConstants.GET_SERVICE_MGR_ER;
            }
        } catch (Exception e) {
            crashHandler.logShowSwitch("e",
                    "PSAM2Interface--" + e.getLocalizedMessage());
            _result = CommonConstants.GET_SERVICE_MID_ER;
            // 设备服务未响应
        }
        return _result;
    }

    public ICCard syncCardRead(int subcmd, byte[] apdu, int timeout) {
        // The call, the hex request and the raw reply are each logged on the "e" channel.
        crashHandler.logShowSwitch("e",
                "PSAM2Interface--syncCardRead is call ");
        // Outside the try block, as in asyncCardComm.
        String dataStr = HexDump.toHexString(apdu);
        ICCard card = new ICCard();
        try {
            if (cardManager != null) {
                ensureServiceAlive(cardManager.asBinder(), "PSAM2Interface");
                crashHandler.logShowSwitch("e",
                        "PSAM2Interface--syncCardRead subcmd:" + subcmd
                                + " dataStr:" + dataStr + " timeout:" + timeout);
                // Only subcmd, the hex data and timeout are sent; this slot's number is not.
                String _result_str = cardManager.ICCardSyncCardRead(subcmd,
                        dataStr, timeout);
                crashHandler.logShowSwitch("e",
                        "PSAM2Interface--syncCardRead _result:" + _result_str);
                // Status-then-data decoding as in powerOn; only a zero status sets the flag and
                // data on the ICCard.
                int resultCode = HexDump.bytesToInt(HexDump.hexStringToByteArray(_result_str.substring(0, 8)), 0);
                if (resultCode == 0) {
                    card.setFlag(true);
                    card.setErrCode(resultCode);
                    card.setData(HexDump.hexStringToByteArray(_result_str.substring(8)));
                } else {
                    card.setErrCode(resultCode);
                }
            } else {
                // 设备服务未初始化
                card.setErrCode(CommonConstants.GET_SERVICE_MGR_ER);;
            }
        } catch (Exception e) {
            crashHandler.logShowSwitch("e",
                    "PSAM2Interface--syncCardRead-" + e.getLocalizedMessage());
            card.setErrCode(CommonConstants.GET_SERVICE_MID_ER);
            // 设备服务未响应
        }
        return card;
    }

    public int syncCardWrite(int subcmd, byte[] apdu, int timeout) {
        crashHandler.logShowSwitch("e",
                "PSAM2Interface--syncCardWrite is call ");
        String dataStr = HexDump.toHexString(apdu);
        int _result;
        try {
            if (cardManager != null) {
                ensureServiceAlive(cardManager.asBinder(), "PSAM2Interface");
                crashHandler.logShowSwitch("e",
                        "PSAM2Interface--syncCardWrite subcmd:" + subcmd
                                + " dataStr:" + dataStr + " timeout:" + timeout);
                // The service's int code is returned as-is, with no reply string to parse.
                _result = cardManager.ICCardSyncCardWrite(subcmd, dataStr,
                        timeout);
                crashHandler.logShowSwitch("e",
                        "PSAM2Interface--syncCardWrite _result:" + _result);
            } else {
                // 设备服务未初始化
                _result = CommonConstants.GET_SERVICE_MGR_ER;
            }
        } catch (Exception e) {
            crashHandler.logShowSwitch("e",
                    "PSAM2Interface--syncCardWrite-" + e.getLocalizedMessage());
            _result = CommonConstants.GET_SERVICE_MID_ER;
            // 设备服务未响应
        }
        return _result;
    }

    public ICCard syncCardPwd(int subcmd, byte[] apdu, int timeout) {
        crashHandler.logShowSwitch("e",
                "PSAM2Interface--syncCardPwd is call ");
        String dataStr = HexDump.toHexString(apdu);
        ICCard card = new ICCard();
        try {
            if (cardManager != null) {
                ensureServiceAlive(cardManager.asBinder(), "PSAM2Interface");
                // The request log line carries subcmd and timeout but not the data string, unlike
                // syncCardRead; the reply is still logged.
                crashHandler.logShowSwitch("e",
                        "PSAM2Interface--syncCardPwd subcmd:" + subcmd
                                + " timeout:" + timeout);
                String _result_str = cardManager.ICCardSyncCardPwd(subcmd,
                        dataStr, timeout);
                crashHandler.logShowSwitch("e",
                        "PSAM2Interface--syncCardPwd _result:" + _result_str);
                // Split into status and data as in syncCardRead; a null or short reply ends in
                // GET_SERVICE_MID_ER.
                int resultCode = HexDump.bytesToInt(HexDump.hexStringToByteArray(_result_str.substring(0, 8)), 0);
                if (resultCode == 0) {
                    card.setFlag(true);
                    card.setErrCode(resultCode);
                    card.setData(HexDump.hexStringToByteArray(_result_str.substring(8)));
                } else {
                    card.setErrCode(resultCode);
                }
            } else {
                // 设备服务未初始化
                card.setErrCode(CommonConstants.GET_SERVICE_MGR_ER);;
            }
        } catch (Exception e) {
            crashHandler.logShowSwitch("e",
                    "PSAM2Interface--syncCardPwd-" + e.getLocalizedMessage());
            card.setErrCode(CommonConstants.GET_SERVICE_MID_ER);
            // 设备服务未响应
        }
        return card;
    }

}
