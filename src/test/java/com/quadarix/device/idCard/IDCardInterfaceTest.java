/*
 * Checks that IDCardInterface returns the payload after a zero status both as hex text and as
 * bytes, and passes readCard's argument through unchanged. It also checks that open and readCard
 * return 0x10000001 when ItepIDCardService is not available.
 */
package com.quadarix.device.idCard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quadarix.device.bean.IDCard;
import com.quadarix.device.manager.IIDCardManager;
import com.quadarix.stubs.StandInService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowServiceManager;

@RunWith(RobolectricTestRunner.class)
public class IDCardInterfaceTest {

    private StandInService service;

    @Before
    public void setUp() {
        service = StandInService.register("ItepIDCardService", IIDCardManager.class);
    }

    @Test
    public void detectAndReadGiveTheirPayloadAsTextAndBytes() {
        // Only readCard is given a reply here, yet open and detect must still report success.
        service.answer("IDCardReadCard", "00000000AABB01");
        IDCardInterface reader = new IDCardInterface();

        assertEquals(0, reader.open());
        assertTrue(reader.detect(3000).isFlag());
        IDCard card = reader.readCard(1295);

        // The same payload, AABB01, comes back both as text and as three bytes.
        assertEquals("AABB01", card.getData());
        assertArrayEquals(new byte[] {(byte) 0xAA, (byte) 0xBB, 1}, card.getResData());
        assertEquals(1295, service.calls("IDCardReadCard").get(0).args[0]);
    }

    @Test
    public void missingServiceGivesNoService() {
        ShadowServiceManager.setServiceAvailability("ItepIDCardService", false);
        IDCardInterface reader = new IDCardInterface();

        assertEquals(0x10000001, reader.open());
        assertEquals(0x10000001, reader.readCard(1295).getErrCode());
    }
}
