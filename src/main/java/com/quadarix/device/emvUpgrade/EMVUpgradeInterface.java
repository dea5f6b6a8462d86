/*
 * On construction, looks up ItepEMVUpgradeService and stores it as an IEMVUpgradeManager proxy;
 * calling bindService again repeats the lookup and replaces the field.
 */
package com.quadarix.device.emvUpgrade;

import android.os.ServiceManager;

import com.quadarix.system.manager.IEMVUpgradeManager;

public class EMVUpgradeInterface {

    private static final String TAG = "EMVUpgradeInterface" + "_dev";
    private static final int RETRY_COUNT = 5;

    private IEMVUpgradeManager emvUpgradeManager;

    public EMVUpgradeInterface() {
        bindService();
    }

    @SuppressWarnings("deprecation")
    public void bindService() {
        emvUpgradeManager = IEMVUpgradeManager.Stub
                .asInterface(ServiceManager.getService("ItepEMVUpgradeService"));
    }
}
