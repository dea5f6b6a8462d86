/*
 * Wraps the binder service registered as ItepPhoneFeature, which the constructor looks up once,
 * and forwards toast requests to it. The result comes back as an int status.
 */
package com.quadarix.manager;

import android.os.ServiceManager;

import com.quadarix.device.base.BaseInterface;
import com.quadarix.device.log.CrashHandler;
import com.quadarix.device.util.CommonConstants;
import com.quadarix.phonefeature.aidl.IPhoneFeature;

public class PhoneFeatureInterface extends BaseInterface {
    private CrashHandler crashHandler = CrashHandler.getInstance();
    private static final String TAG = "PhoneFeatureInterface";
    private IPhoneFeature phoneFeature;

    public PhoneFeatureInterface() {
        crashHandler.logShowSwitch("d", TAG + "--bindService");
        bindService();
    }

    @Override
    protected void bindService() {
        // Stub.asInterface gives null for a missing binder, which showToast then reports as
        // GET_SERVICE_MGR_ER.
        phoneFeature =
                IPhoneFeature.Stub.asInterface(ServiceManager.getService("ItepPhoneFeature"));
    }

    @Override
    protected void openService() {

    }

    /**
     * text and duration reach the service unchanged and its result is the status; an exception is
     * logged and becomes GET_SERVICE_MID_ER.
     */
    public int showToast(String text, int duration) {
        int status = 0;
        try {
            if (phoneFeature != null) {
                ensureServiceAlive(phoneFeature.asBinder(), TAG);
                status = phoneFeature.showToast(text, duration);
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
