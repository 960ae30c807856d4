package com.ixnorix.dalvevex.android.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

/**
 * Reads this app's manifest: meta-data values and the version code.
 */
public final class AppInfo {
    private static final String TAG = "AppInfo";

    private AppInfo() {
    }

    /**
     * The meta-data value under key as a string; a numeric-looking value, which the manifest
     * parser stores as a number, comes back as its text. Null when missing.
     */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData == null) {
                return null;
            }
            Object value = metaData.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "getMetaData " + key, e);
            return null;
        }
    }

    /**
     * The manifest's versionCode, or 0 when the package can't be read.
     */
    public static long getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "getVersionCode", e);
            return 0;
        }
    }
}
