/*
 * Stamps the JSON payload with the current time under "timestamp", stores the resulting text in
 * the MessageRouter's pendingHeartbeats keyed by that same time, and sends it through the router's
 * sender. A null messenger stops the task after a log line.
 */
package com.tencent.tcgsdk.core;

import com.tencent.tcgsdk.TLog;

import org.json.JSONException;
import org.json.JSONObject;

final class HbSendTask implements Runnable {
    final WebRtcClient client;
    final JSONObject payload;

    HbSendTask(WebRtcClient client, JSONObject payload) {
        this.client = client;
        this.payload = payload;
    }

    @Override
    public void run() {
        MessageRouter messenger = this.client.messenger;
        if (null == messenger) {
            TLog.w(WebRtcClient.TAG, "WebRtcClient is stopped, hbSend:" + this.payload.toString());
        } else {
            long timestamp = System.currentTimeMillis();
            try {
                // The payload object itself is changed, so a reused payload carries the newest
                // timestamp. If the put fails, the text is still stored and sent without the new
                // value.
                this.payload.put("timestamp", timestamp);
            } catch (JSONException jsone) {
                TLog.e("[_DataChannel]", "put timestap failed:" + jsone.toString());
            }
            String hbSendMsg = this.payload.toString();
            messenger.pendingHeartbeats.put(Long.valueOf(timestamp), hbSendMsg);
            TLog.v("[_DataChannel]", "hb send:" + hbSendMsg);
            messenger.sender.hbDataSend(hbSendMsg);
        }
    }
}
