/*
 * On construction, looks up the system service registered as ItepCashboxService and wraps its
 * binder in an ICashboxManager proxy; bindService can be called again to repeat the lookup.
 */
package com.quadarix.device.cashbox;

import android.os.ServiceManager;

import com.quadarix.device.manager.ICashboxManager;

public class CashboxInterface {

    private static final String TAG = "CashboxInterface";

    private static final int RETRY_COUNT = 5;

    private ICashboxManager cashboxManager;

    public CashboxInterface() {
        bindService();
    }

    @SuppressWarnings("deprecation")
    public void bindService() {
        cashboxManager = ICashboxManager.Stub
                .asInterface(ServiceManager.getService("ItepCashboxService"));
    }

}
