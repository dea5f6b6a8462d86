/*
 * Checks that ModuleBkWhiListInterface forwards the module list and lock operations to the module
 * blacklist service with their arguments in order. It returns the answered find result, lists and
 * lock status. Adding, deleting, clearing and locking are unanswered and expected to give 0. The
 * whole recorded call list is compared, so order and names must match, including the Moudle
 * spelling of the service method.
 */
package com.quadarix.device.terminal;

import static org.junit.Assert.assertEquals;

import com.quadarix.stubs.StandInService;
import com.quadarix.terminal.bn.ITerminalModuleBlackList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ModuleBkWhiListInterfaceTest {

    @Test
    public void moduleListAndLockCallsCarryTheirArguments() {
        StandInService service = StandInService
                .register("ItepTerminalModuleBlackListService", ITerminalModuleBlackList.class)
                .answer("SystemModuleBlacklistFind", 1)
                .answer("SystemModuleBlacklistGetAll", Arrays.asList("a.pkg:camera"))
                .answer("SystemMoudleBlackListByModule", Arrays.asList("a.pkg"))
                .answer("SystemGetModuleBkLockStatus", 2);
        // Built after registration, and with every answer given before any call.
        ModuleBkWhiListInterface modules = new ModuleBkWhiListInterface();

        assertEquals(0, modules.setModuleBkWhiCfg(1));
        assertEquals(0, modules.addMoudleBkWhiList("a.pkg", "camera"));
        // find returns the service's answer of 1 rather than a fixed success code.
        assertEquals(1, modules.findMoudleBkWhiList("a.pkg", "camera"));
        assertEquals(Arrays.asList("a.pkg:camera"), modules.getMoudleBkWhiList());
        assertEquals(Arrays.asList("a.pkg"), modules.getMoudleBlackListByModule("camera"));
        assertEquals(0, modules.delMoudleBkWhiList("a.pkg", "camera"));
        // With only the package, deletion becomes SystemModuleBlacklistClr for that package, and
        // clrMoudleBkWhiList becomes SystemModuleBlacklistDelAll.
        assertEquals(0, modules.delMoudleBkWhiList("a.pkg"));
        assertEquals(0, modules.clrMoudleBkWhiList());
        // The package list is passed as one comma-joined string, which is why it prints as a
        // single argument ahead of the module name.
        assertEquals(0, modules.setModuleBkLock("a.pkg,b.pkg", "wifi"));
        assertEquals(2, modules.getModuleBkLockStatus("wifi"));
        // Unlocking takes only the module name and reaches SystemSetModuleBkUnlock.
        assertEquals(0, modules.setModuleBkUnLock("wifi"));
        assertEquals("[SystemModuleBkWhiCfgSet[1], SystemModuleBlacklistAdd[a.pkg, camera],"
                + " SystemModuleBlacklistFind[a.pkg, camera], SystemModuleBlacklistGetAll[],"
                + " SystemMoudleBlackListByModule[camera], SystemModuleBlacklistDel[a.pkg, camera],"
                + " SystemModuleBlacklistClr[a.pkg], SystemModuleBlacklistDelAll[],"
                + " SystemSetModuleBkLock[a.pkg,b.pkg, wifi], SystemGetModuleBkLockStatus[wifi],"
                + " SystemSetModuleBkUnlock[wifi]]", service.calls().toString());
    }
}
