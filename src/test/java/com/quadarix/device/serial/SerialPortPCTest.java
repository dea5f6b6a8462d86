/*
 * Drives SerialPortPC against a PtyDevice placed at /dev/itep while the system service answers the
 * USB test mode queries. SpOpen is run on a daemon thread with a five-second bound, because it
 * keeps asking for the test mode. Data written by the port is read back from the pty, and data
 * sent on the pty is read by the port both through polling read and through readAsync. readAsync's
 * callback reports 0 with data and 3 on timeout. After SpClose, reads are expected to return 22
 * and the test mode to be set again with 0. A second test covers a missing device and a path that
 * is not a terminal.
 */
package com.quadarix.device.serial;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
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

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SerialPortPCTest {

    private StandInService system;
    private PtyDevice device;

    @Before
    public void setUp() {
        system = StandInService.register("ItepSystemService", ISystemManager.class);
    }

    @After
    public void tearDown() throws Exception {
        if (device != null) {
            device.close();
        }
    }

    @Test
    public void openWriteReadReadAsyncAndClose() throws Exception {
        // SpOpen waits, asking again, until the PC side reports the USB test mode.
        system.answer("SystemGetUSBTestMode", 0, 0x21004001);
        device = new PtyDevice("/dev/itep");
        SerialPortPC port = new SerialPortPC();

        // Run apart with a bound: a SpOpen that stopped asking would spin for ever.
        FutureTask<Integer> open = new FutureTask<>(port::SpOpen);
        Thread opener = new Thread(open);
        // A daemon thread cannot keep the JVM alive if SpOpen never returns after the timeout.
        opener.setDaemon(true);
        opener.start();
        // get throws TimeoutException after five seconds, which fails the test instead of waiting
        // for ever.
        assertEquals(0, (int) open.get(5, TimeUnit.SECONDS));
        assertEquals(0, port.freshData());
        assertEquals(0, port.write("PING".getBytes()));
        assertArrayEquals("PING".getBytes(), device.receive(4, 3000));
        CountDownLatch written = new CountDownLatch(1);
        port.writeAsync("ACK".getBytes(), errNo -> written.countDown());
        assertTrue(written.await(3, TimeUnit.SECONDS));
        assertArrayEquals("ACK".getBytes(), device.receive(3, 3000));

        device.send("PONG".getBytes());
        SystemInfoResult read;
        long end = System.currentTimeMillis() + 3000;
        // A read can return no data before the bytes sent on the pty arrive, so it is repeated
        // until getLen is positive or three seconds pass.
        do {
            read = port.read(new byte[64]);
        } while (read.getLen() <= 0 && System.currentTimeMillis() < end);
        assertArrayEquals("PONG".getBytes(), read.getResData());

        List<String> heard = new CopyOnWriteArrayList<>();
        CountDownLatch timedOut = new CountDownLatch(1);
        port.readAsync(1000, (data, len, errNo) -> {
            // Each event is recorded as "errNo:text", with empty text when len is not positive.
            heard.add(errNo + ":" + (len > 0 ? new String(data, 0, len) : ""));
            if (errNo == 3) {
                timedOut.countDown();
            }
        });
        device.send("DATA".getBytes());
        assertTrue(timedOut.await(5, TimeUnit.SECONDS));
        // Exactly one data delivery and then one timeout report are expected, in that order.
        assertEquals(Arrays.asList("0:DATA", "3:"), heard);

        // A reader that ended on its timeout makes way for the next readAsync.
        CountDownLatch again = new CountDownLatch(1);
        // Up to three attempts, each waiting two seconds, allow for the earlier reader still being
        // in the middle of finishing.
        for (int i = 0; i < 3 && again.getCount() > 0; i++) {
            port.readAsync(500, (data, len, errNo) -> again.countDown());
            again.await(2, TimeUnit.SECONDS);
        }
        assertEquals(0, again.getCount());

        assertEquals(0, port.SpClose());
        assertEquals(22, port.read(new byte[8]).getErrCode());
        // Index 1 is the second SystemSetUSBTestMode call, which SpClose is expected to make with
        // 0.
        assertEquals(0, system.calls("SystemSetUSBTestMode").get(1).args[0]);
    }

    @Test
    public void noDeviceGives8AndAnOpenThatFailsGives22() throws Exception {
        // A single answer of 0x21004001 lets SpOpen get past its wait at once, so the result
        // depends only on the device path.
        system.answer("SystemGetUSBTestMode", 0x21004001);
        Path link = Paths.get("/dev/itep");
        Files.deleteIfExists(link);
        // With no /dev/itep present, SpOpen returns 8.
        assertEquals(8, new SerialPortPC().SpOpen());

        // /dev/null is no tty: the native open gives null.
        Files.createSymbolicLink(link, Paths.get("/dev/null"));
        try {
            assertEquals(22, new SerialPortPC().SpOpen());
        } finally {
            // The link is removed even when the assertion fails, so later runs again start without
            // a device.
            Files.delete(link);
        }
    }
}
