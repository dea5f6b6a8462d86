/*
 * Checks, under Robolectric, that SyncTimeInterface.setTime passes its six arguments unchanged and
 * in order to the ItepSyncTime service, and returns that service's answer.
 */
package com.quadarix.manager;

import static org.junit.Assert.assertEquals;

import com.quadarix.stubs.StandInService;
import com.quadarix.synctime.aidl.ISyncTime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SyncTimeInterfaceTest {

    @Test
    public void setTimeSendsFieldsInOrderAndPassesTheCode() {
        StandInService service = StandInService.register("ItepSyncTime", ISyncTime.class)
                .answer("setTime", 5);

        assertEquals(5, new SyncTimeInterface().setTime(2026, 12, 15, 3, 20, 59));
        // Each recorded call prints as its method name followed by Arrays.toString of its
        // arguments.
        assertEquals("[setTime[2026, 12, 15, 3, 20, 59]]", service.calls().toString());
    }
}
