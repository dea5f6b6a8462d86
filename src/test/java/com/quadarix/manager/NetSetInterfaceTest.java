/*
 * Checks that NetSetInterface wraps the network service's answers in NetData results. Insert turns
 * a positive reply into the APN id. A -1 from update or an empty list from query gives flag false
 * with error code -1. Delete, set default and restore map 1 to 0 and anything else to -1, and
 * objects pass through without being copied. Airplane mode passes the service code straight back,
 * while a thrown exception gives 268435458.
 */
package com.quadarix.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.quadarix.manager.bean.NetData;
import com.quadarix.manager.bean.NetworkContent;
import com.quadarix.stubs.StandInService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class NetSetInterfaceTest {

    private StandInService service;

    @Before
    public void setUp() {
        service = StandInService.register("ItepNetSetService", INetworkManager.class);
    }

    @Test
    public void apnConfigCallsMapTheServiceAnswers() {
        NetworkContent apn = new NetworkContent();
        apn.setApn("cmnet");
        // The reply 12 becomes both the success flag and the APN id.
        service.answer("insertNetCfg", 12);
        service.answer("updateNetCfg", -1);
        // The two lists answer the two queries in order; the empty second list makes the query
        // fail with -1.
        service.answer("queryNetCfg", Arrays.asList("12", "cmnet"), Collections.emptyList());
        service.answer("deleteNetCfg", 1);
        service.answer("getDefaultNetCfg", apn);
        NetSetInterface net = new NetSetInterface();

        NetData inserted = net.insertNetCfg(apn);
        NetData updated = net.updateNetCfg(apn, "user");
        NetData found = net.queryNetCfg(apn);
        NetData none = net.queryNetCfg(apn);

        assertTrue(inserted.isFlag());
        assertEquals(12, inserted.getApnId());
        assertFalse(updated.isFlag());
        assertEquals(-1, updated.getErrCode());
        assertEquals(Arrays.asList("12", "cmnet"), found.getData());
        assertFalse(none.isFlag());
        assertEquals(-1, none.getErrCode());
        assertEquals(0, net.deleteNetCfg("12"));
        // setDefaultNetCfg and restoreNetCfg are unscripted and, not being answered with 1, come
        // back as -1.
        assertEquals(-1, net.setDefaultNetCfg("12"));
        assertEquals(-1, net.restoreNetCfg());
        // The very same object passes both ways, so no copy is made between the interface and the
        // service.
        assertSame(apn, net.getDefaultNetCfg().getNetworkContent());
        assertSame(apn, service.calls("insertNetCfg").get(0).args[0]);
        assertEquals("user", service.calls("updateNetCfg").get(0).args[1]);
        assertEquals("[deleteNetCfg[12]]", service.calls("deleteNetCfg").toString());
    }

    @Test
    public void airplaneAndMobileDataPassModeAndCode() {
        service.answer("airPlaneSetting", 3);
        service.answer("setMobileDataState", new IllegalStateException("down"));
        NetSetInterface net = new NetSetInterface();

        assertEquals(3, net.airPlaneSetting(1));
        // The exception scripted for setMobileDataState becomes 268435458, and the call is still
        // recorded with its argument 0.
        assertEquals(268435458, net.MobileDataStateSetting(0));
        assertEquals("[airPlaneSetting[1], setMobileDataState[0]]", service.calls().toString());
    }
}
