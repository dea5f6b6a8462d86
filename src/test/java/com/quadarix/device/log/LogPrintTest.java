/*
 * Checks LogPrint.saveLog, which writes to itepsdk_1.log in the given folder only while external
 * storage is mounted, and first moves a file past 5 MB to itepsdk_2.log. It also checks the
 * default log path and size used when ItepSystemService returns empty properties.
 */
package com.quadarix.device.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Environment;

import com.quadarix.device.system.SystemInterface;
import com.quadarix.stubs.StandInService;
import com.quadarix.system.manager.ISystemManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class LogPrintTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void saveLogRotatesPastFiveMegabytes() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File first = new File(folder.getRoot(), "itepsdk_1.log");
        RandomAccessFile full = new RandomAccessFile(first, "rw");
        // One byte over 5 * 1024 * 1024 triggers the move. The entry then goes alone into a new
        // file, with no added timestamp or newline.
        full.setLength(5 * 1024 * 1024 + 1);
        full.close();

        new LogPrint().saveLog("entry", folder.getRoot().getPath());

        assertEquals("entry", new String(Files.readAllBytes(first.toPath())));
        assertEquals(5 * 1024 * 1024 + 1, new File(folder.getRoot(), "itepsdk_2.log").length());
    }

    @Test
    public void saveLogNeedsMountedStorage() {
        // With storage removed nothing is written, not even an empty file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);

        new LogPrint().saveLog("entry", folder.getRoot().getPath());

        assertFalse(new File(folder.getRoot(), "itepsdk_1.log").exists());
    }

    @Test
    public void defaultsApplyWhenThePropertiesAreEmpty() {
        StandInService service = StandInService.register("ItepSystemService", ISystemManager.class);
        service.answer("SystemGetProcessNameFromPID", "com.app");
        // Empty property replies make getLogPath and getLogSize fall back to their defaults.
        service.answer("SystemGetProp", "");

        assertEquals("/data/itep/log/", LogPrint.getLogPath());
        assertEquals("5", LogPrint.getLogSize());
        new SystemInterface();
    }
}
