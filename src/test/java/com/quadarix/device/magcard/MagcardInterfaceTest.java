/*
 * Checks how MagcardInterface.read parses MagcardReadData replies: after an eight-digit status,
 * each of three tracks is one status byte, one length byte and that many data bytes. read returns
 * 0 at once and polls on its own thread while the status is 3. A reply in which every track has a
 * non-zero status, or a length runs past the reply, gives 0x51010001.
 */
package com.quadarix.device.magcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quadarix.device.bean.Magcard;
import com.quadarix.device.manager.IMagcardManager;
import com.quadarix.stubs.StandInService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MagcardInterfaceTest {

    private StandInService service;

    @Before
    public void setUp() {
        service = StandInService.register("ItepMagcardService", IMagcardManager.class);
    }

    /** Swipes with the given MagcardReadData replies and returns what the callback receives. */
    private Magcard swipe(Object... replies) throws InterruptedException {
        // The replies are queued before read starts, so the first poll already sees them.
        service.answer("MagcardReadData", replies);
        final Magcard[] got = new Magcard[1];
        final CountDownLatch done = new CountDownLatch(1);
        assertEquals(0, new MagcardInterface().read(magcard -> {
            got[0] = magcard;
            done.countDown();
        }, 1, 0));
        assertTrue(done.await(5, TimeUnit.SECONDS));
        return got[0];
    }

    @Test
    public void swipeParsesThreeTracksAfterNoDataYet() throws InterruptedException {
        // Track 1 is status 00, length 03 and three bytes read as "123"; track 2 has length 02 and
        // "45"; track 3 has status 01 and no bytes.
        Magcard card = swipe("00000003", "00000000" + "0003313233" + "00023435" + "0100");

        assertEquals(0, card.getErrCode());
        assertEquals("123", card.getTrackString1());
        assertEquals("45", card.getTrackString2());
        assertEquals(1, card.getTrackStatusCode3());
        // A track with a non-zero status yields an empty byte array, not null, so length can be
        // read.
        assertEquals(0, card.getTrackByte3().length);
        assertEquals(2, service.calls("MagcardReadData").size());
        assertEquals(5, service.calls("MagcardRead").get(0).args[1]);
    }

    @Test
    public void swipeWithEveryTrackFailedIsAnError() throws InterruptedException {
        // Every track has a non-zero status, 01, 02 and 03, and no data.
        Magcard card = swipe("00000000" + "0100" + "0200" + "0300");

        assertEquals(0x51010001, card.getErrCode());
    }

    @Test
    public void trackDataLongerThanTheReplyIsAnError() throws InterruptedException {
        // Track 1 claims five bytes but only two follow, and tracks 2 and 3 are absent.
        Magcard card = swipe("00000000" + "00053132");

        assertEquals(0x51010001, card.getErrCode());
    }
}
