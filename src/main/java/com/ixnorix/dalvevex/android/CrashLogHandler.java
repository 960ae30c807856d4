/*
 * Writes each uncaught exception to a timestamped log file in app storage, then passes it on to
 * the default handler that was installed before this one. Building an instance does two things: it
 * captures the current default handler and then installs itself. The chain order therefore depends
 * on when it is constructed. On a crash it prints the trace, writes the file with time, version
 * and device details, pauses for one second, and only then delegates.
 */
package com.ixnorix.dalvevex.android;

import android.content.Context;
import android.os.Build;

import com.ixnorix.dalvevex.android.util.AppInfo;
import com.ixnorix.dalvevex.android.util.DateFormatter;
import com.ixnorix.dalvevex.android.util.IoUtils;
import com.ixnorix.dalvevex.android.util.StorageDirs;

import java.io.File;
import java.io.PrintWriter;

public final class CrashLogHandler implements Thread.UncaughtExceptionHandler {

    private final Context context;
    /**
     * Field initialisers run before the constructor body replaces the default, so this holds the
     * handler that was active before this one; it may be null.
     */
    private final Thread.UncaughtExceptionHandler previousHandler =
            Thread.getDefaultUncaughtExceptionHandler();

    public CrashLogHandler(Context context) {
        this.context = context;
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    private void handleCrash(Thread t, Throwable e) {
        e.printStackTrace();
        writeCrashLog(e);
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        handleCrash(t, e);
        // With no earlier handler, the method simply returns after logging.
        if (previousHandler != null) {
            previousHandler.uncaughtException(t, e);
        }
    }

    private void writeCrashLog(Throwable throwable) {
        final long now = System.currentTimeMillis();
        final Context context = this.context;
        final File crashDir = StorageDirs.getDir(context, "crash");
        // The name is the crash time in epoch milliseconds followed by _crash.log, so files sort
        // by when they were written.
        final File file = new File(crashDir, now + "_crash.log");
        final String time = DateFormatter.format("yyyy.MM.dd HH:mm:ss", now);
        PrintWriter writer = null;
        try {
            writer = new PrintWriter(file);
            writer.print("time:");
            writer.println(time);
            writer.print("versionCode:");
            writer.println(AppInfo.getVersionCode(context));
            writer.print("manufacturer:");
            writer.println(Build.MANUFACTURER);
            writer.print("model:");
            writer.println(Build.MODEL);
            writer.print("os:");
            writer.println(Build.VERSION.RELEASE);
            // The stack trace follows the key:value header lines, with a blank line at the end.
            throwable.printStackTrace(writer);
            writer.println();
            writer.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.close(writer);
        }
    }
}
