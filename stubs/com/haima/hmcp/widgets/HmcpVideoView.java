// Stand-in for the Haima cloud-game SDK's HmcpVideoView: the view of one cloud game over a plain
// in-memory game server. play(bundle) prepares a session (status 1), play() streams it (status
// 102), pin codes let another device take control, an input timer reports status 36; callbacks on
// the main looper. It renders nothing (the screen stays on while the game runs) and opens no sockets.
package com.haima.hmcp.widgets;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.widget.FrameLayout;

import com.haima.hmcp.Constants;
import com.haima.hmcp.HmcpManager;
import com.haima.hmcp.beans.ClockDiffVideoLatencyInfo;
import com.haima.hmcp.beans.UserInfo;
import com.haima.hmcp.listeners.HmcpPlayerListener;
import com.haima.hmcp.listeners.OnContronListener;
import com.haima.hmcp.utils.StatusCallbackUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class HmcpVideoView extends FrameLayout {
    private static final String TAG = "HmcpVideoView";
    /** Time without input after which status 36 (idle reminder) is reported. */
    private static final long INPUT_TIMEOUT_MS = 4 * 60 * 1000;
    /** The server's pin codes of the running sessions, by cloud id. */
    private static final Map<String, String> PIN_CODES = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable inputTimeout = () -> status(36);
    private HmcpPlayerListener listener;
    private UserInfo userInfo;
    private String configInfo;
    private String appName;
    private String cloudId;
    private boolean host;
    private boolean streaming;
    private boolean paused;
    private boolean foreground = true;
    private boolean destroyed;
    private int netDelay = -1;

    public HmcpVideoView(Context context) {
        super(context);
    }

    public void setHmcpPlayerListener(HmcpPlayerListener listener) {
        this.listener = listener;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public void setConfigInfo(String configInfo) {
        this.configInfo = configInfo;
    }

    /** Prepares a session of the bundle's game under the current cloud id; reports status 1. */
    public void play(Bundle bundle) {
        appName = bundle.getString("appName");
        cloudId = HmcpManager.getInstance().getCloudId();
        host = true;
        if (Constants.IS_DEBUG) Log.d(TAG, "play " + appName + " as " + userInfo.userId + ", config " + configInfo);
        status(1);
    }

    /** Starts the stream of the session; reports status 102 (first frame). */
    public void play() {
        streaming = true;
        update();
        status(102);
    }

    /** Takes control of the session cid when pinCode is its pin code. */
    public void contronPlay(String cid, String pinCode, int streamType, String accessKeyId, boolean option,
                            String arg1, String arg2, String arg3, OnContronListener contronListener) {
        main.post(() -> {
            boolean ok = pinCode != null && pinCode.equals(PIN_CODES.get(cid));
            if (ok) {
                cloudId = cid;
                streaming = true;
                update();
            }
            contronListener.contronResult(ok, ok ? "" : "wrong pin code for " + cid);
        });
    }

    /** Answers the session's pin code (made on the first request). */
    public void getPinCode(OnContronListener contronListener) {
        main.post(() -> {
            String pin = cloudId == null || destroyed ? null
                    : PIN_CODES.computeIfAbsent(cloudId, k -> String.format("%06d", new Random().nextInt(1000000)));
            contronListener.pinCodeResult(pin != null, cloudId, pin, pin == null ? "no session" : "");
        });
    }

    public String getStreamUrl() {
        return streaming ? "hmcp://" + cloudId + "/" + appName : null;
    }

    /** The last measured round trip to the server (null while not streaming); sends the next ping. */
    public ClockDiffVideoLatencyInfo getClockDiffVideoLatencyInfo() {
        if (!streaming || destroyed) return null;
        final long sent = SystemClock.uptimeMillis();
        main.post(() -> netDelay = (int) (SystemClock.uptimeMillis() - sent));
        return netDelay < 0 ? null : new ClockDiffVideoLatencyInfo(netDelay);
    }

    public void backToGame() {
        restartGame(0);
    }

    public void restartGame(int delay) {
        paused = false;
        update();
    }

    public void pauseGame() {
        paused = true;
        update();
    }

    /** Stops the input timer; restart starts it again while the game runs. */
    public void resetInputTimer(boolean restart) {
        if (restart) update();
        else main.removeCallbacks(inputTimeout);
    }

    public void onStart() {
        onResume();
    }

    public void onRestart(int delay) {
        onResume();
    }

    public void onResume() {
        foreground = true;
        update();
    }

    public void onPause() {
        foreground = false;
        update();
    }

    public void onStop() {
        onPause();
    }

    /** Ends the session: its pin code is dropped and nothing more is reported. */
    public void onDestroy() {
        destroyed = true;
        if (host) PIN_CODES.remove(cloudId);
        update();
    }

    /** The game runs while streaming, not paused, in the foreground and not destroyed. */
    private void update() {
        boolean running = streaming && !paused && foreground && !destroyed;
        setKeepScreenOn(running);
        main.removeCallbacks(inputTimeout);
        if (running) main.postDelayed(inputTimeout, INPUT_TIMEOUT_MS);
    }

    private void status(int code) {
        main.post(() -> {
            if (listener != null && !destroyed) {
                listener.HmcpPlayerStatusCallback("{\"" + StatusCallbackUtil.STATUS + "\":" + code + "}");
            }
        });
    }
}
