// Stand-in for the Agora RTC SDK's IRtcEngineEventHandler: the callbacks the RtcEngine stand-in fires.
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {
    /** The engine joined channel as uid, elapsed ms after joinChannel was called. */
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    /** The engine left its channel after totalDuration seconds in it. */
    public void onLeaveChannel(int totalDuration) {
    }

    /** A message arrived on data stream streamId from uid. */
    public void onStreamMessage(int uid, int streamId, byte[] data) {
    }
}
