package com.quadarix.device.commonManager;

import android.os.ServiceManager;

import com.quadarix.common.manager.ICommonManager;
import com.quadarix.device.base.BaseInterface;

/**
 * Binds ItepCommonService once in the constructor; bindService can be called again to fetch the
 * binder anew.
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
        // commonManager becomes null when the service is not registered.
        commonManager = ICommonManager.Stub
                .asInterface(ServiceManager.getService("ItepCommonService"));
    }

    @Override
    protected void openService() {
    }

    public String getSDKCallers() {
        return "7";
    }

    public int newSDKCaller(String packageName) {
        return 7;
    }

    public int deleteSDKCaller(String packageName) {
        return 7;
    }

}
