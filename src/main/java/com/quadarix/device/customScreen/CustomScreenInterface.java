/*
 * On construction, looks up ItepCustomScreenService and wraps the binder in an
 * ICustomScreenManager proxy; calling bindService again repeats the lookup and replaces the field.
 */
package com.quadarix.device.customScreen;

import android.os.ServiceManager;

import com.quadarix.device.manager.ICustomScreenManager;

public class CustomScreenInterface {

    private static final String TAG = "ICustomScreenInterface";

    private static final int RETRY_COUNT = 5;

    private ICustomScreenManager customScreenManager;

    public CustomScreenInterface() {
        bindService();
    }

    @SuppressWarnings("deprecation")
    public void bindService() {
        customScreenManager = ICustomScreenManager.Stub
                .asInterface(ServiceManager.getService("ItepCustomScreenService"));
    }

}
