// Stand-in for the RongCloud IM client (not served here; a client of a remote IM server): a small
// in-memory replacement, grown member by member from its callers.
package io.rong.imlib;

import android.content.Context;

public class RongIMClient {
    private static Context applicationContext;

    /** Keeps the application context; the client works in memory. */
    public static void init(Context context) {
        applicationContext = context.getApplicationContext();
    }
}
