/*
 * Tests NetworkInterface against Robolectric shadows instead of a phone. The active connection's
 * subtype must be read back as the preferred type. Setting a mode must write the secure setting
 * and send the change broadcast.
 */
package com.quadarix.device.Network;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkInterfaceTest {

    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void networkTypeIsTheActiveSubtype() {
        ConnectivityManager connectivity =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // An LTE mobile connection marked connected; the type reported must be its subtype.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE,
                TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));

        assertEquals(TelephonyManager.NETWORK_TYPE_LTE, new NetworkInterface().getPreferedNetworkType(context));
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // With no active connection, the call returns 1111.
        assertEquals(1111, new NetworkInterface().getPreferedNetworkType(context));
    }

    @Test
    public void settingTheModeWritesItAndTellsThePhone() throws Exception {
        new NetworkInterface().setPreferedNetworkType(context, 9);

        // get(0) is the first broadcast sent; the same value 9 must appear in the secure setting
        // and in the intent's extra.
        Intent sent = shadowOf(context).getBroadcastIntents().get(0);
        assertEquals(9, Settings.Secure.getInt(context.getContentResolver(), "preferred_network_mode"));
        assertEquals("com.android.phone.CHANGE_NETWORK_MODE", sent.getAction());
        assertEquals(9, sent.getIntExtra("com.android.phone.NEW_NETWORK_MODE", 0));
    }
}
