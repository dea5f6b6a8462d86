/*
 * Wraps a system RFID service reached over Binder in a blocking API that returns plain status
 * codes or RFIDcard result objects. Each public method checks that the service proxy exists, hands
 * its binder to the base class's ensureServiceAlive, calls one IRFIDManager method and maps
 * failures: a null proxy gives GET_SERVICE_MGR_ER, and any exception is logged through
 * CrashHandler and gives GET_SERVICE_MID_ER. String replies from the service hold an 8-hex-digit
 * status followed by a hex payload, which is split and decoded into an RFIDcard. All MIFARE
 * operations go through RFIDMifareCardComm with a mode code and a hex payload built from block
 * numbers, keys or values. The open mode is remembered so the module can be reopened with it.
 */
package com.quadarix.device.rfid;

import android.os.ServiceManager;

import com.quadarix.device.base.BaseInterface;
import com.quadarix.device.bean.RFIDcard;
import com.quadarix.device.log.CrashHandler;
import com.quadarix.device.manager.IRFIDManager;
import com.quadarix.device.util.CommonConstants;
import com.quadarix.device.util.HexDump;

public class RFIDInterface extends BaseInterface {

    /**
     * AIDL proxy for the RFID service. It is null when the lookup found no service, and then every
     * method reports GET_SERVICE_MGR_ER unless it has already rejected its arguments.
     */
    private IRFIDManager rfidManager;
    /**
     * init is called once in the constructor. Elsewhere the handler is used only to log caught
     * exceptions at level "e" with the TAG prefix.
     */
    private CrashHandler crashHandler = CrashHandler.getInstance();
    private static final String TAG = "RFIDInterface";
    /**
     * Mode passed to the last open call, reused by openService. It stays 0, the int default, until
     * open is first called.
     */
    private int openMode;

    // MIFARE command modes passed to RFIDMifareCardComm
    private static final int MIFARE_AUTH = 0;
    private static final int MIFARE_READ = 1;
    private static final int MIFARE_WRITE = 2;
    private static final int MIFARE_GEN_VALUE = 3;
    private static final int MIFARE_INC = 4;
    private static final int MIFARE_DEC = 5;
    private static final int MIFARE_READ_TO_REG = 6;
    private static final int MIFARE_WRITE_REG = 7;
    private static final int MIFARE_MODIFY_KEYS = 8;

    public RFIDInterface() {
        // The service is looked up once here. If the lookup yields null, rfidManager stays null
        // until bindService runs again.
        bindService();
        crashHandler.init();
    }

    /**
     * bind the service
     */
    @Override
    public void bindService() {
        // asInterface turns the raw binder into a proxy. A null binder from getService yields a
        // null proxy, which every method treats as GET_SERVICE_MGR_ER.
        rfidManager = IRFIDManager.Stub.asInterface(ServiceManager.getService("ItepRFIDService"));
    }

    /**
     * Reopens the module with the last used mode
     */
    @Override
    protected void openService() {
        // If open has never been called, this opens with mode 0.
        open(this.openMode);
    }

    /**
     * @param mode open mode of the rfid module
     * @return 0 is SUCCESS,other is fail
     */
    public int open(int mode) {
        int result = 0;

        // Stored before the remote call, so openService reuses this mode even when this attempt
        // fails.
        this.openMode = mode;

        try {
            if (rfidManager != null) {
                // Unlike the other methods, open checks liveness itself. A dead or unresponsive
                // binder triggers a fresh lookup, but a proxy that was null from the start is not
                // looked up again.
                if (!rfidManager.asBinder().isBinderAlive() || !rfidManager.asBinder().pingBinder()) {
                    bindService();
                }
                // If the rebind found no service, rfidManager is now null and this call throws,
                // which the catch turns into GET_SERVICE_MID_ER.
                result = rfidManager.RFIDOpen(this.openMode);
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
     * @return 0 is SUCCESS,other is fail
     */
    public int close() {
        int result = 0;

        try {
            if (rfidManager != null) {
                // The binder goes through the base class check before each remote call. Every
                // method below repeats this step.
                ensureServiceAlive(rfidManager.asBinder(), TAG);
                result = rfidManager.RFIDClose();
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
     * @param type     card type
     * @param specProt protocol of the card when it is specified directly
     * @return 0 is SUCCESS,other is fail
     */
    public int selectCardType(int type, int specProt) {
        int result = 0;

        try {
            if (rfidManager != null) {
                ensureServiceAlive(rfidManager.asBinder(), TAG);
                result = rfidManager.RFIDSelectCardType(type, specProt);
            } else {
                result = CommonConstants.GET_SERVICE_MGR_ER;
            }
        } catch (Exception e) {
            crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
            result = CommonConstants.GET_SERVICE_MID_ER;
        }

        return result;
    }


    public int powerOn() {
        int result = 0;

        try {
            if (rfidManager != null) {
                ensureServiceAlive(rfidManager.asBinder(), TAG);
                // Returns the service's int status unchanged; there is no reply string to parse.
                result = rfidManager.RFIDPowerOn();
            } else {
                result = CommonConstants.GET_SERVICE_MGR_ER;
            }
        } catch (Exception e) {
            crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
            result = CommonConstants.GET_SERVICE_MID_ER;
        }

        return result;
    }

    public int powerOff() {
        int result = 0;

        try {
            if (rfidManager != null) {
                ensureServiceAlive(rfidManager.asBinder(), TAG);
                result = rfidManager.RFIDPowerOff();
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
     * @param timeout timeout S
     * @return {@code RFIDcard}
     */
    public RFIDcard searchCard(int timeout) {
        String status, atr;
        int resultCode;

        RFIDcard mcard = new RFIDcard();


        try {
            if (rfidManager != null) {
                ensureServiceAlive(rfidManager.asBinder(), TAG);
                // The reply is a hex string whose first 8 characters encode the status as 4 bytes.
                // For example, a reply of 8 status digits followed by "AABB" decodes the status
                // from the first part and, on success, yields ATR bytes {0xAA, 0xBB}. A null
                // reply, or one shorter than 8 characters, makes substring throw and ends in
                // GET_SERVICE_MID_ER.
                String result = rfidManager.RFIDSearchCard(timeout);
                status = result.substring(0, 8);
                byte[] statusBytes = HexDump.hexStringToByteArray(status);
                resultCode = HexDump.bytesToInt(statusBytes, 0);
                // Only a zero status sets the flag and the ATR. On failure the card carries just
                // the error code, so callers must check the flag or error code before reading the
                // ATR.
                if (resultCode == 0) {
                    mcard.setFlag(true);
                    mcard.setErrCode(resultCode);
                    atr = result.substring(8);
                    byte[] atrBytes = HexDump.hexStringToByteArray(atr);
                    mcard.setATR(atrBytes);
                } else {
                    mcard.setErrCode(resultCode);
                }
            } else {
                mcard.setErrCode(CommonConstants.GET_SERVICE_MGR_ER);
            }
        } catch (Exception e) {
            crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
            mcard.setErrCode(CommonConstants.GET_SERVICE_MID_ER);
        }

        return mcard;
    }

    public RFIDcard APDUComm(byte[] apduBuffer, int timeout) {
        String status, apduRet;
        int resultcode;
        // The command is hex-encoded before the try block, so any exception from that encoding
        // reaches the caller instead of becoming GET_SERVICE_MID_ER.
        String apdu = HexDump.toHexString(apduBuffer);

        RFIDcard mcard = new RFIDcard();

        try {
            if (rfidManager != null) {
                ensureServiceAlive(rfidManager.asBinder(), TAG);
                String ret = rfidManager.RFIDAPDUComm(apdu, timeout);
                // The reply has the same status-plus-payload layout as in searchCard, but the
                // payload is stored as the response APDU rather than the ATR.
                status = ret.substring(0, 8);
                byte[] statusBytes = HexDump.hexStringToByteArray(status);
                resultcode = HexDump.bytesToInt(statusBytes, 0);
                if (resultcode == 0) {
                    mcard.setFlag(true);
                    mcard.setErrCode(resultcode);
                    apduRet = ret.substring(8);
                    byte[] apduBytes = HexDump.hexStringToByteArray(apduRet);
                    mcard.setRespondAPDU(apduBytes);
                } else {
                    mcard.setErrCode(resultcode);
                }
            } else {
                mcard.setErrCode(CommonConstants.GET_SERVICE_MGR_ER);
            }
        } catch (Exception e) {
            crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
            mcard.setErrCode(CommonConstants.GET_SERVICE_MID_ER);
        }

        return mcard;
    }


    /**
     * @param timeout timeout S
     * @return 0 is SUCCESS,other is fail
     */
    public int searchCardWithoutPowerOn(int timeout) {
        int result = 0;

        try {
            if (rfidManager != null) {
                ensureServiceAlive(rfidManager.asBinder(), TAG);
                // Returns the service's int status directly with no payload, unlike searchCard,
                // which parses a string reply.
                result = rfidManager.RFIDSearchCardWithoutPowerOn(timeout);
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
     * @param timeout timeout S
     * @return {@code RFIDcard}
     */
    public RFIDcard cardPowerOn(int timeout) {
        String status, atr;
        int resultCode;

        RFIDcard mcard = new RFIDcard();

        try {
            if (rfidManager != null) {
                ensureServiceAlive(rfidManager.asBinder(), TAG);
                String ret = rfidManager.RFIDCardPowerOn(timeout);
                // The reply is parsed exactly as in searchCard: status in the first 8 hex digits,
                // ATR after it.
                status = ret.substring(0, 8);
                byte[] statusBytes = HexDump.hexStringToByteArray(status);
                resultCode = HexDump.bytesToInt(statusBytes, 0);
                if (resultCode == 0) {
                    mcard.setFlag(true);
                    mcard.setErrCode(resultCode);

                    atr = ret.substring(8);
                    byte[] atrBytes = HexDump.hexStringToByteArray(atr);
                    mcard.setATR(atrBytes);
                } else {
                    mcard.setErrCode(resultCode);
                }
            } else {
                mcard.setErrCode(CommonConstants.GET_SERVICE_MGR_ER);
            }
        } catch (Exception e) {
            crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
            mcard.setErrCode(CommonConstants.GET_SERVICE_MID_ER);
        }

        return mcard;
    }

    /**
     * @param timeout timeout S
     * @return 0 is SUCCESS,other is fail
     */
    public int cardPowerOff(int timeout) {
        int result = 0;

        try {
            if (rfidManager != null) {
                ensureServiceAlive(rfidManager.asBinder(), TAG);
                // Unlike powerOff, this call passes a timeout to the service and returns its
                // status unchanged.
                result = rfidManager.RFIDCardPowerOff(timeout);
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
     * @param mode    MIFARE command mode
     * @param reqData The parameters required by different mode
     * @param timeout WAITE pre S
     * @return {@code RFIDcard} with the response data set as ATR on success
     */
    private RFIDcard mifareCardComm(int mode, byte[] reqData, int timeout) {
        String status;
        String comRetData;
        int resultcode;

        // Request bytes become a hex string here, outside the try, so encoding exceptions
        // propagate to the caller.
        String reqdata = HexDump.toHexString(reqData);
        RFIDcard mcard = new RFIDcard();


        try {
            if (rfidManager != null) {
                ensureServiceAlive(rfidManager.asBinder(), TAG);
                // Of the methods shown, only mifareReadDataBLk routes through this helper. The
                // other MIFARE methods build their requests and parse the status inline.
                String comRet = rfidManager.RFIDMifareCardComm(mode, reqdata, timeout);
                status = comRet.substring(0, 8);
                byte[] statusBytes = HexDump.hexStringToByteArray(status);
                resultcode = HexDump.bytesToInt(statusBytes, 0);
                if (resultcode == 0) {
                    mcard.setFlag(true);
                    mcard.setErrCode(resultcode);

                    comRetData = comRet.substring(8);
                    byte[] retBytes = HexDump.hexStringToByteArray(comRetData);
                    mcard.setATR(retBytes);
                } else {
                    mcard.setErrCode(resultcode);
                }
            } else {
                mcard.setErrCode(CommonConstants.GET_SERVICE_MGR_ER);
            }
        } catch (Exception e) {
            crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
            mcard.setErrCode(CommonConstants.GET_SERVICE_MID_ER);
        }

        return mcard;
    }


    /**
     * @param blkNum  block num
     * @param keyMode key mode
     * @param SecKey  key Len 6 byte 00 ～FF
     * @param timeout secKey认证超时: pre S
     * @return 0 is SUCCESS,other is fail
     */
    public int mifareSpecSeckeyAuth(int blkNum, int keyMode, byte[] SecKey, int timeout) {
        // The key must be exactly 6 bytes. Any other length returns COMMON_ER_PARAM before the
        // service is contacted, and a null key throws NullPointerException to the caller.
        if (SecKey.length < 6 || SecKey.length > 6) {
            return CommonConstants.COMMON_ER_PARAM;
        }

        // Takes characters 6 to 8 of the int's hex text, which is its lowest byte when HexDump
        // writes an int as eight digits. For blkNum 0x105 that gives "05", so only one byte of the
        // block number is sent.
        String block = HexDump.toHexString(blkNum).substring(6, 8);
        String keyMod = HexDump.toHexString(keyMode).substring(6, 8);

        String secKey = HexDump.toHexString(SecKey);
        // The request is the block byte, then the key-mode byte, then the 6 key bytes: 8 bytes, or
        // 16 hex digits when each byte is written as two.
        secKey = block + keyMod + secKey;

        RFIDcard mcard = new RFIDcard();

        try {
            if (rfidManager != null) {
                ensureServiceAlive(rfidManager.asBinder(), TAG);
                String comRet = rfidManager.RFIDMifareCardComm(MIFARE_AUTH, secKey, timeout);
                byte[] statusBytes = HexDump.hexStringToByteArray(comRet.substring(0, 8));
                // Only the status is kept; any payload after the first 8 hex digits is ignored.
                mcard.setErrCode(HexDump.bytesToInt(statusBytes, 0));
            } else {
                mcard.setErrCode(CommonConstants.GET_SERVICE_MGR_ER);
            }
        } catch (Exception e) {
            crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
            mcard.setErrCode(CommonConstants.GET_SERVICE_MID_ER);
        }

        // The RFIDcard only holds the code here; the caller receives just the int.
        return mcard.getErrCode();
    }

    /**
     * @param blkNum  block num 00～FFFF
     * @param timeout WAITE pre S
     * @return {@code RFIDcard}
     */
    public RFIDcard mifareReadDataBLk(int blkNum, int timeout) {
        // Unlike authentication, reads send the block number as two bytes, low byte first, so
        // numbers up to 0xFFFF fit.
        byte[] block = toTwoBytes(blkNum);

        return mifareCardComm(MIFARE_READ, block, timeout);
    }


    /**
     * @param blkNum  block num
     * @param blkData write datas to the specified block, 16 bytes
     * @param timeout WAITE pre S
     * @return 0 is SUCCESS,other is fail
     */
    public int mifareWriteDataBlk(int blkNum, byte[] blkData, int timeout) {
        byte[] block = toTwoBytes(blkNum);
        // Nothing is sent unless blkData is exactly 16 bytes. A null array throws
        // NullPointerException out of the method.
        if (blkData.length < 16 || blkData.length > 16) {
            return CommonConstants.COMMON_ER_PARAM;
        }

        // The payload is the 2 block bytes followed by the 16 data bytes, 18 bytes in all. For
        // blkNum 4, the block part is the bytes {0x04, 0x00}.
        String datas = HexDump.toHexString(block) + HexDump.toHexString(blkData);

        RFIDcard rfidcard = new RFIDcard();

        try {
            if (rfidManager != null) {
                ensureServiceAlive(rfidManager.asBinder(), TAG);
                String comRet = rfidManager.RFIDMifareCardComm(MIFARE_WRITE, datas, timeout);
                byte[] statusBytes = HexDump.hexStringToByteArray(comRet.substring(0, 8));
                rfidcard.setErrCode(HexDump.bytesToInt(statusBytes, 0));
            } else {
                rfidcard.setErrCode(CommonConstants.GET_SERVICE_MGR_ER);
            }
        } catch (Exception e) {
            crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
            rfidcard.setErrCode(CommonConstants.GET_SERVICE_MID_ER);
        }

        return rfidcard.getErrCode();
    }

    /**
     * @param numericVal value block value(size INT)
     * @param blkNum     block num
     * @param timeout    WAITE pre S
     * @return {@code RFIDcard blkData}(0 is SUCCESS,other is fail)
     */
    public RFIDcard mifareGenNumercalBLk(int numericVal, int blkNum, int timeout) {
        byte[] numerical2 = HexDump.intToBytes2(numericVal);
        String block = HexDump.toHexString(blkNum).substring(6, 8);
        // The value bytes come first here, followed by a single block byte taken as in
        // mifareSpecSeckeyAuth. Increment and decrement instead put a two-byte block first and use
        // intToBytes rather than intToBytes2.
        String intervalNumerical = HexDump.toHexString(numerical2) + block;

        RFIDcard mcard = new RFIDcard();

        try {
            if (rfidManager != null) {
                ensureServiceAlive(rfidManager.asBinder(), TAG);
                String comRet = rfidManager.RFIDMifareCardComm(MIFARE_GEN_VALUE, intervalNumerical, timeout);
                byte[] statusBytes = HexDump.hexStringToByteArray(comRet.substring(0, 8));
                int resultcode = HexDump.bytesToInt(statusBytes, 0);
                // On success the reply payload is returned in the ATR field, as with
                // mifareCardComm.
                if (resultcode == 0) {
                    mcard.setFlag(true);
                    mcard.setErrCode(resultcode);
                    byte[] retBytes = HexDump.hexStringToByteArray(comRet.substring(8));
                    mcard.setATR(retBytes);
                } else {
                    mcard.setErrCode(resultcode);
                }
            } else {
                mcard.setErrCode(CommonConstants.GET_SERVICE_MGR_ER);
            }
        } catch (Exception e) {
            crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
            mcard.setErrCode(CommonConstants.GET_SERVICE_MID_ER);
        }

        return mcard;
    }

    /**
     * @param blkNum     block num
     * @param numericVal value block value(size INT)
     * @param timeout    WAITE pre S
     * @return 0 is SUCCESS,other is fail
     */
    public int mifareIncContentBlk(int blkNum, int numericVal, int timeout) {
        byte[] block = toTwoBytes(blkNum);
        byte[] intervalNumerical = HexDump.intToBytes(numericVal);

        // The payload is the two-byte block number, low byte first, followed by the value bytes
        // from intToBytes. The service can tell increment from decrement only by the MIFARE_INC
        // mode code, since mifareDecContentBlk builds an identical request.
        String blkandnumerical = HexDump.toHexString(block) + HexDump.toHexString(intervalNumerical);

        RFIDcard rfidcard = new RFIDcard();

        try {
            if (rfidManager != null) {
                ensureServiceAlive(rfidManager.asBinder(), TAG);
                String comRet = rfidManager.RFIDMifareCardComm(MIFARE_INC, blkandnumerical, timeout);
                byte[] statusBytes = HexDump.hexStringToByteArray(comRet.substring(0, 8));
                rfidcard.setErrCode(HexDump.bytesToInt(statusBytes, 0));
            } else {
                rfidcard.setErrCode(CommonConstants.GET_SERVICE_MGR_ER);
            }
        } catch (Exception e) {
            crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
            rfidcard.setErrCode(CommonConstants.GET_SERVICE_MID_ER);
        }

        return rfidcard.getErrCode();
    }


    /**
     * @param blkNum     block num
     * @param numericVal value block value(size INT)
     * @param timeout    WAITE pre S
     * @return 0 is SUCCESS,other is fail
     */
    public int mifareDecContentBlk(int blkNum, int numericVal, int timeout) {
        byte[] block = toTwoBytes(blkNum);
        byte[] intervalNumerical = HexDump.intToBytes(numericVal);

        String blkandnumerical = HexDump.toHexString(block) + HexDump.toHexString(intervalNumerical);

        RFIDcard rfidcard = new RFIDcard();

        try {
            if (rfidManager != null) {
                ensureServiceAlive(rfidManager.asBinder(), TAG);
                // Identical to mifareIncContentBlk except for the MIFARE_DEC mode code.
                String comRet = rfidManager.RFIDMifareCardComm(MIFARE_DEC, blkandnumerical, timeout);
                byte[] statusBytes = HexDump.hexStringToByteArray(comRet.substring(0, 8));
                rfidcard.setErrCode(HexDump.bytesToInt(statusBytes, 0));
            } else {
                rfidcard.setErrCode(CommonConstants.GET_SERVICE_MGR_ER);
            }
        } catch (Exception e) {
            crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
            rfidcard.setErrCode(CommonConstants.GET_SERVICE_MID_ER);
        }

        return rfidcard.getErrCode();
    }


    /**
     * @param blkNum  block num
     * @param timeout timeout S
     * @return 0 is SUCCESS,other is fail
     */
    public int mifareReadSpecBlkFromReg(int blkNum, int timeout) {
        byte[] block = toTwoBytes(blkNum);
        String blockMsg = HexDump.toHexString(block);

        RFIDcard rfidcard = new RFIDcard();

        try {
            if (rfidManager != null) {
                ensureServiceAlive(rfidManager.asBinder(), TAG);
                // Sends only the two-byte block number. Any reply payload is dropped and just the
                // status is returned.
                String comRet = rfidManager.RFIDMifareCardComm(MIFARE_READ_TO_REG, blockMsg, timeout);
                byte[] statusBytes = HexDump.hexStringToByteArray(comRet.substring(0, 8));
                rfidcard.setErrCode(HexDump.bytesToInt(statusBytes, 0));
            } else {
                rfidcard.setErrCode(CommonConstants.GET_SERVICE_MGR_ER);
            }
        } catch (Exception e) {
            crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
            rfidcard.setErrCode(CommonConstants.GET_SERVICE_MID_ER);
        }

        return rfidcard.getErrCode();
    }


    /**
     * @param blkNum  block num
     * @param timeout WAITE pre S
     * @return 0 is SUCCESS,other is fail
     */
    public int mifareWriteRegToSpecBlk(int blkNum, int timeout) {
        byte[] block = toTwoBytes(blkNum);
        String blockMsg = HexDump.toHexString(block);

        RFIDcard rfidcard = new RFIDcard();

        try {
            if (rfidManager != null) {
                ensureServiceAlive(rfidManager.asBinder(), TAG);
                // Same request shape as mifareReadSpecBlkFromReg, differing only in the
                // MIFARE_WRITE_REG mode code.
                String comRet = rfidManager.RFIDMifareCardComm(MIFARE_WRITE_REG, blockMsg, timeout);
                byte[] statusBytes = HexDump.hexStringToByteArray(comRet.substring(0, 8));
                rfidcard.setErrCode(HexDump.bytesToInt(statusBytes, 0));
            } else {
                rfidcard.setErrCode(CommonConstants.GET_SERVICE_MGR_ER);
            }
        } catch (Exception e) {
            crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
            rfidcard.setErrCode(CommonConstants.GET_SERVICE_MID_ER);
        }

        return rfidcard.getErrCode();
    }


    /**
     * @param blkNum  block num
     * @param keys    key and access data appended after the block num
     * @param timeout WAITE pre S
     * @return {@code RFIDcard}
     */
    public RFIDcard mifareModifyPermissionsAKeyBKey(int blkNum, byte[] keys, int timeout) {
        byte[] block = toTwoBytes(blkNum);
        String blockMsg = HexDump.toHexString(block);

        // keys is forwarded without a length check, so the caller decides its size. It follows the
        // two-byte block number in the request.
        String keysMsg = HexDump.toHexString(keys);

        keysMsg = blockMsg + keysMsg;

        RFIDcard rfidcard = new RFIDcard();

        try {
            if (rfidManager != null) {
                ensureServiceAlive(rfidManager.asBinder(), TAG);
                String comRet = rfidManager.RFIDMifareCardComm(MIFARE_MODIFY_KEYS, keysMsg, timeout);
                byte[] statusBytes = HexDump.hexStringToByteArray(comRet.substring(0, 8));
                int resultcode = HexDump.bytesToInt(statusBytes, 0);
                if (resultcode == 0) {
                    rfidcard.setFlag(true);
                    rfidcard.setErrCode(resultcode);
                    byte[] retBytes = HexDump.hexStringToByteArray(comRet.substring(8));
                    // On success the reply payload comes back in the ATR field of the returned
                    // card.
                    rfidcard.setATR(retBytes);
                } else {
                    rfidcard.setErrCode(resultcode);
                }
            } else {
                rfidcard.setErrCode(CommonConstants.GET_SERVICE_MGR_ER);
            }
        } catch (Exception e) {
            crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
            rfidcard.setErrCode(CommonConstants.GET_SERVICE_MID_ER);
        }


        return rfidcard;
    }


    /**
     * Big-endian 16-bit value from data[index + 2] and data[index + 3]
     */
    private static int bytesToShort(byte[] data, int index) {
        int[] value = new int[2];

        // For data {0x00, 0x00, 0x12, 0x34} and index 0, this gives 0x1234. index + 3 must lie
        // inside the array, or ArrayIndexOutOfBoundsException is thrown. The result is never
        // negative because both bytes are masked with 0xff.
        value[0] = data[index + 3] & 0xff;
        value[1] = (data[index + 2] & 0xff) << 8;

        return (value[0] | value[1]);
    }


    /**
     * Low byte first, then high byte
     */
    private static byte[] toTwoBytes(int i) {
        byte[] result = new byte[2];

        // Bits above 16 are dropped: 0x0104 gives {0x04, 0x01}, and 0x10004 gives {0x04, 0x00}.
        // Negative inputs keep only their low 16 bits, so -1 gives {0xFF, 0xFF}.
        result[1] = (byte) ((i >> 8) & 0xFF);
        result[0] = (byte) (i & 0xFF);

        return result;
    }
}
