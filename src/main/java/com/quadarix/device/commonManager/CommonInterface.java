/*
 * Wraps the ItepCommonService binder to list, register and remove SDK caller package names. The
 * constructor fetches the proxy through bindService, and each call hands the binder to
 * ensureServiceAlive from BaseInterface before forwarding to the service. Exceptions do not reach
 * the caller: a missing proxy or a caught exception becomes a fixed error value, and the exception
 * message is logged through CrashHandler.
 */
package com.quadarix.device.commonManager;

import android.os.ServiceManager;

import com.quadarix.common.manager.ICommonManager;
import com.quadarix.device.base.BaseInterface;
import com.quadarix.device.log.CrashHandler;
import com.quadarix.device.util.CommonConstants;

/**
 * Binds ItepCommonService once in the constructor; bindService can be called again to fetch the
 * binder anew. CrashHandler builds one in its own constructor, so CrashHandler.getInstance() is
 * called only when a call fails.
 */
public class CommonInterface extends BaseInterface {

    private static final String TAG = "CommonInterface";

    private static final int RETRY_COUNT = 5;

    private ICommonManager commonManager;

    public CommonInterface() {
        bindService();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void bindService() {
        commonManager = ICommonManager.Stub
                .asInterface(ServiceManager.getService("ItepCommonService"));
    }

    /**
     * Empty, so the base-class open hook does nothing for this service.
     */
    @Override
    protected void openService() {
    }

    public String getSDKCallers() {
        String ret = "";
        try {
            if (commonManager != null) {
                ensureServiceAlive(commonManager.asBinder(), TAG);
                ret = commonManager.CommonGetSDKCallers();
            } else {
                // With no proxy, the result is this fixed numeric text instead of the service's
                // reply, so callers can only tell it apart from a real reply by its value.
                ret = "268435457";
            }
        } catch (Exception e) {
            CrashHandler.getInstance().logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
            // This also covers exceptions thrown by ensureServiceAlive, which give this second
            // fixed text.
            ret = "268435458";
        }

        return ret;
    }

    /**
     * Returns the service's int result unchanged. GET_SERVICE_MGR_ER is returned when no proxy is
     * bound, and GET_SERVICE_MID_ER when any exception is caught; deleteSDKCaller below follows
     * the same pattern.
     */
    public int newSDKCaller(String packageName) {
        int ret = 0;
        try {
            if (commonManager != null) {
                ensureServiceAlive(commonManager.asBinder(), TAG);
                ret = commonManager.CommonNewSDKCaller(packageName);
            } else {
                ret = CommonConstants.GET_SERVICE_MGR_ER;
            }
        } catch (Exception e) {
            CrashHandler.getInstance().logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
            ret = CommonConstants.GET_SERVICE_MID_ER;
        }

        return ret;
    }

    public int deleteSDKCaller(String packageName) {
        int ret = 0;
        try {
            if (commonManager != null) {
                ensureServiceAlive(commonManager.asBinder(), TAG);
                ret = commonManager.CommonDeleteSDKCaller(packageName);
            } else {
                ret = CommonConstants.GET_SERVICE_MGR_ER;
            }
        } catch (Exception e) {
            CrashHandler.getInstance().logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
            ret = CommonConstants.GET_SERVICE_MID_ER;
        }

        return ret;
    }

}
