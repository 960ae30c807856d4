// Stand-in for the Tencent cloud-game SDK's logger TLog: writes to android.util.Log.
package com.tencent.tcgsdk;

import android.util.Log;

/** The SDK's logger: each level writes to android.util.Log. */
public final class TLog {
    private static final String TAG = "TCGSDK";

    private TLog() {
    }

    /** Whether verbose logging is on (the SDK tag is loggable at VERBOSE). */
    public static boolean isVerbose() {
        return Log.isLoggable(TAG, Log.VERBOSE);
    }

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    /** The flag marks lines the SDK keeps in its report; here they are logged like the others. */
    public static void v(boolean report, String tag, String msg) {
        v(tag, msg);
    }

    public static void d(boolean report, String tag, String msg) {
        d(tag, msg);
    }

    public static void i(boolean report, String tag, String msg) {
        i(tag, msg);
    }

    public static void w(boolean report, String tag, String msg) {
        w(tag, msg);
    }

    public static void e(boolean report, String tag, String msg) {
        e(tag, msg);
    }
}
