/*
 * Checks that InitInterface reads properties and package APK paths from ItepSystemService. An
 * empty path reply and an unbound service are each turned into their own fixed message text.
 */
package com.quadarix.device.init;

import static org.junit.Assert.assertEquals;

import com.quadarix.stubs.StandInService;
import com.quadarix.system.manager.ISystemManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowServiceManager;

@RunWith(RobolectricTestRunner.class)
public class InitInterfaceTest {

    @Test
    public void propertyAndApkPathComeFromTheSystemService() {
        StandInService service = StandInService.register("ItepSystemService", ISystemManager.class);
        service.answer("SystemGetProp", "1");
        // The second reply is empty, so the second lookup takes the failure branch.
        service.answer("SystemGetPkgAPKPath", "/data/app/a.apk", "");
        InitInterface init = new InitInterface();

        assertEquals("1", init.getProp("ro.itep.sys.prototypemode"));
        assertEquals("/data/app/a.apk", init.getPkgAPKPath("com.a"));
        // An empty path becomes this fixed text rather than an empty string, and the call is still
        // recorded.
        assertEquals("失败", init.getPkgAPKPath("com.b"));
        assertEquals("[SystemGetProp[ro.itep.sys.prototypemode], SystemGetPkgAPKPath[com.a], "
                + "SystemGetPkgAPKPath[com.b]]", service.calls().toString());
    }

    @Test
    public void noServiceGivesEmptyPropertyAndAMessage() {
        ShadowServiceManager.setServiceAvailability("ItepSystemService", false);
        InitInterface init = new InitInterface();

        // Without the service, getProp returns empty text, while getPkgAPKPath returns a different
        // fixed message from the one it gives for an empty path.
        assertEquals("", init.getProp("ro.itep.sys.prototypemode"));
        assertEquals("获取服务失败", init.getPkgAPKPath("com.a"));
    }
}
