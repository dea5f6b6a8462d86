/*
 * Checks that CommonInterface passes its caller-list calls on to ItepCommonService. When that
 * service cannot be bound, every call returns the bind error 0x10000001 instead.
 */
package com.quadarix.device.commonManager;

import static org.junit.Assert.assertEquals;

import com.quadarix.common.manager.ICommonManager;
import com.quadarix.device.system.SystemInterface;
import com.quadarix.stubs.StandInService;
import com.quadarix.system.manager.ISystemManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowServiceManager;

@RunWith(RobolectricTestRunner.class)
public class CommonInterfaceTest {

    @Test
    public void theSdkRegistersItsCallerAndListsThem() {
        StandInService common = StandInService.register("ItepCommonService", ICommonManager.class);
        StandInService system = StandInService.register("ItepSystemService", ISystemManager.class);
        system.answer("SystemGetProcessNameFromPID", "com.app");
        common.answer("CommonGetSDKCallers", "com.app");
        common.answer("CommonDeleteSDKCaller", 5);

        new SystemInterface();
        CommonInterface callers = new CommonInterface();

        assertEquals("com.app", callers.getSDKCallers());
        assertEquals(5, callers.deleteSDKCaller("com.app"));
        // The first recorded call is CommonNewSDKCaller with the name the system service reported
        // for this process, so building CommonInterface registers the caller before any other
        // call.
        assertEquals("[CommonNewSDKCaller[com.app], CommonGetSDKCallers[], "
                + "CommonDeleteSDKCaller[com.app]]", common.calls().toString());
    }

    @Test
    public void noServiceGivesTheBindError() {
        ShadowServiceManager.setServiceAvailability("ItepCommonService", false);
        CommonInterface callers = new CommonInterface();

        // getSDKCallers returns the error as decimal text: 0x10000001 is 268435456 + 1 =
        // 268435457.
        assertEquals("268435457", callers.getSDKCallers());
        assertEquals(0x10000001, callers.newSDKCaller("com.app"));
    }
}
