package com.tencent.tcgsdk.core;

import com.tencent.tcgsdk.TLog;

/**
 * Success callback for the reconnect request.
 */
final class ReconnectionManager$1 implements f.b.d.p.b {
    final ReconnectionManager manager;

    ReconnectionManager$1(ReconnectionManager reconnectionManager) {
        manager = reconnectionManager;
    }

    @Override
    public final void onResponse(Object object) {
        String sdp = (String) object;
        TLog.d("ReconnectionManager", "Got Remote _SDP for reconnection:" + sdp);
        // Once the reconnect has been stopped, the SDP is logged but not passed on.
        if (manager.stopped) {
            TLog.d("ReconnectionManager", "Reconnection is stopped, not call listener for success.");
            return;
        }
        manager.listener.onReconnected(sdp);
    }
}
