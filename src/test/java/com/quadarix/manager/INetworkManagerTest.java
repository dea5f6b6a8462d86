/*
 * Sends a NetworkContent through the AIDL Proxy wrapped around a local Stub, so both arguments and
 * results pass through Parcel marshalling and come back out. Every field must survive, both as the
 * argument to updateNetCfg and as the result of getDefaultNetCfg.
 */
package com.quadarix.manager;

import static org.junit.Assert.assertEquals;

import com.quadarix.manager.bean.NetworkContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class INetworkManagerTest {

    private NetworkContent received;
    private String receivedName;

    private static List<String> fields(NetworkContent c) {
        return Arrays.asList(c.getId(), c.getName(), c.getApn(), c.getMcc(), c.getMnc(),
                c.getUser(), c.getPassword(), c.getType());
    }

    @Test
    public void networkContentCrossesProxyAndStubIntact() throws Exception {
        NetworkContent apn = new NetworkContent();
        apn.setId("7");
        apn.setName("Work");
        apn.setApn("cmnet");
        apn.setMcc("460");
        apn.setMnc("00");
        apn.setUser("u");
        apn.setPassword("p");
        apn.setType("default,supl");
        // Only updateNetCfg and getDefaultNetCfg matter here: the first keeps what arrived, and
        // the second returns it.
        INetworkManager.Stub stub = new INetworkManager.Stub() {
            public List<String> queryNetCfg(NetworkContent c) { return null; }
            public int insertNetCfg(NetworkContent c) { return 0; }
            public int updateNetCfg(NetworkContent c, String name) {
                received = c;
                receivedName = name;
                return 7;
            }
            public int deleteNetCfg(String name) { return 0; }
            public int restoreNetCfg() { return 0; }
            public int setDefaultNetCfg(String name) { return 0; }
            public NetworkContent getDefaultNetCfg() { return received; }
            public int airPlaneSetting(int enable) { return 0; }
            public int setMobileDataState(int index) { return 0; }
        };
        // Calls made on the proxy go through transact into the stub's onTransact, so the objects
        // that arrive are unparcelled copies and not the ones passed in.
        INetworkManager proxy = new INetworkManager.Stub.Proxy(stub);

        assertEquals(7, proxy.updateNetCfg(apn, "cfg"));
        // Fields are compared one by one because the unparcelled object is a different instance.
        assertEquals(fields(apn), fields(received));
        assertEquals("cfg", receivedName);
        assertEquals(fields(apn), fields(proxy.getDefaultNetCfg()));
    }
}
