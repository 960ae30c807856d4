package com.im.duck.android.console;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start command's entry: runs ConsoleSession (the app under Robolectric, the Android host)
 * with the commands from the file given as the first argument, or from standard input.
 */
public final class Console {
    public static void main(String[] args) {
        if (args.length > 0) {
            System.setProperty("console.input", args[0]);
        }
        Result result = new JUnitCore().run(ConsoleSession.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
