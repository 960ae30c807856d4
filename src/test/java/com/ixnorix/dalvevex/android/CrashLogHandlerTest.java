package com.ixnorix.dalvevex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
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
    @Test
    public void applicationInstallsHandlerThatWritesCrashLogAndChains() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MainApplication);
        Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(installed instanceof CrashLogHandler);

        final Throwable[] reached = new Throwable[1];
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> reached[0] = e);
        CrashLogHandler handler = new CrashLogHandler(app);
        RuntimeException crash = new RuntimeException("boom");
        handler.uncaughtException(Thread.currentThread(), crash);
        assertSame(crash, reached[0]);

        File[] logs = new File(app.getFilesDir(), "crash").listFiles();
        assertEquals(1, logs.length);
        assertTrue(logs[0].getName().matches("\\d+_crash\\.log"));
        String log = new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(log, log.matches("(?s)time:\\d{4}\\.\\d\\d\\.\\d\\d \\d\\d:\\d\\d:\\d\\d\nversionCode:1\nmanufacturer:.*\nmodel:.*\nos:.*\njava.lang.RuntimeException: boom\n.*"));
    }
}
