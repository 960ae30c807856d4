/*
 * Applies a volume to the local audio track created for capture. It only logs once the client is
 * stopped or its PeerConnectionClient is marked closed, and does nothing when no local audio track
 * exists.
 */
package com.tencent.tcgsdk.core;

import com.tencent.tcgsdk.TLog;

final class MicVolumeTask implements Runnable {
    final WebRtcClient client;
    final float volume;

    MicVolumeTask(WebRtcClient client, float volume) {
        this.client = client;
        this.volume = volume;
    }

    @Override
    public void run() {
        if (this.client.stopped) {
            TLog.e(WebRtcClient.TAG, "set MicVolume failed, WebRtcClient already stopped.");
        } else {
            PeerConnectionClient peerConnectionClient = this.client.peerConnectionClient;
            if (peerConnectionClient.closed.get()) {
                TLog.w("[PeerConnectionClient]", "setMicVolume failed(closed).");
            } else if (null != peerConnectionClient.localAudioTrack) {
                peerConnectionClient.localAudioTrack.setVolume(volume);
            }
        }
    }
}
