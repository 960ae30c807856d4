// Stand-in for the Tencent cloud-game SDK's TcgSdk2: builds an SDK whose game server is played in memory.
package com.tencent.tcgsdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.tencent.tcgsdk.api.multiplayer.IMultiPlayer;
import com.tencent.tcgsdk.api.multiplayer.ISeatListener;
import com.tencent.tcgsdk.api.multiplayer.Role;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class TcgSdk2 {
    private static final String TAG = "TcgSdk2";
    private static final int ERR_NO_APP_ID = -1;
    private static final int ERR_NO_SESSION = -2;
    private static final int ERR_BAD_SEAT = -3;
    private static final int ERR_SEAT_TAKEN = -4;
    private static final int SEATS = 4;

    private TcgSdk2() {
    }

    /** Collects the settings; build() makes the SDK and starts its init. */
    public static final class Builder {
        private final String appId;
        private final ITcgListener listener;
        private long idleTimeMs;

        public Builder(Context context, String appId, ITcgListener listener, GameView gameView) {
            this.appId = appId;
            this.listener = listener;
        }

        /** Connecting here never waits, so no timeout can pass. */
        public Builder timeout(long timeoutMs) {
            return this;
        }

        /** The stand-in logs every call at debug level. */
        public Builder logLevel(LogLevel level) {
            return this;
        }

        /** Local audio is never captured here. */
        public Builder localAudio(boolean enabled) {
            return this;
        }

        public Builder idleTimeMs(long idleTimeMs) {
            this.idleTimeMs = idleTimeMs;
            return this;
        }

        /** Reports onInitSuccess(client session) or, for an empty appId, onInitFailure. */
        public IPcTcgSdk build() {
            Sdk sdk = new Sdk(this);
            return (IPcTcgSdk) Proxy.newProxyInstance(IPcTcgSdk.class.getClassLoader(), new Class<?>[]{IPcTcgSdk.class}, sdk);
        }
    }

    /** The SDK and its game server; answers the called IPcTcgSdk methods on the main looper. */
    private static final class Sdk implements InvocationHandler, IMultiPlayer {
        private final Handler main = new Handler(Looper.getMainLooper());
        private final Map<String, Set<Object>> listeners = new HashMap<>();
        private final List<String> seats = new ArrayList<>(Collections.nCopies(SEATS, ""));
        private final long idleTimeMs;
        private final Runnable idle = () -> {
            for (Object l : listeners("IDleListener")) ((IIDleListener) l).onIdle();
        };
        private boolean connected;

        Sdk(Builder builder) {
            idleTimeMs = builder.idleTimeMs;
            set("TcgListener").add(builder.listener);
            final String appId = builder.appId;
            main.post(() -> {
                for (Object l : listeners("TcgListener")) {
                    if (TextUtils.isEmpty(appId)) {
                        ((ITcgListener) l).onInitFailure(ERR_NO_APP_ID);
                    } else {
                        String session = appId + ":" + UUID.randomUUID();
                        ((ITcgListener) l).onInitSuccess(Base64.encodeToString(session.getBytes(), Base64.NO_WRAP));
                    }
                }
            });
        }

        /** The registered listeners of one kind. */
        private Set<Object> set(String kind) {
            return listeners.computeIfAbsent(kind, k -> new LinkedHashSet<>());
        }

        /** A copy of the listeners of one kind, safe against changes while they are called. */
        private List<Object> listeners(String kind) {
            return new ArrayList<>(set(kind));
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            String name = method.getName();
            // The server's log of every request it receives.
            Log.d(TAG, name + (args == null ? "" : " " + Arrays.toString(args)));
            switch (name) {
                case "start":
                    start((String) args[0]);
                    return null;
                case "stop":
                    connected = false;
                    main.removeCallbacksAndMessages(null);
                    listeners.clear();
                    return null;
                case "pause":
                case "resume":
                    // Without a connected session there is nothing to pause or resume.
                    final IRTCResult result = (IRTCResult) args[0];
                    main.post(connected ? result::onSuccess : () -> result.onFailed("no session"));
                    return null;
                case "setCursorStyle":
                    if (args[1] != null) main.post(((IRTCResult) args[1])::onSuccess);
                    return null;
                case "enableLocalAudio":
                    return null;
                case "sendMouseLeft":
                case "sendKeyboardEvent":
                case "sendKmEvents":
                    restartIdleClock();
                    return null;
                case "supportMultiPlayer":
                    return this;
                case "registerGameArchiveListener":
                case "registerJitterListener":
                case "registerIDleListener":
                    set(name.substring("register".length())).add(args[0]);
                    return null;
                case "unRegisterTcgListener":
                case "unRegisterGameArchiveListener":
                case "unRegisterJitterListener":
                case "unRegisterIDleListener":
                    set(name.substring("unRegister".length())).remove(args[0]);
                    return null;
                default:
                    // Any IPcTcgSdk method not named in the cases above throws
                    // UnsupportedOperationException in this stub, whereas the SDK's own
                    // implementation handles every method of the interface.
                    throw new UnsupportedOperationException(name);
            }
        }

        /** Connects with the server session, draws the first frame, starts the idle clock and reports the RTT. */
        private void start(String session) {
            final long sent = SystemClock.uptimeMillis();
            main.post(() -> {
                for (Object l : listeners("TcgListener")) {
                    if (TextUtils.isEmpty(session)) {
                        ((ITcgListener) l).onConnectionFailure(ERR_NO_SESSION, "empty server session");
                    } else {
                        connected = true;
                        ((ITcgListener) l).onConnectionSuccess();
                        ((ITcgListener) l).onDrawFirstFrame();
                    }
                }
                if (!connected) return;
                restartIdleClock();
                for (Object l : listeners("JitterListener")) ((IJitterListener) l).onRtt(SystemClock.uptimeMillis() - sent);
            });
        }

        /** Input resets the idle clock; the idle listeners fire once idleTimeMs pass without input. */
        private void restartIdleClock() {
            main.removeCallbacks(idle);
            if (connected) main.postDelayed(idle, idleTimeMs);
        }

        @Override
        public void syncSeatInfo() {
            final List<String> now = new ArrayList<>(seats);
            main.post(() -> {
                for (Object l : listeners("SeatChangeListener")) ((ISeatListener) l).onSeatChanged("", now, now);
            });
        }

        @Override
        public void change(String uid, Role role, int seat, IChangeCallback callback) {
            final List<String> previous = new ArrayList<>(seats);
            int code = 0;
            if (!connected) {
                code = ERR_NO_SESSION;
            } else if (role == Role.PLAYER && (seat < 0 || seat >= SEATS)) {
                code = ERR_BAD_SEAT;
            } else if (role == Role.PLAYER && !seats.get(seat).isEmpty() && !seats.get(seat).equals(uid)) {
                code = ERR_SEAT_TAKEN;
            } else {
                Collections.replaceAll(seats, uid, "");
                if (role == Role.PLAYER) seats.set(seat, uid);
            }
            final int result = code;
            final List<String> now = new ArrayList<>(seats);
            main.post(() -> {
                callback.onResult(result);
                if (result != 0) return;
                for (Object l : listeners("SeatChangeListener")) {
                    ((ISeatListener) l).onSeatChanged(uid, previous, now);
                    ((ISeatListener) l).onRoleApplied(uid, role, seat);
                }
            });
        }

        @Override
        public void registerSeatChangeListener(ISeatListener listener) {
            set("SeatChangeListener").add(listener);
        }

        @Override
        public void unRegisterSeatChangeListener(ISeatListener listener) {
            set("SeatChangeListener").remove(listener);
        }
    }
}
