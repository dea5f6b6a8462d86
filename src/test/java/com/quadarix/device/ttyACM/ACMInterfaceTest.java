/*
 * Exercises ACMInterface against a pseudo-terminal created at a ttyACM path. Data written through
 * the interface is read on the device side, and data sent from the device is read back both by
 * polling read and by the readAsync listener. Other tests check that open without arguments picks
 * a found device, that close stops a pending async reader, and that a reader with no listener ends
 * on its timeout without throwing.
 */
package com.quadarix.device.ttyACM;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quadarix.device.bean.SystemInfoResult;
import com.quadarix.stubs.PtyDevice;
import com.quadarix.stubs.StandInService;
import com.quadarix.system.manager.ISystemManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ACMInterfaceTest {

    private static final String DEV = "/dev/ttyACM7";
    /**
     * Flags for the open call, written in octal: O_RDWR (2) combined with O_NOCTTY (0400), as on
     * Linux.
     */
    private static final int O_RDWR_NOCTTY = 02 | 0400;

    private PtyDevice device;

    @Before
    public void setUp() throws Exception {
        StandInService.register("ItepSystemService", ISystemManager.class);
        device = new PtyDevice(DEV);
    }

    @After
    public void tearDown() throws Exception {
        device.close();
    }

    @Test
    public void findOpenWriteReadAndReadAsync() throws Exception {
        ACMInterface acm = new ACMInterface();

        assertTrue(Arrays.asList(acm.findDev()).contains(DEV));
        assertEquals(0, acm.open(DEV, O_RDWR_NOCTTY));
        assertEquals(0, acm.write("PING".getBytes()));
        assertArrayEquals("PING".getBytes(), device.receive(4, 3000));

        device.send("PONG".getBytes());
        SystemInfoResult read;
        // read can return before the device's bytes arrive, so it is polled until it gets a
        // positive length or 3 s pass.
        long end = System.currentTimeMillis() + 3000;
        do {
            read = acm.read(new byte[64]);
        } while (read.getLen() <= 0 && System.currentTimeMillis() < end);
        assertEquals("PONG", new String(read.getResData(), 0, read.getLen()));

        String[] heard = new String[1];
        CountDownLatch called = new CountDownLatch(1);
        acm.readAsync(3000, (data, len, errCode) -> {
            heard[0] = errCode + ":" + new String(data, 0, len);
            called.countDown();
        });
        device.send("DATA".getBytes());
        assertTrue(called.await(5, TimeUnit.SECONDS));
        // The listener must get error code 0 together with the bytes sent from the device.
        assertEquals("0:DATA", heard[0]);
        assertEquals(0, acm.close());
    }

    @Test
    public void openTakesTheFirstDeviceAndCloseStopsTheReader() throws Exception {
        // /dev/null is not accepted as a device, and open reports 22 for it.
        assertEquals(22, new ACMInterface().open("/dev/null", O_RDWR_NOCTTY));
        ACMInterface acm = new ACMInterface();
        assertEquals(0, acm.open());

        CountDownLatch called = new CountDownLatch(1);
        acm.readAsync(1000, (data, len, errCode) -> called.countDown());
        acm.close();
        // A reader left running would report the timeout (3) after 1 s.
        assertFalse(called.await(2, TimeUnit.SECONDS));
    }

    @Test
    public void readAsyncWithoutListenerEndsOnItsTimeout() throws Exception {
        ACMInterface acm = new ACMInterface();
        assertEquals(0, acm.open(DEV, O_RDWR_NOCTTY));
        // The thread set is captured before readAsync, so only the reader thread started by this
        // call is watched and joined.
        Set<Thread> before = Thread.getAllStackTraces().keySet();

        acm.readAsync(300, null);
        Throwable[] died = new Throwable[1];
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof ACMInterface.readThread && !before.contains(thread)) {
                // Any exception thrown by the reader when its 300 ms timeout ends is captured
                // here; with a null listener the reader must finish without one.
                thread.setUncaughtExceptionHandler((t, e) -> died[0] = e);
                thread.join(5000);
            }
        }

        assertNull(died[0]);
        assertEquals(0, acm.close());
    }
}
