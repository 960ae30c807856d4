package com.ixnorix.dalvevex.android.util;

import android.content.Context;

import java.io.File;

/**
 * Named directories under the app's private files directory.
 */
public final class StorageDirs {
    private StorageDirs() {
    }

    /**
     * The directory name under the app's files, created when it is missing.
     */
    public static File getDir(Context context, String name) {
        File dir = new File(context.getFilesDir(), name);
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir;
    }
}
