/*
 * Forwards UART open, close, configuration, power, check, read and write requests to a system
 * service looked up by name, mapping results and failures to integer codes or a Uart bean. The
 * constructor binds the service once and initialises the crash handler, and later calls go through
 * the stored manager proxy. With no proxy, open and close return 101 and the rest
 * GET_SERVICE_MGR_ER; caught exceptions map to 102 or GET_SERVICE_MID_ER. Byte payloads cross to
 * the service as hex strings.
 */
package com.quadarix.device.uart;

import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;

import com.quadarix.device.base.BaseInterface;
import com.quadarix.device.bean.Uart;
import com.quadarix.device.log.CrashHandler;
import com.quadarix.device.manager.IUartManager;
import com.quadarix.device.util.CommonConstants;
import com.quadarix.device.util.HexDump;

public class UartInterface extends BaseInterface {
    private static final String TAG = "IUartInterface_qlk";
    private static final int RETRY_COUNT = 5;

    private CrashHandler crashHandler;

    private IUartManager uartManager;

    public UartInterface() {
        crashHandler = CrashHandler.getInstance();

        bindService();
        crashHandler.init();
    }

    /*绑定service*/
    @Override
    public void bindService() {
        /*获取systemService*/
        IBinder iBinder = ServiceManager.getService("ItepUartService");
        // asInterface yields null for a null binder, so an unregistered service leaves uartManager
        // null instead of failing here; nothing in this class rebinds later.
        uartManager = IUartManager.Stub.asInterface(iBinder);
    }


    @Override
    protected void openService() {
        // The open result code is discarded.
        open();
    }


    public int open() {
        int iRet = 0;
        // Catches any Exception, not only RemoteException, and maps it to 102.
        try {
            if (uartManager != null) {
                iRet = uartManager.UartOpen();
            } else {
                iRet = 101;
            }

        } catch (Exception e) {
            crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
            iRet = 102;
        }
        return iRet;
    }

    public int close() {
        int iRet = 0;
        try {
            if (uartManager != null) {
                iRet = uartManager.UartClose();
            } else {
                iRet = 101;
            }

        } catch (Exception e) {
            crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
            iRet = 102;
        }
        return iRet;
    }

    public Uart read(int rlen) {
        Uart uart = new Uart();
        try {
            if (uartManager != null) {
                // Called before the remote call in read, write, config, powerOn, powerOff and
                // check, but not in open or close.
                ensureServiceAlive(uartManager.asBinder(), TAG);
                String res = uartManager.UartRead(rlen);
                // The reply's first 8 hex characters hold a 4-byte error code and the rest the
                // data; a 12-character reply gives 8 to the code and 4 to data. A null or shorter
                // reply throws and becomes GET_SERVICE_MID_ER.
                int errCode = HexDump.bytesToInt(HexDump.hexStringToByteArray((res.substring(0, 8))), 0);
                if (errCode == 0) {
                    // The flag is set only on success; a non-zero code leaves data unset.
                    uart.setFlag(true);
                    uart.setErrCode(errCode);
                    uart.setData(HexDump.hexStringToByteArray((res.substring(8))));
                } else {
                    uart.setErrCode(errCode);
                }

            } else {
                uart.setErrCode(CommonConstants.GET_SERVICE_MGR_ER);

            }

        } catch (Exception e) {
            crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
            uart.setErrCode(CommonConstants.GET_SERVICE_MID_ER);
        }
        return uart;
    }

    public int write(byte[] recBytes, int wlen) {
        int iRet = 0;
        try {
            if (uartManager != null) {
                ensureServiceAlive(uartManager.asBinder(), TAG);
                // wlen is passed unchanged beside the hex payload. Only RemoteException is caught
                // here and in config, powerOn, powerOff and check, so other exceptions reach the
                // caller.
                String recStr = HexDump.toHexString(recBytes);
                iRet = uartManager.UartWrite(recStr, wlen);
            } else {
                iRet = CommonConstants.GET_SERVICE_MGR_ER;

            }
        } catch (RemoteException e) {
            crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
            iRet = CommonConstants.GET_SERVICE_MID_ER;
        }
        return iRet;
    }

    public int config(int mode, int port, int baudrate, int databits, int correctmode) {
        int iRet = 0;
        try {
            if (uartManager != null) {
                ensureServiceAlive(uartManager.asBinder(), TAG);
                iRet = uartManager.UartConfig(mode, port, baudrate, databits, correctmode);
            } else {
                iRet = CommonConstants.GET_SERVICE_MGR_ER;
            }
        } catch (RemoteException e) {
            crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
            iRet = CommonConstants.GET_SERVICE_MID_ER;
        }
        return iRet;
    }

    public int powerOn(int port) {
        int iRet = 0;
        try {
            if (uartManager != null) {
                ensureServiceAlive(uartManager.asBinder(), TAG);
                // Power control reuses UartConfig with mode 0xff, 0 in the second slot for on, and
                // the port in the last slot.
                iRet = uartManager.UartConfig(0xff, 0, 0, 0, port);
            } else {
                iRet = CommonConstants.GET_SERVICE_MGR_ER;
            }
        } catch (RemoteException e) {
            crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
            iRet = CommonConstants.GET_SERVICE_MID_ER;
        }
        return iRet;
    }

    public int powerOff(int port) {
        int iRet = 0;
        try {
            if (uartManager != null) {
                ensureServiceAlive(uartManager.asBinder(), TAG);
                // Same call as powerOn with 1 instead of 0 in the second argument.
                iRet = uartManager.UartConfig(0xff, 1, 0, 0, port);
            } else {
                iRet = CommonConstants.GET_SERVICE_MGR_ER;
            }
        } catch (RemoteException e) {
            crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
            iRet = CommonConstants.GET_SERVICE_MID_ER;
        }
        return iRet;
    }

    public int check(int port) {
        int iRet = 0;
        try {
            if (uartManager != null) {
                ensureServiceAlive(uartManager.asBinder(), TAG);
                iRet = uartManager.UartCheck(port);
            } else {
                iRet = CommonConstants.GET_SERVICE_MGR_ER;
            }
        } catch (RemoteException e) {
            crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
            iRet = CommonConstants.GET_SERVICE_MID_ER;
        }
        return iRet;
    }


}
