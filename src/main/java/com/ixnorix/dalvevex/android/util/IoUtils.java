package com.ixnorix.dalvevex.android.util;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closes quietly: a null closeable is skipped and a failure to close is ignored.
 */
public final class IoUtils {
    private IoUtils() {
    }

    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
