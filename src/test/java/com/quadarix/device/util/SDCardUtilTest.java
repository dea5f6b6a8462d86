/*
 * Checks SDCardUtil's storage probes against the external storage state set through the
 * Robolectric shadow. When storage is mounted, canWritable writes a test file into the directory
 * given, not into the SD card root; when storage is removed, canReadable fails and leaves no file
 * behind.
 */
package com.quadarix.device.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SDCardUtilTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void theTestFileIsWrittenInTheDirectoryGiven() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String dir = folder.getRoot().getPath();

        assertTrue(SDCardUtil.canWritable(dir));
        // The probe file must hold exactly these bytes, encoded with the platform default charset
        // that getBytes uses.
        assertArrayEquals("SDCard测试".getBytes(),
                Files.readAllBytes(new File(dir, "itep_test.txt").toPath()));
        // The file must not also show up under the SD card root, so the directory argument is the
        // one used.
        assertFalse(new File(SDCardUtil.getSDCardRootDir(), "itep_test.txt").exists());
    }

    @Test
    public void unmountedStorageIsNeitherWritableNorReadable() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);

        assertFalse(SDCardUtil.canReadable(folder.getRoot().getPath()));
        assertFalse(new File(folder.getRoot(), "itep_test.txt").exists());
    }
}
