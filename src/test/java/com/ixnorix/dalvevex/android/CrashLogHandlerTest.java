/*
 * Checks that constructing CrashLogHandler with the application makes an uncaught exception on an
 * ordinary thread do two things: write exactly one crash log under filesDir/crash, and still reach
 * the default handler that was installed before.
 */
package com.ixnorix.dalvevex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CrashLogHandlerTest {
    /** A crash on a thread writes the crash log, then goes on to the handler that was default before. */
    @Test
    public void uncaughtExceptionOnAThreadWritesCrashLogAndChains() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
        final Throwable[] reached = new Throwable[1];
        // Stands for the platform's handler, which would end the process.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> reached[0] = e);
        try {
            // The handler is created after the recording default is set, so the recording handler
            // is the one it must pass the exception on to.
            new CrashLogHandler(app);
            Thread thread = new Thread(() -> {
                throw new RuntimeException("boom");
            });
            thread.start();
            // join returns only after the thread has died, so the uncaught-exception path has
            // finished before the assertions run.
            thread.join();
        } finally {
            // Restoring in finally keeps later tests' crashes out of this recorder, even when
            // thread setup throws.
            Thread.setDefaultUncaughtExceptionHandler(installed);
        }
        assertEquals("boom", reached[0].getMessage());

        File[] logs = new File(app.getFilesDir(), "crash").listFiles();
        assertEquals(1, logs.length);
        assertTrue(logs[0].getName().matches("\\d+_crash\\.log"));
        String log = new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8);
        // The log must begin with fixed header lines (time, versionCode 1, manufacturer, model,
        // os) and then the exception's toString; (?s) lets the trailing .* span the stack-trace
        // lines.
        assertTrue(log, log.matches("(?s)time:\\d{4}\\.\\d\\d\\.\\d\\d \\d\\d:\\d\\d:\\d\\d\nversionCode:1\nmanufacturer:.*\nmodel:.*\nos:.*\njava.lang.RuntimeException: boom\n.*"));
    }
}
