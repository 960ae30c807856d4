/*
 * Drives reconnection of a WebRtcClient and follows whether the app is in the foreground through
 * an ActivityTracker. reconnectOrDefer reconnects at once in the foreground, or sets
 * deferredReconnect so that onForeground reconnects later. Moving to the background during a
 * reconnect stops it and marks it deferred. The nested listeners handle the POST reply, passing
 * the SDP to onReconnected or reporting failure, and they stay silent once stopped is set. A
 * Listener must be set before any reconnect, because it is called without a null check.
 */
package com.tencent.tcgsdk.core;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import com.tencent.tcgsdk.TLog;
import com.tencent.tcgsdk.net.util.RedirectStringRequest;
import com.tencent.tcgsdk.net.util.ThreadGuard;

import java.lang.ref.WeakReference;
import java.nio.charset.Charset;

public final class ReconnectionManager implements ActivityTracker.ForegroundListener {
    private final ActivityTracker activityTracker;

    /**
     * doReconnect refuses to start while this is null.
     */
    String token;
    WebRtcClient client;
    f.b.d.o requestQueue;
    Listener listener;

    RedirectStringRequest request;

    /**
     * Registers itself with a fresh tracker, and the contains check avoids adding it twice.
     * Lifecycle events arrive only after bindActivity.
     */
    public ReconnectionManager(WebRtcClient client,
                               f.b.d.o requestQueue) {
        this.client = client;
        this.requestQueue = requestQueue;
        activityTracker = new ActivityTracker();
        if (!activityTracker.listeners.contains(this)) {
            activityTracker.listeners.add(this);
        }
    }

    public interface Listener {
        void onReconnecting();
        void onReconnected(String sdp);
        void onReconnectFailed();
        void onDisconnected();
    }

    boolean reconnectPending = false;
    // true: the reconnection will be done when the app is back to foreground.
    boolean deferredReconnect = false;
    // default should be true when start a game.
    boolean inForeground = true;
    /**
     * Becomes true in doReconnect and is cleared by stopReconnecting or an error response. The
     * success listener leaves it set.
     */
    boolean reconnecting = false;
    // when set, the request callbacks do not notify the listener
    boolean stopped = false;

    @Override
    public final void onForeground() {
        ThreadGuard.check();
        TLog.d(TAG, "on foregrounds");
        inForeground = true;
        stopped = false;
        // A deferred reconnect resumes here, and doReconnect clears the deferral.
        if (deferredReconnect) {
            TLog.i(true, TAG, "reconnect for bringing to foreground");
            doReconnect();
        }
    }

    @UiThread
    public final void bindActivity(Activity activity) {
        ThreadGuard.check();
        // The previous app's callbacks are unregistered before registering for the new one, so
        // rebinding does not register them twice. The tracker holds the activity only weakly.
        Activity previous = activityTracker.getActivity();
        if (previous != null) {
            previous.getApplication().unregisterActivityLifecycleCallbacks(activityTracker.lifecycleCallbacks);
        }
        activityTracker.activityRef = new WeakReference<>(activity);
        activity.getApplication().registerActivityLifecycleCallbacks(activityTracker.lifecycleCallbacks);
    }

    @Override
    public final void onBackground() {
        ThreadGuard.check();
        TLog.d(TAG, "on background");
        inForeground = false;

        // Only a reconnect that is running gets stopped and remembered. If none is running,
        // nothing is deferred.
        if (reconnecting) {
            deferredReconnect = true;
            stopReconnecting();
        }
    }

    @UiThread
    public final boolean reconnectOrDefer() {
        ThreadGuard.check();
        // Returns true when a reconnect was started or deferred. Returns false when one is already
        // running or there is no token yet.
        if (inForeground) {
            return doReconnect();
        } else {
            TLog.i(TAG, "It's in background, reconnect later.");
            deferredReconnect = true;
            return true;
        }
    }

    /**
     * The flags are set before calling the listener and the client, so a re-entrant call sees
     * reconnecting=true and returns false.
     */
    final boolean doReconnect() {
        if (reconnecting) {
            TLog.i(TAG, "It's already reconnecting!!");
            return false;
        }
        if (token == null) {
            TLog.e(TAG, "cannot reconnect, do not get token yet");
            return false;
        }
        stopped = false;
        reconnecting = true;
        deferredReconnect = false;
        TLog.i(true, TAG, "do reconnect");
        listener.onReconnecting();
        client.recreatePeerConnection();
        return true;
    }

    @UiThread
    public final void stopReconnecting() {
        ThreadGuard.check();
        TLog.d(TAG, "stop reconnecting");
        reconnecting = false;
        // With stopped set, late replies are ignored, and the pending request is cancelled as
        // well.
        stopped = true;
        if (request != null) {
            request.cancel();
            request = null;
        }
    }

    private static final String TAG = "ReconnectionManager";

    @UiThread
    public final void notifyClientTimeout() {
        ThreadGuard.check();
        listener.onReconnectFailed();
    }

    public final void release() {
        ThreadGuard.check();
        // Detaches from the tracker and the app, stops any reconnect, then drops the queue and
        // client references.
        activityTracker.listeners.remove(this);
        Activity bound = activityTracker.getActivity();
        if (bound != null) {
            bound.getApplication().unregisterActivityLifecycleCallbacks(activityTracker.lifecycleCallbacks);
        }
        stopReconnecting();
        requestQueue = null;
        client = null;
    }

    static final class ReconnectResponseListener implements f.b.d.p.b {
        final ReconnectionManager manager;

        ReconnectResponseListener(ReconnectionManager reconnectionManager) {
            manager = reconnectionManager;
        }

        @Override
        public final void onResponse(Object object) {
            String sdp = (String) object;
            TLog.d(TAG, "Got Remote _SDP for reconnection:" + sdp);
            // This guard prevents a reply that arrives after stop or after going to the background
            // from reporting success.
            if (manager.stopped) {
                TLog.d(TAG, "Reconnection is stopped, not call listener for success.");
                return;
            }
            manager.listener.onReconnected(sdp);
        }
    }

    static final class ReconnectErrorListener implements f.b.d.p.a {
        final ReconnectionManager manager;

        ReconnectErrorListener(ReconnectionManager reconnectionManager) {
            manager = reconnectionManager;
        }

        @Override
        public final void onErrorResponse(f.b.d.u u) {
            // tell the client
            TLog.i(true, TAG, "get session error:" + u + " token is invalid, tell client.");
            if (manager.stopped) {
                TLog.d(TAG, "Reconnection is stopped, not call listener for failure.");
            } else {
                manager.listener.onReconnectFailed();
            }
            // Cleared even when stopped, so a later doReconnect can start again.
            manager.reconnecting = false;
        }
    }

    static final class ReconnectRequest extends RedirectStringRequest {
        final ReconnectionManager manager;
        final String body;
        /**
         * Sends requestBody as the UTF-8 POST body through getBody.
         */
        ReconnectRequest(ReconnectionManager reconnectionManager, f.b.d.o queue, String url, f.b.d.p.b listener, f.b.d.p.a errorListener, String requestBody) {
            // 1: POST
            super(queue, 1, url, listener, errorListener);
            manager = reconnectionManager;
            body = requestBody;
        }

        @NonNull
        @Override
        public final byte[] getBody() {
            return body.getBytes(Charset.forName("UTF-8"));
        }
    }
}
