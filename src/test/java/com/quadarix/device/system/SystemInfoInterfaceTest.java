/*
 * Checks SystemInfoInterface, which reads and writes its values through the system service. Paths
 * come from properties, and the MCU app version comes from an MCU status read whose data is turned
 * into text. The serial number is written as hex through an MCU status set, but only when its
 * length fits. getMachineStatus returns the code of the first read that fails, and ends with 7
 * when all reads succeed up to the release-level gate.
 */
package com.quadarix.device.system;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.quadarix.stubs.StandInService;
import com.quadarix.system.manager.ISystemManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SystemInfoInterfaceTest {

    private StandInService service;
    private SystemInfoInterface info;

    @Before
    public void setUp() {
        service = StandInService.register("ItepSystemService", ISystemManager.class);
        service.answer("SystemGetProcessNameFromPID", "");
        info = new SystemInfoInterface();
    }

    @Test
    public void pathsAndIdsComeFromProperties() {
        // The first property answer becomes the exec path. The second, empty answer leaves
        // getCpuID with error 24.
        service.answer("SystemGetProp", "/data/itep/bin", "");

        assertEquals("/data/itep/bin", info.getExecPath());
        assertEquals(24, info.getCpuID().getErrCode());
        assertEquals("itep.config.mid.execpath", service.calls("SystemGetProp").get(0).args[0]);
    }

    @Test
    public void mcuVersionIsDecodedAsText() {
        // The data bytes 56322E31 after the success code are the ASCII characters of "V2.1", which
        // is the text expected back.
        service.answer("SystemMCUGetStatus", "00000000" + "56322E31");

        assertEquals("V2.1", info.getMcuAppVersion().getData());
        // The version read is expected to use the arguments 4, 1 and 5.
        assertArrayEquals(new Object[] {4, 1, 5}, service.calls("SystemMCUGetStatus").get(0).args);
    }

    @Test
    public void serialNumberIsWrittenThroughMcuStatusWhenItFits() {
        // "SN123" is sent as its ASCII bytes in hex under item 7. The empty string and the
        // 33-character string are refused with 2 without a call, so only one set is recorded.
        assertEquals(0, info.setSerialNo("SN123"));
        assertEquals(2, info.setSerialNo(""));
        assertEquals(2, info.setSerialNo("123456789012345678901234567890123"));
        assertEquals(1, service.calls("SystemMCUSetStatus").size());
        assertArrayEquals(new Object[] {7, 0, "534E313233", 5},
                service.calls("SystemMCUSetStatus").get(0).args);
    }

    @Test
    public void kernelVersionComesFromProcVersion() {
        // The expected value is the os.version property of the JVM running the test.
        assertEquals(System.getProperty("os.version"), info.getKernelVersion());
    }

    @Test
    public void machineStatusStopsAtTheFirstFailedRead() {
        // The first call stops at the failing 21000003 and returns it. The second call gets
        // success from its status read and then reaches the gated flash read.
        service.answer("SystemMCUGetStatus", "21000003", "0000000000000001");

        assertEquals(0x21000003, info.getMachineStatus());
        // The extended flash read behind the release-level gate answers 7.
        assertEquals(7, info.getMachineStatus());
    }
}
