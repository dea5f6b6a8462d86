/*
 * Checks that LogcatHelper runs logcat, keeps only this process's lines, prefixes each with a date
 * and time, and appends them to itepsdk_1.log in the folder ItepSystemService names.
 */
package com.quadarix.device.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quadarix.stubs.StandInService;
import com.quadarix.system.manager.ISystemManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class LogcatHelperTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void dumpWritesLogcatLinesWithATimeStamp() throws Exception {
        StandInService service = StandInService.register("ItepSystemService", ISystemManager.class);
        // Property replies: the temporary folder as log directory, then 100.
        service.answer("SystemGetProp", folder.getRoot().getPath(), "100");
        // stubs/bin/logcat prints this file in logcat's brief layout, the pid right-aligned in five
        // columns; the first line, logcat's banner, is not kept, and only this process's lines pass.
        ShadowProcess.setPid(4321);
        Files.write(Paths.get(System.getenv("LOGCAT_FILE")), ("--------- beginning of main\n"
                + "W/PosApp  ( 4321): one\nW/Other   (12345): other\n\nE/PosApp  ( 4321): two\n").getBytes());
        File log = new File(folder.getRoot(), "itepsdk_1.log");

        // A second start must not start a second reader; otherwise every line would be written
        // twice and the count below would be four.
        LogcatHelper.getInstance().start();
        LogcatHelper.getInstance().start();
        String text = "";
        // Polls every 100 ms for up to ten seconds until the last expected line has been appended.
        for (int i = 0; i < 100 && !text.endsWith("two\n"); i++) {
            Thread.sleep(100);
            text = log.exists() ? new String(Files.readAllBytes(log.toPath())) : "";
        }
        LogcatHelper.getInstance().stop();

        String[] lines = text.split("\n");
        // The blank input line is dropped as well, and no line is duplicated, which leaves exactly
        // two.
        assertEquals(2, lines.length);
        // The stamp is yyyy-MM-dd HH:mm:ss followed by one space and the logcat line unchanged.
        assertTrue(lines[0].matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d W/PosApp  \\( 4321\\): one"));
        assertTrue(lines[1].endsWith(" E/PosApp  ( 4321): two"));
    }
}
