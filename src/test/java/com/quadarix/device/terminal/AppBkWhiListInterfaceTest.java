/*
 * Checks that AppBkWhiListInterface maps each list operation onto one call of the app blacklist
 * service, carrying the mode or package name. Adding returns the service's answer, and reading
 * returns the answered list string unchanged. Methods with no answer are expected to give 0. The
 * whole recorded call list is compared, so the call order matters.
 */
package com.quadarix.device.terminal;

import static org.junit.Assert.assertEquals;

import com.quadarix.stubs.StandInService;
import com.quadarix.terminal.bn.ITerminalAppBlackList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppBkWhiListInterfaceTest {

    @Test
    public void appListCallsCarryModeAndIdsAndReturnTheList() {
        // register returns the StandInService and each answer returns it too, which lets the
        // answers chain before the wrapper is built.
        StandInService service = StandInService
                .register("ItepTerminalAppBlackListService", ITerminalAppBlackList.class)
                .answer("SystemAppBlacklistAdd", 3)
                .answer("SystemAppBlacklistGet", "a.pkg;b.pkg");
        AppBkWhiListInterface apps = new AppBkWhiListInterface();

        assertEquals(0, apps.setAppBkWhiCfg(1));
        assertEquals(3, apps.addAppBkWhiList("a.pkg"));
        assertEquals(0, apps.delAppBkWhiList("b.pkg"));
        assertEquals(0, apps.clrAppBkWhiList());
        assertEquals("a.pkg;b.pkg", apps.getAppBkWhilist());
        // The configuration setter reaches SystemAppWhiCfgSet; clearing takes no argument and
        // neither does reading.
        assertEquals("[SystemAppWhiCfgSet[1], SystemAppBlacklistAdd[a.pkg],"
                + " SystemAppBlacklistDel[b.pkg], SystemAppBlacklistClr[], SystemAppBlacklistGet[]]",
                service.calls().toString());
    }
}
