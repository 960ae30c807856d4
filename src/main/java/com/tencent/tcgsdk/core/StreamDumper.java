/*
 * Prepares a stream dump directory only when the system property log.tag.dump-stream equals
 * "true", in any letter case. In that case the constructor creates tcg_streams under the app's
 * external files directory and keeps its path. Otherwise dumpDir stays null.
 */
package com.tencent.tcgsdk.core;

import android.content.Context;

import androidx.annotation.NonNull;

import com.tencent.tcgsdk.TLog;
import com.tencent.tcgsdk.net.util.SystemProperties;

import java.io.File;

public final class StreamDumper {
    public static boolean isDumpEnabled() {
        return "true".equalsIgnoreCase(SystemProperties.get("log.tag.dump-stream", ""));
    }

    public StreamDumper(@NonNull Context context) {
       if (isDumpEnabled()) {
           dumpDir = context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "tcg_streams";
           File file = new File(dumpDir);
           if (!file.exists()) {
               if (file.mkdir()) {
                   TLog.d("dump-stream", "create dir:" + dumpDir + " success.");
               }
           }
       }
    }

    String dumpDir;

}
