/*
 * Checks SystemInterface's mapping of calls onto the system service, the sync-time service and the
 * manager service. Byte arrays go out as hex, and replies are split into an eight-digit code and
 * data. A missing service gives 0x10000001 and a thrown exception gives 0x10000002. Some calls are
 * refused locally with 7 behind a release-level gate. Times close to the current clock go to the
 * sync-time service, and other times go to the MCU. Factory reset is allowed only in the battery
 * state shown and at a high enough charge.
 */
package com.quadarix.device.system;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.format.Time;

import com.quadarix.device.bean.CmdResult;
import com.quadarix.device.bean.DateTime;
import com.quadarix.device.bean.SystemInfoResult;
import com.quadarix.manager.IItepManager;
import com.quadarix.stubs.StandInService;
import com.quadarix.synctime.aidl.ISyncTime;
import com.quadarix.system.manager.ISystemManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowServiceManager;

@RunWith(RobolectricTestRunner.class)
public class SystemInterfaceTest {

    private StandInService service;
    private SystemInterface system;

    @Before
    public void setUp() {
        service = StandInService.register("ItepSystemService", ISystemManager.class);
        // Answered before the wrapper is built, as in SystemInfoInterfaceTest.
        service.answer("SystemGetProcessNameFromPID", "");
        system = new SystemInterface();
    }

    /**
     * Returns the arguments of the index-th recorded call to method; asking past the recorded
     * calls throws and fails the test.
     */
    private Object[] args(String method, int index) {
        return service.calls(method).get(index).args;
    }

    @Test
    public void apkAndPropertyCallsReachTheService() {
        service.answer("SystemGetProp", "1");
        service.answer("SystemGetPkgAPKPath", "");

        // The fourth argument, 9, is expected to reach the service as 0.
        assertEquals(0, system.apkInstall("/sdcard/a.apk", 2, 0, 9));
        // The empty path answer is expected to become the fixed text shown.
        assertEquals("失败", system.getPkgAPKPath("com.app"));
        // The property answer "1" is returned as the int 1.
        assertEquals(1, system.getPrototypeState());
        assertArrayEquals(new Object[] {"/sdcard/a.apk", 2, 0, 0}, args("SystemAPKInstall", 0));
        assertEquals("ro.itep.sys.prototypemode", args("SystemGetProp", 0)[0]);
    }

    @Test
    public void shortLedPassesItsModeAsBrightness() {
        system.led(1, 2, 3);

        // led(1, 2, 3) expands to seven arguments, with four zeros before the mode 3 in the last
        // place.
        assertArrayEquals(new Object[] {1, 2, 0, 0, 0, 0, 3}, args("SystemLED", 0));
    }

    @Test
    public void rtcTimeReadsALittleEndianYear() {
        // Tracing the first reply: E807 low byte first is 0x07E8 = 2024, 0C is 12 and becomes
        // month 11 because Time months start at 0, then 0F = 15, 0A = 10, 1E = 30 and 05 = 5. The
        // second reply has only two data bytes.
        service.answer("SystemGetMCURTCTime", "00000000E8070C0F0A1E05", "00000000E807");

        Time time = system.getMCURTCTime(5).getData();
        DateTime tooShort = system.getMCURTCTime(5);

        assertArrayEquals(new int[] {2024, 11, 15, 10, 30, 5}, new int[] {time.year, time.month,
                time.monthDay, time.hour, time.minute, time.second});
        // Too few bytes give error 11 and no Time.
        assertEquals(11, tooShort.getErrCode());
        assertNull(tooShort.getData());
    }

    @Test
    public void rtcTimeNearTheClockGoesToSyncTimeYearFirst() {
        // Registered inside the test, so only this test has the sync-time service available.
        StandInService sync = StandInService.register("ItepSyncTime", ISyncTime.class);
        Time now = new Time();
        now.set(System.currentTimeMillis());
        Time hourAgo = new Time();
        hourAgo.set(now.toMillis(false) - 3600 * 1000L);

        // Only the current time goes to setTime, year first and with a one-based month. The
        // hour-old time goes to the MCU with its 5, so sync records a single call.
        system.setMCURTCTime(now, 5);
        system.setMCURTCTime(hourAgo, 5);

        assertArrayEquals(new Object[] {now.year, now.month + 1, now.monthDay, now.hour,
                now.minute, now.second}, sync.calls("setTime").get(0).args);
        assertArrayEquals(new Object[] {hourAgo.year, hourAgo.month + 1, hourAgo.monthDay,
                hourAgo.hour, hourAgo.minute, hourAgo.second, 5}, args("SystemSetMCURTCTime", 0));
        assertEquals(1, sync.calls().size());
    }

    @Test
    public void extFlashAndTerminalNumberStayBehindTheReleaseGate() {
        // The count is taken first so that the assertion can prove the gated calls added nothing.
        int before = service.calls().size();

        assertEquals(7, system.writeExtFlash(0x20, new byte[] {1}, 0));
        assertEquals(7, system.readExtFlash(0x48, 10, 0).getErrCode());
        assertEquals(7, system.setAppTerminalNum(new byte[] {1}, 1).getErrCode());
        assertEquals(before, service.calls().size());
    }

    @Test
    public void systemConfigGoesThroughItsItems() {
        service.answer("SystemGetSystemCfg", 3);

        // The DPI of 1000 is recorded as item 5 with the value 320.
        assertEquals(0, system.setSystemDPI(1000));
        assertEquals(0, system.setSystemCfg(12, 1));
        assertEquals(3, system.getSystemCfg(12));
        assertArrayEquals(new Object[] {5, 320}, args("SystemSetSystemCfg", 0));
        assertArrayEquals(new Object[] {12, 1}, args("SystemSetSystemCfg", 1));
        assertArrayEquals(new Object[] {12}, args("SystemGetSystemCfg", 0));
    }

    @Test
    public void noServiceGivesTheBindError() {
        ShadowServiceManager.setServiceAvailability("ItepSystemService", false);
        SystemInterface none = new SystemInterface();

        assertEquals(0x10000001, none.setSystemCfg(1, 1));
        assertEquals(0x10000001, none.getSystemCfg(1));
        assertEquals(0x10000001, none.mcuSetStatus(7, 0, new byte[] {1}, 5).getErrCode());
    }

    @Test
    public void serviceFailureGivesTheCallError() {
        service.answer("SystemCtlLstAppend", new IllegalStateException("down"));
        service.answer("SystemMCUSetStatus", new IllegalStateException("down"));

        assertEquals(0x10000002, system.ctlLstAppend(1, "com.app"));
        assertEquals(0x10000002, system.setPsamNum(new byte[] {1}, 1).getErrCode());
    }

    @Test
    public void executeCmdRunsLocallyBelowTheReleaseGate() {
        // The command runs in a local shell: "echo hi" returns its output with code 0. "true"
        // prints nothing and gets 7. The service's exec method is never used.
        CmdResult echo = system.executeCmd("echo hi", 5);
        CmdResult silent = system.executeCmd("true", 5);

        assertEquals("hi\n", echo.getData());
        assertEquals(0, echo.getErrCode());
        assertEquals(7, silent.getErrCode());
        assertTrue(service.calls("SystemExecCmd").isEmpty());
    }

    @Test
    public void mcuStatusIsWrittenAsHexAndTheReplyParsed() {
        // The first set succeeds and the second returns 21000005 with no data.
        service.answer("SystemMCUSetStatus", "00000000", "21000005");
        service.answer("SystemMCUGetStatus", "00000000ABCD");

        SystemInfoResult psam = system.setPsamNum(new byte[] {0x12, 0x34}, 2);
        SystemInfoResult refused = system.mcuSetStatus(7, 0, "SN".getBytes(), 5);

        assertTrue(psam.isFlag());
        // setPsamNum writes item 0x0A with its bytes as hex text and its length 2.
        assertArrayEquals(new Object[] {0x0A, 0, "1234", 2}, args("SystemMCUSetStatus", 0));
        assertFalse(refused.isFlag());
        assertEquals(0x21000005, refused.getErrCode());
        assertEquals("ABCD", system.mcuGetStatus(4, 1, 5).getData());
    }

    @Test
    public void updatesSendTheirType() {
        // The four update calls share one service method and differ by the type in the second
        // argument: 0, 1, 5 and 6, read off in call order.
        system.middlewareFirmwareUpdate("/f", 9);
        system.middlewareConfiguration("/f", 9);
        system.systemAutoUpgrade("/f", 9);
        system.importApplication("/f", 9);

        assertEquals("0156", "" + args("SystemMiddlewareUpdate", 0)[1]
                + args("SystemMiddlewareUpdate", 1)[1] + args("SystemMiddlewareUpdate", 2)[1]
                + args("SystemMiddlewareUpdate", 3)[1]);
    }

    @Test
    public void hexRepliesAreSplitIntoCodeAndData() throws Exception {
        // The first reply carries the IMSI digits after the success code. The second is only the
        // code 00000016, so the second getIMSI fails with 0x16.
        service.answer("SystemGetIMSI", "00000000460001234567890", "00000016");
        service.answer("SystemRemoteServerEncrypt", "00000000CAFE");

        assertEquals("460001234567890", system.getIMSI().getData());
        SystemInfoResult failed = system.getIMSI();
        assertFalse(failed.isFlag());
        assertEquals(0x16, failed.getErrCode());
        assertEquals("CAFE", system.remoteServerEncrypt(1, new byte[] {1, 2}, 5).getData());
        // The bytes 1 and 2 are sent as 0102.
        assertEquals("0102", args("SystemRemoteServerEncrypt", 0)[1]);
    }

    @Test
    public void factoryResetNeedsAChargingStateAndHalfABattery() {
        StandInService manager = StandInService.register("ItepManagerService", IItepManager.class);
        // The status 2 answers both resets. The percentage answers 40 and then 50.
        manager.answer("getBatteryStatus", 2);
        manager.answer("getBatteryPercent", 40, 50);

        // At 40 percent the reset is refused with 1 and resetSystem is not called. At 50 percent
        // it returns 0, and exactly one resetSystem(0) is recorded.
        assertEquals(1, system.FactoryReset());
        assertEquals(0, system.FactoryReset());
        assertArrayEquals(new Object[] {0}, manager.calls("resetSystem").get(0).args);
        assertEquals(1, manager.calls("resetSystem").size());
    }
}
