/*
 * Sends a byte buffer on the data channel named by the label, through whichever
 * PeerConnectionClient the client holds when the task runs. With no connection the buffer is
 * dropped and only the label is logged.
 */
package com.tencent.tcgsdk.core;

import com.tencent.tcgsdk.TLog;

import java.nio.ByteBuffer;

final class DataSendTask implements Runnable {
    final WebRtcClient client;
    final String label;
    final ByteBuffer buffer;

    DataSendTask(WebRtcClient client, String label, ByteBuffer buffer) {
        this.client = client;
        this.label = label;
        this.buffer = buffer;
    }

    @Override
    public void run() {
        if (this.client.peerConnectionClient == null) {
            TLog.i(WebRtcClient.TAG, "PeerConnection is null, cannot send data for label:" + this.label);
        } else {
            this.client.peerConnectionClient.sendBuffer(buffer, label);
        }
    }
}
