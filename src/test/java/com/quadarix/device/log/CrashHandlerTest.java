/*
 * Tests the CrashHandler singleton, whose init reads the process name and logging properties from
 * ItepSystemService and installs itself as the default uncaught-exception handler. In file mode,
 * logShowSwitch lines and crash traces go to <process>_a.log in the folder named by the first
 * property reply. A file past its limit is moved to <process>_b.log first. The tests also check
 * that the earlier default handler is called once per exception even when init runs twice, and
 * that logcat mode filters by level and writes no file.
 */
package com.quadarix.device.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.SystemProperties;

import com.quadarix.stubs.StandInService;
import com.quadarix.system.manager.ISystemManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private CrashHandler handler = CrashHandler.getInstance();
    private StandInService service;

    @Before
    public void setUp() {
        service = StandInService.register("ItepSystemService", ISystemManager.class);
        // The trailing newline must be dropped, since the expected file names are com.app_a.log
        // and com.app_b.log.
        service.answer("SystemGetProcessNameFromPID", "com.app\n");
        // These answer init's two property reads: the temporary folder as log directory, then 1.
        service.answer("SystemGetProp", folder.getRoot().getPath(), "1");
        // logmode 2 selects the file mode the first three tests rely on.
        SystemProperties.set("itep.config.mid.logmode", "2");
    }

    private String read(String name) throws Exception {
        return new String(Files.readAllBytes(new File(folder.getRoot(), name).toPath()));
    }

    @Test
    public void fileModeRotatesPastTheSizeIntoTheBackup() throws Exception {
        handler.init();
        // A file one byte longer than 1024 * 1024 bytes must be moved aside before the next line
        // is written.
        RandomAccessFile full = new RandomAccessFile(new File(folder.getRoot(), "com.app_a.log"), "rw");
        full.setLength(1024 * 1024 + 1);
        full.close();

        handler.logShowSwitch("e", "next");

        // After the move, the new _a file holds only this one line: timestamp, level letter, PID
        // and TID, then the message.
        assertTrue(read("com.app_a.log").matches("[-0-9 :]+-------e-\\(PID: \\d+  TID: \\d+ \\)/ next\n"));
        assertEquals(1024 * 1024 + 1, new File(folder.getRoot(), "com.app_b.log").length());
    }

    @Test
    public void uncaughtExceptionIsWrittenToTheCrashFile() throws Exception {
        handler.init();

        // Calls the handler that init installed, as the runtime would for an uncaught throwable.
        Thread.getDefaultUncaughtExceptionHandler()
                .uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));

        assertTrue(read("com.app_a.log").contains("java.lang.IllegalStateException: boom\n\tat "));
    }

    @Test
    public void uncaughtExceptionGoesOnToTheSavedDefault() {
        final List<Throwable> passed = new ArrayList<Throwable>();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                passed.add(ex);
            }
        });
        handler.init();
        // Supplies the same two property values again for the second init.
        service.answer("SystemGetProp", folder.getRoot().getPath(), "1");
        handler.init(); // each SDK interface calls init

        Throwable boom = new IllegalStateException("boom");
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), boom);

        // Exactly one delivery, of the same throwable, means the second init did not replace the
        // saved default with the CrashHandler itself.
        assertEquals(1, passed.size());
        assertSame(boom, passed.get(0));
    }

    @Test
    public void logcatModeShowsMessagesUpToTheLevel() {
        // logmode 4 sends messages to logcat; with loglevel 1 the e message passes and the d
        // message is filtered out.
        SystemProperties.set("itep.config.mid.logmode", "4");
        SystemProperties.set("itep.config.mid.loglevel", "1");
        handler.init();

        handler.logShowSwitch("e", "shown");
        handler.logShowSwitch("d", "hidden");

        List<String> shown = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            shown.add(item.msg);
        }
        assertTrue(shown.contains("shown"));
        assertFalse(shown.contains("hidden"));
        // Logcat mode writes no file at all.
        assertFalse(new File(folder.getRoot(), "com.app_a.log").exists());
    }
}
