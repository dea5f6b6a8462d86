/*
 * Drives EMVInterface against an ItepEMVService registered fresh for each test, whose replies
 * begin with an eight-digit status. A 0x2101 prefix gives success with the low part as the EMV
 * code. Any other non-zero value gives flag false with the whole value as error code, and zero
 * gives success with the rest as data. Transaction steps and display frames reach callbacks from
 * polling threads, so the helpers wait on latches, and the display tests also check that polling
 * restarts after the callback is cleared.
 */
package com.quadarix.device.emv;

import static com.quadarix.device.util.HexDump.hexStringToByteArray;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quadarix.device.bean.EMVDisplayFrame;
import com.quadarix.device.bean.EMVDisplayFrameReponse;
import com.quadarix.device.bean.EMVRetData;
import com.quadarix.stubs.StandInService;
import com.quadarix.system.manager.IEMVManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowServiceManager;

import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class EMVInterfaceTest {

    /** Type 2, OK and cancel buttons, title centred, rfu 255, 4-byte GBK title, then content. */
    private static final String FRAME = "00000000" + "02030100FF000400" + "C8B7C8CF" + "4F4B3F";

    private StandInService service;
    private EMVInterface emv;

    @Before
    public void setUp() {
        service = StandInService.register("ItepEMVService", IEMVManager.class);
        emv = new EMVInterface();
    }

    /** Starts a transaction step and returns what its callback receives. */
    private EMVRetData finish(boolean begin) throws InterruptedException {
        // A one-slot array and a latch carry the result out of the callback, which runs on another
        // thread; the await below bounds the wait at five seconds.
        final EMVRetData[] got = new EMVRetData[1];
        final CountDownLatch done = new CountDownLatch(1);
        EMVTransactionCallback callback = data -> {
            got[0] = data;
            done.countDown();
        };
        // Either step must accept the request with 0 before the callback fires. These bytes reach
        // the service as the hex text 9C0100.
        byte[] data = {(byte) 0x9C, 1, 0};
        assertEquals(0, begin ? emv.beginTransaction(callback, data, 0)
                : emv.continueTransaction(callback, data, 0));
        assertTrue(done.await(5, TimeUnit.SECONDS));
        return got[0];
    }

    /** Sets a display callback and returns the first frame it gets; the response sent is 1, 30. */
    private EMVDisplayFrame firstFrame() throws InterruptedException {
        final EMVDisplayFrame[] got = new EMVDisplayFrame[1];
        final CountDownLatch done = new CountDownLatch(1);
        emv.setDisplayFrameCallback(frame -> {
            // Only the first frame is kept, because the poll thread may deliver more while the
            // test reads this one. Every delivery still counts the latch down, which has no effect
            // once it is at zero.
            if (got[0] == null) {
                got[0] = frame;
            }
            done.countDown();
            EMVDisplayFrameReponse response = new EMVDisplayFrameReponse();
            response.setErrCode(1);
            response.setTimeout(30);
            return response;
        }, 0);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        return got[0];
    }

    @Test
    public void transactionStepsAndListsParseTheirReplies() throws InterruptedException {
        // GetResult answers 3 first, meaning no result yet, so the begin step must poll twice
        // before 0x21010005 gives flag true and EMV code 5. The other replies carry 0x2101 codes
        // 2, 3, 0 and 10, with payloads AABB, 01 and 9F02.
        service.answer("EMVBeginTransactionGetResult", 3, 0x21010005);
        service.answer("EMVContinueTransactionGetResult", "21010002AABB");
        service.answer("EMVSelectApp", "2101000301");
        service.answer("EMVGetLastRecord", "210100009F02");
        service.answer("EMVImportPubkey", 0x2101000A);

        assertEquals(0, emv.open(1));
        EMVRetData begun = finish(true);
        EMVRetData continued = finish(false);
        EMVRetData app = emv.selectApp(new byte[] {(byte) 0xA0, 0}, 5);
        EMVRetData record = emv.getLastRecord(5);
        EMVRetData capk = emv.importPubkey(new byte[] {1, 2}, 5);

        assertArrayEquals(new Object[] {"9C0100", 2}, service.calls("EMVBeginTransaction").get(0).args);
        assertEquals(2, service.calls("EMVBeginTransactionGetResult").size());
        assertTrue(begun.isFlag());
        assertEquals(5, begun.getEMVCode());
        assertEquals(2, continued.getEMVCode());
        assertArrayEquals(hexStringToByteArray("AABB"), continued.getData());
        assertEquals(3, app.getEMVCode());
        assertArrayEquals(new byte[] {1}, app.getData());
        // selectApp sends its byte array to the service as upper-case hex, A000.
        assertEquals("A000", service.calls("EMVSelectApp").get(0).args[0]);
        assertArrayEquals(hexStringToByteArray("9F02"), record.getData());
        assertEquals(10, capk.getEMVCode());
        assertEquals(0, emv.close());
    }

    @Test
    public void failingCallsReportTheirOwnCodes() {
        // A service call that throws gives 0x10000002 in the result object. A reply outside the
        // 0x2101 range gives flag false with the whole value, 0x21020001, as error code.
        service.answer("EMVSelectApp", new IllegalStateException("binder died"));
        service.answer("EMVSetConfig", 0x21020001);
        assertEquals(0x10000002, emv.selectApp(new byte[1], 5).getErrCode());
        EMVRetData config = emv.setConfig(1, 2, 5);
        assertFalse(config.isFlag());
        assertEquals(0x21020001, config.getErrCode());

        // With the service marked unavailable, a newly built EMVInterface has nothing bound, and
        // both open and selectApp return 0x10000001.
        ShadowServiceManager.setServiceAvailability("ItepEMVService", false);
        EMVInterface none = new EMVInterface();
        assertEquals(0x10000001, none.open(1));
        assertEquals(0x10000001, none.selectApp(new byte[1], 5).getErrCode());
    }

    @Test
    public void displayFrameReachesTheCallbackAndItsAnswerIsSent() throws InterruptedException {
        // Replies: no frame yet (status 3), then FRAME, then no frame again, so one frame reaches
        // the callback and polling then idles.
        service.answer("EMVDisplayFrameGet", "00000003", FRAME, "00000003");

        EMVDisplayFrame frame = firstFrame();
        // The poll thread sends the response after the callback returns, which can be later than
        // the latch release, so the test waits up to 50 × 100 ms for it to be recorded.
        for (int i = 0; i < 50 && service.calls("EMVDisplayFrameResponse").isEmpty(); i++) {
            Thread.sleep(100);
        }
        emv.close();

        assertEquals(2, frame.getFrameType());
        assertTrue(frame.isBtnOK() && frame.isBtnCancel() && !frame.isBtnDirection());
        assertEquals(1, frame.getTitleAlign());
        assertEquals(255, frame.getRfu());
        assertEquals("确认", frame.getTitle());
        assertEquals("OK?", frame.getContent());
        // The callback's error code 1 and timeout 30 are sent in that order.
        assertArrayEquals(new Object[] {1, 30}, service.calls("EMVDisplayFrameResponse").get(0).args);
    }

    /** The display poll thread that is not among those given, once it runs. */
    private static Thread newPoller(Set<Thread> before) throws InterruptedException {
        // 500 tries of 10 ms bound the search at about five seconds.
        for (int i = 0; i < 500; i++) {
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                // Threads in the snapshot taken before the callback was set get an empty stack
                // here, so only a thread started since then can match.
                for (StackTraceElement frame : before.contains(thread) ? new StackTraceElement[0]
                        : thread.getStackTrace()) {
                    // A stack frame from a nested class named CallbackRunnable marks the display
                    // poll thread.
                    if (frame.getClassName().endsWith("$CallbackRunnable")) {
                        return thread;
                    }
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no display poll thread");
    }

    @Test
    public void callbackClearedWhileAFrameIsFetchedLetsALaterOneStartPolling() throws InterruptedException {
        // Status 3 keeps the poller looping without a frame, so it is still running when newPoller
        // looks for it.
        service.answer("EMVDisplayFrameGet", "00000003");
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        emv.setDisplayFrameCallback(frame -> null, 0);
        Thread poller = newPoller(before);
        synchronized (service) {
            // The stand-in answers under this lock, so the poller waits in EMVDisplayFrameGet,
            // past its callback check, while the callback is cleared.
            while (poller.getState() != Thread.State.BLOCKED) {
                Thread.sleep(10);
            }
            service.answer("EMVDisplayFrameGet", FRAME);
            emv.setDisplayFrameCallback(null, 0);
        }
        // The old poller is expected to end once the lock is released; join waits up to five
        // seconds for that.
        poller.join(5000);

        // A new callback must still receive the queued frame, so setting it has to start a fresh
        // poll thread after the old one ended.
        assertEquals("确认", firstFrame().getTitle());
        emv.close();
    }

    @Test
    public void shortDisplayFrameReplyIsNotDelivered() throws InterruptedException {
        // A zero status with no payload comes first; the callback must skip it and get FRAME as
        // its first frame.
        service.answer("EMVDisplayFrameGet", "00000000", FRAME, "00000003");

        EMVDisplayFrame frame = firstFrame();
        emv.close();

        assertEquals("确认", frame.getTitle());
    }

    @Test
    public void transactionResultSucceedsOnlyForEmvCodes() {
        // A 0x2101 prefix succeeds with data AABB, while 0x2111000A belongs to another code family
        // and must give flag false.
        service.answer("EMVGetTransactionResult", "21010005AABB", "2111000A");

        EMVRetData emvCode = emv.getTransactionResult(5);
        EMVRetData other = emv.getTransactionResult(5);

        assertTrue(emvCode.isFlag());
        assertArrayEquals(hexStringToByteArray("AABB"), emvCode.getData());
        assertFalse(other.isFlag());
        assertEquals(0x2111000A, other.getErrCode());
    }

    @Test
    public void transactionResultSplitsTheEmvCodeAndTakesZeroAsSuccess() {
        // Splitting 0x21010005 gives error code 0 and EMV code 5. A zero status is also success,
        // with the remaining byte CC as data.
        service.answer("EMVGetTransactionResult", "21010005AABB", "00000000CC");

        EMVRetData emvCode = emv.getTransactionResult(5);
        EMVRetData plain = emv.getTransactionResult(5);

        assertEquals(0, emvCode.getErrCode());
        assertEquals(5, emvCode.getEMVCode());
        assertTrue(plain.isFlag());
        assertArrayEquals(new byte[] {(byte) 0xCC}, plain.getData());
    }
}
