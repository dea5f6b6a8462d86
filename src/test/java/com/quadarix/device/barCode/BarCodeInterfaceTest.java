/*
 * Checks that BarCodeInterface.scan, given the ItepBarCodeService registered in setUp, returns 0
 * at once, keeps calling BarCodeResult on its own thread until a reply carries a code, and then
 * passes that code to the callback. It also checks that a scan call which throws returns
 * 0x10000002 and starts no polling.
 */
package com.quadarix.device.barCode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quadarix.device.bean.BarCode;
import com.quadarix.device.manager.IBarCodeManager;
import com.quadarix.stubs.StandInService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BarCodeInterfaceTest {

    private StandInService service;

    @Before
    public void setUp() {
        service = StandInService.register("ItepBarCodeService", IBarCodeManager.class);
    }

    @Test
    public void scanPollsUntilTheCodeIsRead() throws InterruptedException {
        // The first reply, status 3, carries no code, so a second BarCodeResult call is needed.
        // The payload after the second reply's eight-digit status must reach the callback as the
        // text asserted below.
        service.answer("BarCodeResult", "00000003", "00000000" + "36393031323334353637383932");
        final BarCode[] got = new BarCode[1];
        final CountDownLatch done = new CountDownLatch(1);

        assertEquals(0, new BarCodeInterface().scan(barCode -> {
            got[0] = barCode;
            done.countDown();
        }, 1, 0));

        // The callback runs on the polling thread, so the test waits on the latch for at most five
        // seconds.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals("6901234567892", got[0].getData());
        assertEquals(2, service.calls("BarCodeResult").size());
    }

    @Test
    public void scanThatThrowsReportsItAndDoesNotPoll() throws InterruptedException {
        service.answer("BarCodeScan", new IllegalStateException("binder died"));

        assertEquals(0x10000002, new BarCodeInterface().scan(barCode -> { }, 1, 0));

        // Gives a poll thread, if one had started, 200 ms to record a BarCodeResult call.
        Thread.sleep(200);
        assertTrue(service.calls("BarCodeResult").isEmpty());
    }
}
