/*
 * Tests FingerPrinterInterface against a registered ItepFingerPrinterService. The three collect
 * methods return at once and report through one callback object, whose methods store the device in
 * got and release a latch in done by kind index 0, 1 or 2. The tests check that a collect polls
 * its report call until a reply carries data, that a poll ended by an error status does not block
 * a later collect, and that a missing service gives 0x10000001.
 */
package com.quadarix.device.fingerPrinter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quadarix.device.bean.FingerPrinter;
import com.quadarix.device.fingerPrinter.FingerPrinterInterface.fingerPrinterInterfaceCallback;
import com.quadarix.device.manager.IFingerPrinterManager;
import com.quadarix.stubs.StandInService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowServiceManager;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FingerPrinterInterfaceTest {

    private StandInService service;
    private FingerPrinterInterface reader;
    /**
     * Both arrays are indexed by kind: 0 feature, 1 template, 2 image, matching the callback
     * methods and collect.
     */
    private final FingerPrinter[] got = new FingerPrinter[3];
    private final CountDownLatch[] done = new CountDownLatch[3];

    /** Counts down done[0], done[1] or done[2] for feature, template and image reports. */
    private final fingerPrinterInterfaceCallback callback = new fingerPrinterInterfaceCallback() {
        @Override
        public void callbackCollectFeatureReport(FingerPrinter device) {
            report(0, device);
        }

        @Override
        public void callbackCollectTemplatePertime(FingerPrinter device) {
            report(1, device);
        }

        @Override
        public void callbackCollectImageReport(FingerPrinter device) {
            report(2, device);
        }
    };

    /**
     * The device is stored before the count-down, so the test thread sees it once await returns.
     */
    private void report(int kind, FingerPrinter device) {
        got[kind] = device;
        done[kind].countDown();
    }

    /** Starts a collect of the kind; the request is accepted. */
    private void collect(int kind) {
        assertEquals(0, kind == 0 ? reader.collectFeature(callback, 1, 2, 3, 0)
                : kind == 1 ? reader.collectTemplatePertime(callback, 1, 0)
                : reader.collectImage(callback, 1, 0, 99));
    }

    @Before
    public void setUp() {
        service = StandInService.register("ItepFingerPrinterService", IFingerPrinterManager.class);
        reader = new FingerPrinterInterface();
        for (int i = 0; i < 3; i++) {
            // Each test gets fresh latches, because a latch that has reached zero cannot be reset.
            done[i] = new CountDownLatch(1);
        }
    }

    @Test
    public void collectFeaturePollsUntilTheReportCarriesData() throws InterruptedException {
        // Status 3 first means no data yet; the second reply's payload, ABCD, is what the feature
        // callback must receive.
        service.answer("FingerPrinterCollectFeatureReport", "00000003", "00000000ABCD");
        service.answer("FingerPrinterCombineTemplate", "00000000");

        collect(0);

        assertTrue(done[0].await(5, TimeUnit.SECONDS));
        assertArrayEquals(new byte[] {(byte) 0xAB, (byte) 0xCD}, got[0].getData());
        // The callback is not among the forwarded arguments; only the four numbers reach the
        // service.
        assertArrayEquals(new Object[] {1, 2, 3, 0},
                service.calls("FingerPrinterCollectFeature").get(0).args);
        FingerPrinter combined = reader.combineTemplate(1);
        // A zero status with no payload is expected to give error code 0xB and no data, not
        // success.
        assertEquals(0xB, combined.getErrCode());
        assertNull(combined.getData());
    }

    @Test
    public void missingServiceGivesNoService() {
        ShadowServiceManager.setServiceAvailability("ItepFingerPrinterService", false);
        FingerPrinterInterface none = new FingerPrinterInterface();

        assertEquals(0x10000001, none.open());
        assertEquals(0x10000001, none.search(1, 0, 10).getErrCode());
    }

    @Test
    public void collectsPollAgainAfterAPollEndedOnAnError() throws InterruptedException {
        String[] reports = {"FingerPrinterCollectFeatureReport",
            "FingerPrinterCollectTemplatePertimeReport", "FingerPrinterCollectImageReport"};
        for (int kind = 0; kind < 3; kind++) {
            // Each report answers status 5 first, ending that poll with an error, and then a reply
            // with one data byte.
            service.answer(reports[kind], "00000005", "0000000001");
            collect(kind);
            // Collects again every 100 ms, up to 50 times. The latch reaches zero only if a later
            // collect starts a new poll that reads the second reply.
            for (int i = 0; i < 50 && !done[kind].await(100, TimeUnit.MILLISECONDS); i++) {
                collect(kind);
            }
            assertEquals(reports[kind], 0, done[kind].getCount());
        }
    }
}
