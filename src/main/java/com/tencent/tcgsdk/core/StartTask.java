/*
 * Builds the client's peer connection and starts its offer, unless the client has already stopped,
 * in which case it only logs.
 */
package com.tencent.tcgsdk.core;

import com.tencent.tcgsdk.TLog;

final class StartTask implements Runnable {
    final WebRtcClient client;

    StartTask(WebRtcClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        if (this.client.stopped) {
            TLog.d(WebRtcClient.TAG, "Not started, WebRtcClient stopped.");
        } else {
            this.client.createPeerConnectionInternal();
        }
    }
}
