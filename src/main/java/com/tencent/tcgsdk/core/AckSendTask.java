/*
 * Sends a JSON message on the "ack" data channel. It wraps the parsed message under "data" next to
 * a "seq" key, records a pending entry under that seq in the client's MessageRouter, and then
 * passes the envelope text to the router's sender. If the text is not valid JSON, the exception is
 * logged and nothing is recorded or sent.
 */
package com.tencent.tcgsdk.core;

import com.tencent.tcgsdk.TLog;

import org.json.JSONObject;

final class AckSendTask implements Runnable {
    final WebRtcClient client;
    final String message;
    final long timeoutMs;
    final MessageRouter.AckCallback callback;

    AckSendTask(WebRtcClient client, String message, MessageRouter.AckCallback callback) {
        this.client = client;
        this.message = message;
        this.timeoutMs = 5000L;
        this.callback = callback;
    }

    @Override
    public void run() {
        MessageRouter messenger = this.client.messenger;
        if (null == messenger) {
            TLog.w(WebRtcClient.TAG, "WebRtcClient is stopped, ackSend:" + this.message);
        } else {
            try {
                JSONObject dataObj = new JSONObject(this.message);
                JSONObject ackSend = new JSONObject();
                // The seq is the current millisecond clock plus a random offset from 0 to 9999.
                // For example, a clock of 5000 and an offset of 4231 give 9231.
                long seq = System.currentTimeMillis() + (long) (10000.0 * Math.random() % 10000.0);
                ackSend.put("seq", seq);
                ackSend.put("data", dataObj);
                // The pending entry is stored before sending, so a reply that arrives quickly
                // finds it.
                messenger.pendingAcks.put(seq, messenger.new AckRequest(System.currentTimeMillis(), this.timeoutMs, this.message, this.callback));
                TLog.d("[_DataChannel]", "ack send:" + ackSend.toString());
                messenger.sender.ackDataSend(ackSend.toString());
            } catch (Exception ex) {
                TLog.e("[_DataChannel]", ex.getMessage());
            }
        }
    }
}
