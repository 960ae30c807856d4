// Stand-in for the Flutter engine's DartExecutor: the BinaryMessenger of one engine. Its second
// half (call, listen, cancel, setDartSide) is what the Dart side does; the console and the tests
// play that side.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import android.util.Log;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class DartExecutor implements BinaryMessenger {
    private static final String TAG = "DartExecutor";

    /** The Dart side's handler of native-to-Dart method calls. */
    public interface DartSide {
        void onMethodCall(String channel, MethodCall call, MethodChannel.Result reply);
    }

    private final Map<String, MethodChannel.MethodCallHandler> methodHandlers = new HashMap<>();
    private final Map<String, EventChannel.StreamHandler> streamHandlers = new HashMap<>();
    private final Set<String> listening = new HashSet<>();
    private DartSide dartSide;

    @Override
    public synchronized void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) methodHandlers.remove(channel);
        else methodHandlers.put(channel, handler);
    }

    @Override
    public synchronized void setStreamHandler(String channel, EventChannel.StreamHandler handler) {
        if (handler == null) streamHandlers.remove(channel);
        else streamHandlers.put(channel, handler);
    }

    @Override
    public void invokeMethod(String channel, MethodCall call, MethodChannel.Result callback) {
        DartSide side = dartSide;
        MethodChannel.Result reply = callback != null ? callback : new MethodChannel.Result() {
            public void success(Object result) { }
            public void error(String code, String message, Object details) { }
            public void notImplemented() { }
        };
        if (side == null) reply.notImplemented();
        else side.onMethodCall(channel, call, reply);
    }

    public void setDartSide(DartSide side) {
        this.dartSide = side;
    }

    /**
     * Dart calls a method on a native channel; no handler answers notImplemented, and an exception
     * thrown by the handler is answered as an error with code "error", as Flutter does.
     */
    public void call(String channel, String method, Object arguments, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler;
        synchronized (this) {
            handler = methodHandlers.get(channel);
        }
        if (handler == null) {
            result.notImplemented();
            return;
        }
        try {
            handler.onMethodCall(new MethodCall(method, arguments), result);
        } catch (RuntimeException e) {
            Log.e(TAG, "Failed to handle method call", e);
            result.error("error", e.getMessage(), null);
        }
    }

    /**
     * Dart subscribes to an event channel; false when nothing serves it. A subscription that is
     * still active is cancelled first, as Flutter does.
     */
    public boolean listen(String channel, Object arguments, EventChannel.EventSink sink) {
        EventChannel.StreamHandler handler;
        boolean active;
        synchronized (this) {
            handler = streamHandlers.get(channel);
            active = handler != null && !listening.add(channel);
        }
        if (handler == null) return false;
        if (active) handler.onCancel(null);
        handler.onListen(arguments, sink);
        return true;
    }

    /** Dart cancels its subscription. */
    public void cancel(String channel, Object arguments) {
        EventChannel.StreamHandler handler;
        synchronized (this) {
            handler = streamHandlers.get(channel);
            listening.remove(channel);
        }
        if (handler != null) handler.onCancel(arguments);
    }
}
