package com.tencent.tcgsdk.core;

import com.tencent.tcgsdk.TLog;

/**
 * Error callback for the reconnect request.
 */
final class ReconnectionManager$2 implements f.b.d.p.a {
    final ReconnectionManager manager;

    ReconnectionManager$2(ReconnectionManager reconnectionManager) {
        manager = reconnectionManager;
    }

    @Override
    public final void onErrorResponse(f.b.d.u u) {
        // tell the client
        TLog.i(true, "ReconnectionManager", "get session error:" + u + " token is invalid, tell client.");
        if (manager.stopped) {
            TLog.d("ReconnectionManager", "Reconnection is stopped, not call listener for failure.");
        } else {
            manager.listener.onReconnectFailed();
        }
        // Cleared even when stopped, so a later doReconnect is accepted.
        manager.reconnecting = false;
    }
}
