/*
 * Exercises PinpadInterface against a registered service whose string replies are eight hex digits
 * of result code followed by hex data. The wrapper is expected to send byte arguments as hex and
 * split replies into code and data. A missing service should map to 0x10000001 and a throwing one
 * to 0x10000002. PIN entry returns 0 at once; the result method is then polled until it stops
 * answering 00000003, and the callback receives a Pinpad. The helper pin waits on a latch for that
 * callback. The key listener test checks that listening carries on after a finished event with a
 * nonzero key.
 */
package com.quadarix.device.pinpad;

import static com.quadarix.device.util.HexDump.hexStringToByteArray;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quadarix.device.bean.Pinpad;
import com.quadarix.device.manager.IPinpadManager;
import com.quadarix.stubs.StandInService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowServiceManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PinpadInterfaceTest {

    private StandInService service;
    private PinpadInterface pinpad;

    @Before
    public void setUp() {
        service = StandInService.register("ItepPinpadService", IPinpadManager.class);
        pinpad = new PinpadInterface();
    }

    /** Runs a PIN entry and returns the Pinpad its callback receives. */
    private Pinpad pin(boolean offline, int flag, int len) throws InterruptedException {
        final Pinpad[] got = new Pinpad[1];
        final CountDownLatch done = new CountDownLatch(1);
        // A one-element array is used because the lambda can only capture effectively final
        // locals. The lambda's pinpad parameter hides the field only inside the lambda body.
        PinpadGetPinCallback callback = pinpad -> {
            got[0] = pinpad;
            done.countDown();
        };
        byte[] data = {0, 4, 12, (byte) flag};
        int result = offline ? pinpad.getOfflinePin(callback, data, len)
                : pinpad.getOnlinePin(callback, data, len);
        // Zero only means the request was accepted; the Pinpad arrives later through the callback.
        assertEquals(0, result);
        done.await(5, TimeUnit.SECONDS);
        return got[0];
    }

    @Test
    public void keysRandomMacHandshakeAndCheckValueCrossAsHex() {
        // Each reply starts with the success code 00000000, and the data after it is what getData
        // is expected to return, for example 11223344 for getRandom.
        service.answer("PinpadGetRandom", "0000000011223344");
        service.answer("PinpadGetMAC", "00000000A1B2C3D4");
        service.answer("PinpadHandshakeA", "2105000A");
        service.answer("PinpadEncrypt", "00000000CAFE");

        assertEquals(0, pinpad.pushMasterKey(new byte[] {0x11, 0x22}, 3));
        assertArrayEquals(hexStringToByteArray("11223344"), pinpad.getRandom(1, 2).getData());
        assertArrayEquals(hexStringToByteArray("A1B2C3D4"),
                pinpad.getMAC(new byte[] {1, 2}, 0).getData());
        // Its answer 2105000A is a code with no data, so the result below has flag false and that
        // value as error code.
        Pinpad handshake = pinpad.handshakeA(1, new byte[] {(byte) 0xAA}, 5);
        assertEquals(0, pinpad.formatKeyArea(4, 6, 0));
        // Traced against the expected PinpadEncrypt argument: 0x105 contributes its low byte 05, 2
        // gives 02, then 33 and 44, 0x1234 goes low byte first as 3412, then 08, and zero bytes
        // fill sixteen bytes in all. The 7 is passed through as the second argument.
        Pinpad check = pinpad.calcCheckValue(0x105, 2, 0x33, 0x44, 0x1234, 7);

        // The master key bytes 0x11 and 0x22 reach the service as the hex text 1122.
        assertEquals("1122", service.calls("PinpadPushMasterKey").get(0).args[0]);
        assertFalse(handshake.isFlag());
        assertEquals(0x2105000A, handshake.getErrCode());
        // formatKeyArea(4, 6, 0) is recorded as PinpadDeleteKey with a leading 0 added before its
        // own three arguments.
        assertArrayEquals(new Object[] {0, 4, 6, 0}, service.calls("PinpadDeleteKey").get(0).args);
        assertTrue(check.isFlag());
        assertArrayEquals(hexStringToByteArray("CAFE"), check.getData());
        assertArrayEquals(new Object[] {"05023344341208000000000000000000", 7},
                service.calls("PinpadEncrypt").get(0).args);
    }

    @Test
    public void missingServiceGivesNoServiceAndThrowingServiceGivesCallFailed() {
        // An exception thrown by the service call turns into the call-failed code rather than
        // escaping from close.
        service.answer("PinpadClose", new IllegalStateException("binder died"));
        assertEquals(0x10000002, pinpad.close());

        // Availability is switched off before a new instance is built, so that instance finds no
        // service and every call returns the no-service code, including inside a result bean.
        ShadowServiceManager.setServiceAvailability("ItepPinpadService", false);
        PinpadInterface none = new PinpadInterface();
        assertEquals(0x10000001, none.pushWorkKey(new byte[8], 1));
        assertEquals(0x10000001, none.getRandom(1, 1).getErrCode());
    }

    @Test
    public void onlinePinPollsUntilTheResultIsReady() throws InterruptedException {
        // The first poll answers 00000003, meaning not ready, and the second brings the data, so
        // exactly two polls are expected.
        service.answer("PinpadGetOnlinePinResult", "00000003", "000000001234ABCD");

        Pinpad result = pin(false, 0, 6);

        assertTrue(result.isFlag());
        assertArrayEquals(hexStringToByteArray("1234ABCD"), result.getData());
        assertArrayEquals(new Object[] {"00040C00", 6}, service.calls("PinpadGetOnlinePin").get(0).args);
        assertEquals(2, service.calls("PinpadGetOnlinePinResult").size());
    }

    @Test
    public void offlinePinWithoutBoundPollsTheOfflineResult() throws InterruptedException {
        // With a flag of 0, offline entry polls only the offline result method and never the
        // online one.
        service.answer("PinpadGetOfflinePinResult", "00000003", "0000000090");

        Pinpad result = pin(true, 0, 6);

        assertArrayEquals(new byte[] {(byte) 0x90}, result.getData());
        assertTrue(service.calls("PinpadGetOnlinePinResult").isEmpty());
    }

    @Test
    public void offlinePinWithBoundPollsLenPlusFiveTimes() throws InterruptedException {
        // With a flag of 1 and len 0 the bound is 0 + 5 = 5 polls; the first four are not ready
        // and the fifth succeeds.
        service.answer("PinpadGetOfflinePinResult",
                "00000003", "00000003", "00000003", "00000003", "0000000090");

        Pinpad result = pin(true, 1, 0);

        assertTrue(result.isFlag());
        assertEquals(5, service.calls("PinpadGetOfflinePinResult").size());
    }

    @Test
    public void keyListenerKeepsListeningAfterARestart() throws InterruptedException {
        final List<String> events = new CopyOnWriteArrayList<String>();
        final CountDownLatch finished = new CountDownLatch(1);
        // The four answers map in order to len4, end4, len1 and end0. The listener keeps polling
        // after end4 and the latch opens only on key code 0.
        service.answer("PinpadGetKeyLen", 0x41058004, 0x41054004, 0x41058001, 0x41054000);

        pinpad.setInputKeyCallback(new PinpadInputKeyCallback() {
            @Override
            public void onInputKeyLenChanged(int length) {
                events.add("len" + length);
            }

            @Override
            public void onInputKeyFinished(int keyCode) {
                events.add("end" + keyCode);
                if (keyCode == 0) {
                    finished.countDown();
                }
            }
        }, 0);

        // The five-second bound keeps a listener that never reports 0 from hanging the test.
        assertTrue(finished.await(5, TimeUnit.SECONDS));
        assertEquals("[len4, end4, len1, end0]", events.toString());
    }
}
