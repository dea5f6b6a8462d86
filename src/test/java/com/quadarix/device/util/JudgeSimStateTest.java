/*
 * Checks that JudgeSimState.simIsExist reports a SIM as present only when the telephony service
 * gives SIM_STATE_READY. The state is set through the Robolectric shadow of TelephonyManager, so
 * the same instance is tested before and after the change.
 */
package com.quadarix.device.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JudgeSimStateTest {

    @Test
    public void onlyAReadySimCounts() {
        Application context = RuntimeEnvironment.getApplication();
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        JudgeSimState sim = new JudgeSimState(context);

        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        assertTrue(sim.simIsExist());
        // A SIM that is inserted but still waiting for its PIN counts as absent.
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_PIN_REQUIRED);
        assertFalse(sim.simIsExist());
    }
}
