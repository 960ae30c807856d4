// Stand-in for the Flutter engine's BinaryMessenger: an in-process bus between the native channels
// and the Dart side, with no codec (values pass as Java objects).
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** Native side: handles Dart's calls on a method channel (null removes it). */
    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);

    /** Native side: serves a Dart subscription on an event channel (null removes it). */
    void setStreamHandler(String channel, EventChannel.StreamHandler handler);

    /** Native to Dart: invokes a method that the Dart side handles; callback may be null. */
    void invokeMethod(String channel, MethodCall call, MethodChannel.Result callback);
}
