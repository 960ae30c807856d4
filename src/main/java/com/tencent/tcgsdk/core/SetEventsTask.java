/*
 * Installs the event listener on the client and, when a MessageRouter exists, on the router too,
 * so both report to the same listener. After the client has stopped, the call is refused and only
 * logged.
 */
package com.tencent.tcgsdk.core;

import com.tencent.tcgsdk.TLog;

final class SetEventsTask implements Runnable {
    final WebRtcClient client;
    final WebRtcClientEvents events;

    SetEventsTask(WebRtcClient client, WebRtcClientEvents events) {
        this.client = client;
        this.events = events;
    }

    @Override
    public void run() {
        if (this.client.stopped) {
            TLog.w(WebRtcClient.TAG, "cannot call setWebRtcClientEvents, WebRtcClient stopped.");
        } else {
            this.client.eventListener = this.events;
            if (null != this.client.messenger) {
                this.client.messenger.eventListener = this.client.eventListener;
            }
        }
    }
}
