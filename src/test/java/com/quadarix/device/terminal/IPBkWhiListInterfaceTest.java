/*
 * Checks that IPBkWhiListInterface sends the package and address for each IP list operation to the
 * IP whitelist service and returns its answers. The one-argument and two-argument overloads of
 * delIPBkWhiList and getIPBkWhiList reach different service methods. Unanswered calls give 0, and
 * the recorded call list is compared in order.
 */
package com.quadarix.device.terminal;

import static org.junit.Assert.assertEquals;

import com.quadarix.stubs.StandInService;
import com.quadarix.terminal.bn.ITerminalIpWhiteList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class IPBkWhiListInterfaceTest {

    @Test
    public void ipListCallsCarryAppAndAddressAndReturnTheLists() {
        StandInService service = StandInService
                .register("ItepTerminalIpWhiteListService", ITerminalIpWhiteList.class)
                .answer("SystemIpWhitelistAdd", 5)
                .answer("SystemIpWhitelistGetAll", Arrays.asList("a.pkg"))
                .answer("SystemIpWhitelistGet", "example.org");
        IPBkWhiListInterface ips = new IPBkWhiListInterface();

        assertEquals(0, ips.setIPBkWhiCfg(0));
        assertEquals(5, ips.addIPBkWhiList("a.pkg", "example.org"));
        assertEquals(0, ips.delIPBkWhiList("a.pkg", "example.org"));
        // With only the package, deletion becomes SystemIpWhitelistClr for that package, while
        // clrIPBkWhiList becomes SystemIpWhitelistDelAll.
        assertEquals(0, ips.delIPBkWhiList("a.pkg"));
        assertEquals(0, ips.clrIPBkWhiList());
        // With no argument the answered list of packages is returned. With a package argument the
        // answered address text is returned.
        assertEquals(Arrays.asList("a.pkg"), ips.getIPBkWhiList());
        assertEquals("example.org", ips.getIPBkWhiList("a.pkg"));
        // The configuration value 0 reaches SystemIPBkWhiCfgSet; every other call keeps its
        // arguments in the order given.
        assertEquals("[SystemIPBkWhiCfgSet[0], SystemIpWhitelistAdd[a.pkg, example.org],"
                + " SystemIpWhitelistDel[a.pkg, example.org], SystemIpWhitelistClr[a.pkg],"
                + " SystemIpWhitelistDelAll[], SystemIpWhitelistGetAll[], SystemIpWhitelistGet[a.pkg]]",
                service.calls().toString());
    }
}
