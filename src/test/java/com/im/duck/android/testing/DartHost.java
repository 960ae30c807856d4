package com.im.duck.android.testing;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

import org.robolectric.shadows.ShadowLooper;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plays the Dart side of one Flutter engine: calls native channels, listens to event channels,
 * answers native-to-Dart calls and records everything that comes back. Used by the tests and the
 * console (which also prints each record).
 */
public final class DartHost implements DartExecutor.DartSide {

    /** One reply to a Dart call: kind is success, error or notImplemented. */
    public static final class Reply {
        public String kind;
        public Object value;
        public String code;
        public String message;
        public Object details;

        public boolean done() {
            return kind != null;
        }

        @Override
        public String toString() {
            if ("success".equals(kind)) return "success " + value;
            if ("error".equals(kind)) return "error " + code + " " + message + (details == null ? "" : " " + details);
            return kind == null ? "no reply yet" : kind;
        }
    }

    public final FlutterEngine engine;
    private final PrintStream out;
    /** "channel method args" of every native-to-Dart call, in order. */
    public final List<String> invoked = new ArrayList<>();
    /** The MethodCall of every native-to-Dart call, by channel. */
    public final Map<String, List<MethodCall>> invokedCalls = new HashMap<>();
    /** Events received per listened channel ("error CODE msg" and "endOfStream" included). */
    public final Map<String, List<Object>> events = new HashMap<>();
    private final Map<String, Object> answers = new HashMap<>();

    public DartHost(FlutterEngine engine, PrintStream out) {
        this.engine = engine;
        this.out = out;
        engine.getDartExecutor().setDartSide(this);
    }

    public static DartHost of(FlutterActivity activity) {
        return new DartHost(activity.getFlutterEngine(), null);
    }

    private synchronized void print(String line) {
        if (out != null) out.println(line);
    }

    /** What Dart replies when native code invokes method on channel (null: success(null)). */
    public void answer(String channel, String method, Object value) {
        answers.put(channel + " " + method, value);
    }

    @Override
    public synchronized void onMethodCall(String channel, MethodCall call, MethodChannel.Result reply) {
        invoked.add(channel + " " + call.method + " " + call.arguments);
        invokedCalls.computeIfAbsent(channel, k -> new ArrayList<>()).add(call);
        print("dart <- " + channel + " " + call.method + " " + call.arguments);
        String key = channel + " " + call.method;
        if (answers.containsKey(key)) reply.success(answers.get(key));
        else reply.notImplemented();
    }

    /** The calls that native code made on channel (empty when none). */
    public synchronized List<MethodCall> calls(String channel) {
        return new ArrayList<>(invokedCalls.getOrDefault(channel, new ArrayList<>()));
    }

    /** The names of the methods that native code invoked on channel, in order. */
    public synchronized List<String> methods(String channel) {
        List<String> names = new ArrayList<>();
        for (MethodCall call : calls(channel)) names.add(call.method);
        return names;
    }

    /** Calls a native method and runs the main looper until nothing is due. */
    public Reply call(String channel, String method, Object arguments) {
        final Reply reply = new Reply();
        engine.getDartExecutor().call(channel, method, arguments, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                reply.kind = "success";
                reply.value = result;
                print("reply " + channel + " " + method + ": " + reply);
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                reply.kind = "error";
                reply.code = errorCode;
                reply.message = errorMessage;
                reply.details = errorDetails;
                print("reply " + channel + " " + method + ": " + reply);
            }

            @Override
            public void notImplemented() {
                reply.kind = "notImplemented";
                print("reply " + channel + " " + method + ": " + reply);
            }
        });
        idle();
        return reply;
    }

    /** Subscribes to an event channel; its events collect in events(channel). */
    public boolean listen(final String channel, Object arguments) {
        final List<Object> list = events(channel);
        boolean served = engine.getDartExecutor().listen(channel, arguments, new EventChannel.EventSink() {
            @Override
            public void success(Object event) {
                synchronized (DartHost.this) {
                    list.add(event);
                }
                print("event " + channel + ": " + event);
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                synchronized (DartHost.this) {
                    list.add("error " + errorCode + " " + errorMessage);
                }
                print("event " + channel + ": error " + errorCode + " " + errorMessage);
            }

            @Override
            public void endOfStream() {
                synchronized (DartHost.this) {
                    list.add("endOfStream");
                }
                print("event " + channel + ": endOfStream");
            }
        });
        if (!served) print("listen " + channel + ": no stream handler");
        idle();
        return served;
    }

    public void cancel(String channel) {
        engine.getDartExecutor().cancel(channel, null);
    }

    public synchronized List<Object> events(String channel) {
        return events.computeIfAbsent(channel, k -> new ArrayList<>());
    }

    /** Creates a platform view as Dart's widget does. */
    public PlatformView view(String viewType, int viewId, Object params) {
        PlatformView view = engine.createPlatformView(viewType, viewId, params);
        idle();
        return view;
    }

    /** Runs what is due on the main looper now. */
    public static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /**
     * Lets ms pass: the main looper's clock advances while other threads get real time to post
     * their work, which then runs.
     */
    public static void waitFor(long ms) {
        long step = Math.min(ms, 50);
        for (long passed = 0; passed < ms; passed += step) {
            try {
                Thread.sleep(step);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            ShadowLooper.idleMainLooper(step, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        ShadowLooper.idleMainLooper();
    }
}
