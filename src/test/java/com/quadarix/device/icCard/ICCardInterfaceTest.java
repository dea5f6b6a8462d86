/*
 * Checks that ICCardInterface splits ItepIICCardService replies into an eight-digit status and a
 * payload. Zero gives flag true with the payload as data; any other status gives flag false with
 * that status as error code.
 */
package com.quadarix.device.icCard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quadarix.device.bean.ICCard;
import com.quadarix.device.manager.IICCardManager;
import com.quadarix.device.util.HexDump;
import com.quadarix.stubs.StandInService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ICCardInterfaceTest {

    private StandInService service;

    @Before
    public void setUp() {
        service = StandInService.register("ItepIICCardService", IICCardManager.class);
    }

    @Test
    public void powerOnAndApduParseTheReply() {
        // Status 0 followed by the card's answer bytes, which powerOn must return unchanged.
        service.answer("ICCardPowerOn", "000000003B6800000073C84013009000");
        service.answer("ICCardAsyncCardComm", "000000006F0A9000");
        ICCardInterface reader = new ICCardInterface();

        ICCard atr = reader.powerOn(0);
        ICCard response = reader.asyncCardComm(HexDump.hexStringToByteArray("00A40400"), 3000);

        assertTrue(atr.isFlag());
        assertArrayEquals(HexDump.hexStringToByteArray("3B6800000073C84013009000"), atr.getData());
        assertTrue(response.isFlag());
        assertArrayEquals(new byte[] {0x6F, 0x0A, (byte) 0x90, 0x00}, response.getData());
        // The command bytes are sent as upper-case hex in the second argument.
        assertEquals("00A40400", service.calls("ICCardAsyncCardComm").get(0).args[1]);
    }

    @Test
    public void nonZeroStatusGivesFlagFalseAndItsCode() {
        // The reply is only a status, 0x21010005, with no payload.
        service.answer("ICCardPowerOn", "21010005");

        ICCard card = new ICCardInterface().powerOn(0);

        assertFalse(card.isFlag());
        assertEquals(0x21010005, card.getErrCode());
    }
}
