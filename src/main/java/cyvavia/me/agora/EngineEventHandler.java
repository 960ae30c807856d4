package cyvavia.me.agora;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * Passes the engine's callbacks to Dart on "agora.message": the type is the callback's name, the
 * message a map of its arguments. The engine may call back on any thread; events are sent on the
 * main thread.
 */
public class EngineEventHandler extends IRtcEngineEventHandler {
    private static final String TAG = "EngineEventHandler";
    private final Handler mainHandler;

    public EngineEventHandler(Context context) {
        this.mainHandler = new Handler(context.getMainLooper());
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        Map<String, Object> message = new HashMap<>();
        message.put("channel", channel);
        message.put("uid", uid);
        message.put("elapsed", elapsed);
        dispatch("onJoinChannelSuccess", message);
    }

    @Override
    public void onLeaveChannel(int totalDuration) {
        Map<String, Object> message = new HashMap<>();
        message.put("totalDuration", totalDuration);
        dispatch("onLeaveChannel", message);
    }

    @Override
    public void onStreamMessage(int uid, int streamId, byte[] data) {
        Map<String, Object> message = new HashMap<>();
        message.put("uid", uid);
        message.put("streamId", streamId);
        message.put("data", data);
        dispatch("onStreamMessage", message);
    }

    private void dispatch(final String type, final Map<String, Object> message) {
        Log.d(TAG, type + " " + message);
        mainHandler.post(() -> AgoraRtcPlugin.dispatchEvent(type, message));
    }
}
