/*
 * Checks that ItepManagerInterface maps each method to its service call and translates the
 * results. Boot entries go through under their own service method names. IP rules turn a service 1
 * into 0 and anything else into -1. Settings return the service code unchanged, and showToast goes
 * to a separate phone feature service. A bad enable flag is rejected before any call, a thrown
 * exception becomes 268435458, and a missing service makes errCodeTranslation return its code as
 * text.
 */
package com.quadarix.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quadarix.manager.bean.ManagerResult;
import com.quadarix.phonefeature.aidl.IPhoneFeature;
import com.quadarix.stubs.StandInService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowServiceManager;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ItepManagerInterfaceTest {

    private StandInService service;

    @Before
    public void setUp() {
        service = StandInService.register("ItepManagerService", IItepManager.class);
    }

    @Test
    public void bootServicesAndActivitiesReachTheirCalls() {
        ItepManagerInterface manager = new ItepManagerInterface();

        assertEquals(0, manager.addBootService("a.START"));
        manager.addBootActivity("a.pkg", "a.Main");
        manager.addBootServiceOnce("b.START");
        manager.addBootActivityOnce("b.pkg", "b.Main");
        manager.deleteBootService("a.START");
        manager.deleteBootActivity("a.pkg", "a.Main");

        // The two delete methods reach the service as deleteBootServiceByAction and
        // deleteBootAppByPckAndAct.
        assertEquals("[addBootService[a.START], addBootActivity[a.pkg, a.Main],"
                + " addBootServiceOnce[b.START], addBootActivityOnce[b.pkg, b.Main],"
                + " deleteBootServiceByAction[a.START], deleteBootAppByPckAndAct[a.pkg, a.Main]]",
                service.calls().toString());
    }

    @Test
    public void ipRulesMapOneToSuccessAndElseToFailure() {
        service.answer("addIpRule", 1);
        service.answer("deleteIpRule", 0);
        service.answer("getIpRuleList", Arrays.asList("10.1.0.0/16 1"));
        service.answer("clearIpRule", 1);
        ItepManagerInterface manager = new ItepManagerInterface();

        // The service's 1 becomes 0, and NET_WLAN travels as rule type 1.
        assertEquals(0, manager.addNetConnType("10.1.0.0/16", ItepManagerInterface.NET_WLAN));
        // The service's 0 becomes -1 here, so only 1 counts as success.
        assertEquals(-1, manager.delNetConnType("10.1.0.0/16", ItepManagerInterface.NET_DATA));
        ManagerResult rules = manager.getNetConnType();
        assertEquals(0, manager.clearNetConnType());

        assertTrue(rules.isFlag());
        assertEquals(Arrays.asList("10.1.0.0/16 1"), rules.getStrList());
        assertEquals("[addIpRule[10.1.0.0/16, 1]]", service.calls("addIpRule").toString());
    }

    @Test
    public void settingsPassServiceCodesAndABadEnableFlagGivesTwo() {
        service.answer("switchSysLanguage", 4);
        service.answer("getBatteryPercent", 87);
        service.answer("getBatteryStatus", 2);
        service.answer("setApplicationEnabledSetting", 6);
        service.answer("errCodeTranslation", "no paper");
        // answer returns the service it was called on, so the phone feature service is registered
        // and scripted in one chain.
        StandInService phone = StandInService.register("ItepPhoneFeature", IPhoneFeature.class)
                .answer("showToast", 9);
        ItepManagerInterface manager = new ItepManagerInterface();

        // An enable flag of 2 is turned down with 2 before anything is sent, which the empty call
        // list confirms.
        assertEquals(2, manager.setApplicationEnabledSetting("a.pkg", 2));
        assertTrue(service.calls().isEmpty());
        assertEquals(4, manager.switchSysLanguage("en_US"));
        // resetSystem is unscripted and passes back 0.
        assertEquals(0, manager.resetSystem(1));
        assertEquals(87, manager.getBatteryPercent());
        assertEquals(2, manager.getBatteryStatus());
        assertEquals(6, manager.setApplicationEnabledSetting("a.pkg", 0));
        assertEquals("no paper", manager.errCodeTranslation(3));
        assertEquals(9, manager.showToast("hi", 1));

        assertEquals("[switchSysLanguage[en_US], resetSystem[1], getBatteryPercent[],"
                + " getBatteryStatus[], setApplicationEnabledSetting[a.pkg, 0],"
                + " errCodeTranslation[3]]", service.calls().toString());
        assertEquals("[showToast[hi, 1]]", phone.calls().toString());
    }

    @Test
    public void aThrowingCallAndAMissingServiceGiveTheirCodes() {
        service.answer("getIpRuleList", new IllegalStateException("down"));
        service.answer("resetSystem", new IllegalStateException("down"));
        ItepManagerInterface manager = new ItepManagerInterface();

        assertEquals(268435458, manager.getNetConnType().getErrCode());
        assertEquals(268435458, manager.resetSystem(0));
        ShadowServiceManager.setServiceAvailability("ItepManagerService", false);
        // With no service, errCodeTranslation returns the failure code 268435457 as a string
        // instead of a description.
        assertEquals("268435457", new ItepManagerInterface().errCodeTranslation(3));
    }
}
