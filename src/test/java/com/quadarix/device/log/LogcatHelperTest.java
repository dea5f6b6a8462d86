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
        service.answer("SystemGetProp", folder.getRoot().getPath(), "100");
        // stubs/bin/logcat prints this file; the first line, logcat's banner, is not kept, and only
        // the lines of this process pass the filter.
        int pid = android.os.Process.myPid();
        Files.write(Paths.get(System.getenv("LOGCAT_FILE")), ("--------- beginning of main\nW/App(" + pid
                + "): one\nW/Other(" + (pid + 1) + "): other\n\nW/App(" + pid + "): two\n").getBytes());
        File log = new File(folder.getRoot(), "itepsdk_1.log");

        LogcatHelper.getInstance().start();
        LogcatHelper.getInstance().start();
        String text = "";
        for (int i = 0; i < 100 && !text.endsWith("two\n"); i++) {
            Thread.sleep(100);
            text = log.exists() ? new String(Files.readAllBytes(log.toPath())) : "";
        }
        LogcatHelper.getInstance().stop();

        String[] lines = text.split("\n");
        assertEquals(2, lines.length);
        assertTrue(lines[0].matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d W/App\\(" + pid + "\\): one"));
        assertTrue(lines[1].endsWith(" W/App(" + pid + "): two"));
    }
}
