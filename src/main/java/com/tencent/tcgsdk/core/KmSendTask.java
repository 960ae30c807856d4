/*
 * Sends a text message on the "km" data channel of whichever PeerConnectionClient the client holds
 * when the task runs, and logs and drops it if there is none.
 */
package com.tencent.tcgsdk.core;

import com.tencent.tcgsdk.TLog;

final class KmSendTask implements Runnable {
    final WebRtcClient client;
    final String message;

    KmSendTask(WebRtcClient client, String message) {
        this.client = client;
        this.message = message;
    }

    @Override
    public void run() {
        if (this.client.peerConnectionClient == null) {
            TLog.i(WebRtcClient.TAG, "PeerConnection is null, cannot kmDataSend:" + this.message);
        } else {
            this.client.peerConnectionClient.sendMessage("km", message);
        }
    }
}
