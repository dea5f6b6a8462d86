/*
 * Checks the two PSAM slot wrappers, which share the IC card service and differ only in the slot
 * number they send first: 1 for PSAM1Interface and 2 for PSAM2Interface. Replies are expected as
 * eight hex digits of code followed by hex data. A reply holding only a failing code gives flag
 * false with that code. A service exception gives 0x10000002.
 */
package com.quadarix.device.psam;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quadarix.device.bean.PSAM;
import com.quadarix.device.manager.IICCardManager;
import com.quadarix.stubs.StandInService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PSAMInterfaceTest {

    private StandInService service;

    @Before
    public void setUp() {
        service = StandInService.register("ItepIICCardService", IICCardManager.class);
    }

    @Test
    public void eachSlotPowersOnAndExchangesApdus() {
        // One answer serves both power-on calls, which is why both atr1 and atr2 succeed; 3B02
        // after the success code is the returned data.
        service.answer("ICCardPowerOn", "000000003B02");
        service.answer("ICCardAsyncCardComm", "000000009000");

        PSAM atr1 = new PSAM1Interface().powerOn(0);
        PSAM2Interface psam2 = new PSAM2Interface();
        PSAM atr2 = psam2.powerOn(0);
        // The APDU bytes should reach the service as the hex text 0084000008, after slot 2 and
        // before the 3000 timeout.
        PSAM response = psam2.asyncCardComm(new byte[] {0, (byte) 0x84, 0, 0, 8}, 3000);

        assertTrue(atr1.isFlag());
        assertArrayEquals(new byte[] {0x3B, 0x02}, atr2.getData());
        assertEquals(1, service.calls("ICCardPowerOn").get(0).args[0]);
        assertEquals(2, service.calls("ICCardPowerOn").get(1).args[0]);
        assertArrayEquals(new byte[] {(byte) 0x90, 0}, response.getData());
        assertArrayEquals(new Object[] {2, "0084000008", 3000},
                service.calls("ICCardAsyncCardComm").get(0).args);
    }

    @Test
    public void failedOrThrowingCallsGiveTheirCodes() {
        // A reply of just the code 21010003, with no data after it, is expected to become a failed
        // PSAM carrying that code.
        service.answer("ICCardPowerOn", "21010003");
        service.answer("ICCardClose", new IllegalStateException("binder died"));
        PSAM1Interface psam = new PSAM1Interface();

        PSAM noCard = psam.powerOn(0);

        assertFalse(noCard.isFlag());
        assertEquals(0x21010003, noCard.getErrCode());
        assertEquals(0x10000002, psam.close());
    }
}
