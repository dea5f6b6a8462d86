/*
 * Wraps the binder service registered as ItepSyncTime, which the constructor looks up once, and
 * forwards a request to set the date and time. The service's result comes back as an int status.
 */
package com.quadarix.manager;

import android.os.ServiceManager;

import com.quadarix.device.base.BaseInterface;
import com.quadarix.device.log.CrashHandler;
import com.quadarix.device.util.CommonConstants;
import com.quadarix.synctime.aidl.ISyncTime;

public class SyncTimeInterface extends BaseInterface {
    private CrashHandler crashHandler = CrashHandler.getInstance();
    private static final String TAG = "SyncTimeInterface";
    private ISyncTime syncTime;

    public SyncTimeInterface() {
        crashHandler.logShowSwitch("d", TAG + "--bindService");
        bindService();
    }

    @Override
    protected void bindService() {
        syncTime = ISyncTime.Stub.asInterface(ServiceManager.getService("ItepSyncTime"));
    }

    @Override
    protected void openService() {

    }

    /**
     * All six fields are forwarded as given with no range check here, so their valid ranges, such
     * as the month base, are set by the service. The status is the service's result,
     * GET_SERVICE_MGR_ER without a proxy, or GET_SERVICE_MID_ER after an exception.
     */
    public int setTime(int year, int month, int day, int hour, int min, int sec) {
        int status = 0;
        try {
            if (syncTime != null) {
                ensureServiceAlive(syncTime.asBinder(), TAG);
                status = syncTime.setTime(year, month, day, hour, min, sec);
            } else {
                status = CommonConstants.GET_SERVICE_MGR_ER;
            }
        } catch (Exception e) {
            crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
            status = CommonConstants.GET_SERVICE_MID_ER;
        }
        return status;
    }
}
