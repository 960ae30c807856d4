/*
 * Bridges a Flutter app to the Agora RTC engine on Android. Calls arriving on the "agora" method
 * channel are dispatched by name in onMethodCall to private handlers; each handler parses its
 * arguments, calls the one shared RtcEngine and replies through the Flutter Result. The engine
 * field is set by "startEngineWithAppId" and cleared by "destroy", and every handler that touches
 * it passes checkEngineReady first, so those calls work only between the two. Events posted
 * through sendEvent or the static dispatchEvent go out on the "agora.message" event channel once
 * Dart listens. Permission checks, permission requests and the app settings screen are handled
 * here too, and a permission request's Result stays held until the activity reports back.
 */
package cyvavia.me.agora;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import io.agora.rtc.RtcEngine;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.plugin.common.PluginRegistry.Registrar;

import java.util.HashMap;
import java.util.Map;

/**
 * One object serves as method-call handler, event-stream handler and permission-result listener,
 * so all three roles share the same engine, event sink and pending permission reply.
 */
public class AgoraRtcPlugin implements MethodCallHandler,
        EventChannel.StreamHandler,
        PluginRegistry.RequestPermissionsResultListener {
    /**
     * Host activity taken from the registrar. Its application context builds the engine and the
     * event handler, and the activity itself runs permission requests, the settings screen and
     * UI-thread work.
     */
    final Activity activity;
    /**
     * Null until startEngineWithAppId succeeds, and null again after destroy. checkEngineReady
     * tests this field before any engine call.
     */
    private RtcEngine engine;

    /**
     * Set by onListen and cleared by onCancel; while it is null, sendEvent drops events without
     * queuing them.
     */
    private EventChannel.EventSink eventSink;
    /**
     * Built once in the constructor and handed to every engine that createEngine makes, so it
     * outlives engine restarts.
     */
    private final EngineEventHandler eventHandler;

    /**
     * Reply held open by a "requestPermission" call until onRequestPermissionsResult answers it; a
     * second request made before that answer replaces it.
     */
    private Result pendingResult;

    /**
     * Set by registerWith and read by dispatchEvent, so static callers reach the registered
     * plugin.
     */
    private static AgoraRtcPlugin instance;

    /**
     * Log tag, also used as the error code when engine creation fails.
     */
    private static String TAG = "Agora";
    /**
     * Private, so instances come only from registerWith.
     */
    private AgoraRtcPlugin(Activity activity) {
        this.activity = activity;
        this.eventHandler = new EngineEventHandler(this.activity.getApplicationContext());
    }

    /**
     * Reads the map arguments "uid" and "mute" through their string forms, so a uid sent as 42 or
     * as "42" both parse to 42. Each named key must be present, because calling toString on a
     * missing argument throws a NullPointerException.
     */
    private void muteRemoteVideoStream(MethodCall call, Result result) {
        if(!checkEngineReady(result)) return;
        int uid = Integer.parseInt(call.argument("uid").toString());
        boolean mute = Boolean.parseBoolean(call.argument("mute").toString());
        replyWithResult(engine.muteRemoteVideoStream(uid,mute),result);
    }
    private void pauseAudio(MethodCall call, Result result) {
        if(!checkEngineReady(result)) return;
        replyWithResult(engine.pauseAudio(),result);
    }
    private void pauseAudioMixing(MethodCall call, Result result) {
        if(!checkEngineReady(result)) return;
        replyWithResult(engine.pauseAudioMixing(),result);
    }
    /**
     * Forwards callId, rating and description to the engine. rating must be an integer string such
     * as "5"; "4.5" would make parseInt throw NumberFormatException.
     */
    private void rate(MethodCall call, Result result) {
        if(!checkEngineReady(result)) return;
        String callId = call.argument("callId").toString();
        int rating = Integer.parseInt(call.argument("rating").toString());
        String description = call.argument("description").toString();
        replyWithResult(engine.rate(callId,rating,description),result);
    }
    private void renewChannelKey(MethodCall call, Result result) {
        if(!checkEngineReady(result)) return;
        // The whole argument, not a map entry, is the new token, and it is passed to renewToken.
        String token = call.arguments().toString();
        replyWithResult(engine.renewToken(token),result);
    }
    private void resumeAudio(MethodCall call, Result result) {
        if(!checkEngineReady(result)) return;
        replyWithResult(engine.resumeAudio(),result);
    }
    private void resumeAudioMixing(MethodCall call, Result result) {
        if(!checkEngineReady(result)) return;
        replyWithResult(engine.resumeAudioMixing(),result);
    }
    /**
     * Sends text on a data stream. The string is encoded to UTF-8 bytes, so "hi" becomes two
     * bytes, and is sent on the given streamId.
     */
    private void sendStreamMessage(MethodCall call, Result result) {
        if(!checkEngineReady(result)) return;
        String text = call.argument("dataStr").toString();
        int streamId = Integer.parseInt(call.argument("streamId").toString());
        try {
            byte[] data = text.getBytes("UTF-8");
            replyWithResult(engine.sendStreamMessage(streamId,data),result);
        } catch (Exception e) {
            // Replies with error code "-1". The catch also covers exceptions thrown by the engine
            // call inside the try, not just by the encoding step.
            result.error(String.valueOf(-1), "data format is invalid", null);
        }
    }
    private void setAudioMixingPosition(MethodCall call, Result result) {
        if(!checkEngineReady(result)) return;
        // The bare argument is the position, and its string form must parse as an int.
        int pos = Integer.parseInt(call.arguments().toString());
        replyWithResult(engine.setAudioMixingPosition(pos),result);
    }
    private void setAudioProfile(MethodCall call, Result result) {
        if (!checkEngineReady(result)) return;
        int profile = Integer.parseInt(call.argument("profile").toString());
        int scenario = Integer.parseInt(call.argument("scenario").toString());
        replyWithResult(engine.setAudioProfile(profile, scenario), result);
    }
    private void setChannelProfile(MethodCall call, Result result) {
        if(!checkEngineReady(result)) return;
        // The bare argument is the profile number, parsed as an int.
        int profile = Integer.parseInt(call.arguments().toString());
        replyWithResult(engine.setChannelProfile(profile),result);
    }
    private void setClientRole(MethodCall call, Result result) {
        if(!checkEngineReady(result)) return;
        int role = Integer.parseInt(call.arguments().toString());
        replyWithResult(engine.setClientRole(role),result);
    }
    private void setDefaultAudioRouteToSpeakerphone(MethodCall call, Result result) {
        if(!checkEngineReady(result)) return;
        // Boolean.parseBoolean yields true only for "true" in any letter case, as in each
        // bare-boolean handler here. A Dart true (string "true") enables, and anything else,
        // including "1", disables.
        boolean enabled = Boolean.parseBoolean(call.arguments().toString());
        replyWithResult(engine.setDefaultAudioRoutetoSpeakerphone(enabled),result);
    }
    private void setEnableSpeakerphone(MethodCall call, Result result) {
        if(!checkEngineReady(result)) return;
        boolean enabled = Boolean.parseBoolean(call.arguments().toString());
        replyWithResult(engine.setEnableSpeakerphone(enabled),result);
    }
    private void setEncryptionMode(MethodCall call, Result result) {
        if(!checkEngineReady(result)) return;
        String encryptionMode = call.arguments().toString();
        replyWithResult(engine.setEncryptionMode(encryptionMode),result);
    }
    private void setEncryptionSecret(MethodCall call, Result result) {
        if(!checkEngineReady(result)) return;
        String secret = call.arguments().toString();
        replyWithResult(engine.setEncryptionSecret(secret),result);
    }
    /**
     * All three flags are read from map keys, and each one is false unless its text is "true".
     */
    private void setHighQualityAudioParameters(MethodCall call, Result result) {
        if(!checkEngineReady(result)) return;
        boolean fullband= Boolean.parseBoolean(call.argument("fullband").toString());
        boolean stereo=Boolean.parseBoolean(call.argument("stereo").toString());
        boolean fullBitrate=Boolean.parseBoolean(call.argument("fullBitrate").toString());
        replyWithResult(engine.setHighQualityAudioParameters(fullband,stereo,fullBitrate),result);
    }
    private void setInEarMonitoringVolume(MethodCall call, Result result) {
        if(!checkEngineReady(result)) return;
        // The bare argument is the volume, given as an integer string.
        int volume=Integer.parseInt(call.arguments().toString());
        replyWithResult(engine.setInEarMonitoringVolume(volume),result);
    }
    private void setLocalRenderMode(MethodCall call, Result result) {
        if(!checkEngineReady(result)) return;
        int mode=Integer.parseInt(call.arguments().toString());
        replyWithResult(engine.setLocalRenderMode(mode),result);
    }
    private void setLogFile(MethodCall call, Result result) {
        if(!checkEngineReady(result)) return;
        String filePath = call.arguments().toString();
        replyWithResult(engine.setLogFile(filePath),result);
    }
    private void setLogFilter(MethodCall call, Result result) {
        if(!checkEngineReady(result)) return;
        int filter = Integer.parseInt(call.arguments().toString());
        replyWithResult(engine.setLogFilter(filter),result);
    }
    private void setParameters(MethodCall call, Result result) {
        if(!checkEngineReady(result)) return;
        String parameter = call.arguments().toString();
        replyWithResult(engine.setParameters(parameter),result);
    }
    private void setRemoteRenderMode(MethodCall call, Result result) {
        if(!checkEngineReady(result)) return;
        // The render mode comes from the key "renderMode", not "mode".
        int uid =  Integer.parseInt(call.argument("uid").toString());
        int mode = Integer.parseInt(call.argument("renderMode").toString());
        replyWithResult(engine.setRemoteRenderMode(uid,mode),result);
    }
    private void setRemoteVideoStreamType(MethodCall call, Result result) {
        if(!checkEngineReady(result)) return;
        int uid =  Integer.parseInt(call.argument("uid").toString());
        // The stream type is read from the key "type". Dart reaches this handler through the
        // method name "setRemoteVideoStream".
        int streamType = Integer.parseInt(call.argument("type").toString());
        replyWithResult(engine.setRemoteVideoStreamType(uid,streamType),result);
    }
    private void setVideoProfile(MethodCall call, Result result) {
        if(!checkEngineReady(result)) return;
        int profile = Integer.parseInt(call.argument("profile").toString());
        // Two map keys are read here: "profile" as an int and "swapWidthAndHeight" as a boolean.
        boolean swapWidthAndHeight = Boolean.parseBoolean(call.argument("swapWidthAndHeight").toString());
        replyWithResult(engine.setVideoProfile(profile,swapWidthAndHeight),result);
    }
    private void setVideoQualityParameters(MethodCall call, Result result) {
        if(!checkEngineReady(result)) return;
        boolean preferFrameRateOverImageQuality = Boolean.parseBoolean(call.arguments().toString());
        replyWithResult(engine.setVideoQualityParameters(preferFrameRateOverImageQuality),result);
    }
    /**
     * Ignores its arguments. It calls setupLocalVideo with null and then replies true whatever the
     * engine does; both "setupVideo" and "setupLocalVideo" end here.
     */
    private void setupVideo(MethodCall call, Result result) {
        if(!checkEngineReady(result)) return;
        engine.setupLocalVideo(null);
        result.success(true);
    }

    private void startAudioMixing(MethodCall call, Result result) {
        if(!checkEngineReady(result)) return;
        String filePath = call.argument("filePath").toString();
        boolean loopback=Boolean.parseBoolean(call.argument("loopback").toString());
        boolean replace = Boolean.parseBoolean(call.argument("replace").toString());
        // cycle is parsed as an int from the key "cycle", while loopback and replace follow the
        // usual parseBoolean rule.
        int cycle = Integer.parseInt(call.argument("cycle").toString());
        // The engine call runs before the log line, so the path is logged even when ret is
        // negative and the reply becomes an error.
        int ret = engine.startAudioMixing(filePath,loopback,replace,cycle);
        Log.d(TAG, "startAudioMixing: "+ filePath);
        replyWithResult(ret,result);
    }
    /**
     * The engine's return code is replied as a string when it is not negative, e.g. 1 becomes "1",
     * so Dart receives it as text.
     */
    private void createDataStream(MethodCall call, Result result) {
        if(!checkEngineReady(result)) return;
        boolean reliable = Boolean.parseBoolean(call.argument("reliable").toString());
        boolean ordered = Boolean.parseBoolean(call.argument("ordered").toString());
        replyWithResult(engine.createDataStream(reliable,ordered),result);
    }
    /**
     * The bare argument is the output file path.
     */
    private void startAudioRecording(MethodCall call, Result result) {
        if(!checkEngineReady(result)) return;
        String filePath = call.arguments().toString();
        replyWithResult(engine.startAudioRecording(filePath,0),result);
    }
    /**
     * Returns true once RtcEngine.create returns and false if it throws. Any existing engine is
     * torn down first, so only one is live at a time.
     */
    private boolean createEngine(String appId) {
        if(engine!=null){ destroyEngine(); }
        try {
            // The application context is passed rather than the activity, and the shared
            // eventHandler receives the engine's callbacks.
            engine=RtcEngine.create(this.activity.getApplicationContext(),
                    appId, eventHandler);
            return true;
        }
        catch (Exception ex){
            // The exception is dropped here, and onMethodCall turns false into an error reply with
            // code TAG.
            return false;
        }
    }
    private void startEchoTest(MethodCall call, Result result) {
        if(!checkEngineReady(result)) return;
        replyWithResult(engine.startEchoTest(),result);
    }
    private void disableVideo(MethodCall call, Result result) {
        if(!checkEngineReady(result)) return;
        replyWithResult(engine.disableVideo(),result);
    }
    private void startPreview(MethodCall call, Result result) {
        if(!checkEngineReady(result)) return;
        replyWithResult(engine.startPreview(),result);
    }
    private void enableAudio(MethodCall call, Result result) {
        if(!checkEngineReady(result)) return;
        replyWithResult(engine.enableAudio(),result);
    }
    private void stopAudioMixing(MethodCall call, Result result) {
        if(!checkEngineReady(result)) return;
        replyWithResult(engine.stopAudioMixing(),result);
    }
    private void enableAudioVolumeIndication(MethodCall call, Result result) {
        if(!checkEngineReady(result)) return;
        // Both interval and smooth must be integer strings under those keys.
        int interval = Integer.parseInt(call.argument("interval").toString());
        int smooth = Integer.parseInt(call.argument("smooth").toString());
        replyWithResult(engine.enableAudioVolumeIndication(interval,smooth),result);
    }
    private void stopAudioRecording(MethodCall call, Result result) {
        if(!checkEngineReady(result)) return;
        replyWithResult(engine.stopAudioRecording(),result);
    }
    private void enableDualStreamMode(MethodCall call, Result result) {
        if(!checkEngineReady(result)) return;
        boolean enable = Boolean.parseBoolean(call.arguments().toString());
        replyWithResult(engine.enableDualStreamMode(enable),result);
    }
    private void stopEchoTest(MethodCall call, Result result) {
        if(!checkEngineReady(result)) return;
        replyWithResult(engine.stopEchoTest(),result);
    }
    /**
     * Unlike the int-returning handlers, the engine's return value goes to success unchanged
     * instead of through replyWithResult.
     */
    private void enableHighPerfWifiMode(MethodCall call, Result result) {
        if(!checkEngineReady(result)) return;
        boolean enable = Boolean.parseBoolean(call.arguments().toString());
        result.success(engine.enableHighPerfWifiMode(enable));
    }
    private void stopPreview(MethodCall call, Result result) {
        if(!checkEngineReady(result)) return;
        replyWithResult(engine.stopPreview(),result);
    }
    private void enableLastmileTest(MethodCall call, Result result) {
        if(!checkEngineReady(result)) return;
        replyWithResult(engine.enableLastmileTest(),result);
    }
    private void switchCamera(MethodCall call, Result result) {
        if(!checkEngineReady(result)) return;
        replyWithResult(engine.switchCamera(),result);
    }
    private void enableLocalVideo(MethodCall call, Result result) {
        if(!checkEngineReady(result)) return;
        boolean enable = Boolean.parseBoolean(call.arguments().toString());
        replyWithResult(engine.enableLocalVideo(enable),result);
    }
    private void useExternalAudioDevice(MethodCall call, Result result) {
        if(!checkEngineReady(result)) return;
        replyWithResult(engine.useExternalAudioDevice(),result);
    }
    private void enableVideo(MethodCall call, Result result) {
        if(!checkEngineReady(result)) return;
        replyWithResult(engine.enableVideo(),result);
    }
    private void enableWebSdkInteroperability(MethodCall call, Result result) {
        if(!checkEngineReady(result)) return;
        // Takes the argument as a Boolean object directly instead of parsing its text, so the Dart
        // side must send a real bool; a string would fail the cast with ClassCastException.
        boolean enable = (Boolean) call.arguments;
        int ret = engine.enableWebSdkInteroperability(enable);
        // Replies true only for return code 0 and false for anything else, never an error; -7, for
        // example, gives false.
        if(ret==0) result.success(true);
        else result.success(false);
    }
    private void getAudioMixingCurrentPosition(MethodCall call, Result result) {
        if(!checkEngineReady(result)) return;
        // The position is sent as a decimal string, e.g. 1500 becomes "1500", and a negative
        // engine value also arrives as a success.
        result.success(String.valueOf(engine.getAudioMixingCurrentPosition()));
    }
    private void getAudioMixingDuration(MethodCall call, Result result) {
        if(!checkEngineReady(result)) return;
        // The duration is likewise replied as a string, not as an int.
        result.success(String.valueOf(engine.getAudioMixingDuration()));
    }
    /**
     * A null call id produces an error reply; otherwise the id string is returned as it is.
     */
    private void getCallId(MethodCall call, Result result) {
        if(!checkEngineReady(result)) return;
        String callId=engine.getCallId();
        if(callId==null) result.error(callId,"getCallId failed",null);
        else result.success(callId);
    }
    /**
     * Reads the map keys "params" and "args" and returns the engine's string reply unchanged; a
     * null reply becomes an error.
     */
    private void getParameter(MethodCall call, Result result) {
        if(!checkEngineReady(result)) return;
        String key = call.argument("params").toString();
        String value = call.argument("args").toString();
        String jsonStr = engine.getParameter(key, value);
        if(jsonStr==null) result.error(jsonStr,"setParameters failed",null);
        else result.success(jsonStr);
    }
    

    /**
     * Needs no engine, because getSdkVersion is static on RtcEngine, so it works even before
     * startEngineWithAppId.
     */
    private void getSdkVersion(MethodCall call, Result result) {
        result.success(RtcEngine.getSdkVersion());
    }
    private void isSpeakerphoneEnabled(MethodCall call, Result result) {
        if(!checkEngineReady(result)) return;
        result.success(engine.isSpeakerphoneEnabled());
    }
    
    /**
     * Maps Dart keys to joinChannel arguments: "channelKey" is the token, "channelName" the
     * channel, "info" the info string and "uid" the integer user id.
     */
    private void joinChannel(MethodCall call, Result result) {
        if(!checkEngineReady(result)) return;
        String token = call.argument("channelKey").toString();
        String channelName = call.argument("channelName").toString();
        String channelUserInfo = call.argument("info").toString();
        int channelRtcUid = Integer.parseInt(call.argument("uid").toString());
        replyWithResult(engine.joinChannel(token,channelName,channelUserInfo,channelRtcUid),result);
    }
    private void leaveChannel(MethodCall call, Result result) {
        if(!checkEngineReady(result)) return;
        replyWithResult(engine.leaveChannel(),result);
    }

    private void muteAllRemoteAudioStreams(MethodCall call, Result result) {
        if(!checkEngineReady(result)) return;
        boolean mute = Boolean.parseBoolean(call.arguments().toString());
        replyWithResult(engine.muteAllRemoteAudioStreams(mute),result);
    }
    private void muteAllRemoteVideoStreams(MethodCall call, Result result) {
        if(!checkEngineReady(result)) return;
        boolean mute = Boolean.parseBoolean(call.arguments().toString());
        replyWithResult(engine.muteAllRemoteVideoStreams(mute),result);
    }
    private void muteLocalAudioStream(MethodCall call, Result result) {
        if(!checkEngineReady(result)) return;
        boolean mute = Boolean.parseBoolean(call.arguments().toString());
        replyWithResult(engine.muteLocalAudioStream(mute),result);
    }
    private void muteLocalVideoStream(MethodCall call, Result result) {
        if(!checkEngineReady(result)) return;
        boolean mute = Boolean.parseBoolean(call.arguments().toString());
        replyWithResult(engine.muteLocalVideoStream(mute),result);
    }
    private void muteRemoteAudioStream(MethodCall call, Result result) {
        if(!checkEngineReady(result)) return;
        // The key "mute" is read before "uid", but the engine receives uid first.
        boolean mute = Boolean.parseBoolean(call.argument("mute").toString());
        int uid = Integer.parseInt(call.argument("uid").toString());
        replyWithResult(engine.muteRemoteAudioStream(uid,mute),result);
    }
    /**
     * Builds one map per event, keyed "type" for eventType and "message" for content, and posts it
     * to the Dart listener.
     */
    public void sendEvent(String eventType,Object content) {
        Map<String,Object> event = new HashMap<String,Object>();
        event.put("type", eventType);
        event.put("message", content);
        // Events sent before onListen or after onCancel are discarded, not buffered.
        if (eventSink != null) {
            eventSink.success(event);
        }
    }

    /**
     * EventChannel.StreamHandler onCancel
     *
     * @param arguments arguments
     */
    @Override
    public void onCancel(Object arguments) {
        // Clearing the sink makes later sendEvent calls do nothing until the next listen.
        eventSink = null;
    }

    /**
     * EventChannel.StreamHandler onListen
     *
     * @param arguments arguments
     * @param eventSink eventSink
     */
    @Override
    public void onListen(Object arguments, EventChannel.EventSink eventSink) {
        this.eventSink = eventSink;
    }
    
    /**
     * Dispatches on the method name through one chain of string compares, and names absent from it
     * get notImplemented. For example, "setupLocalVideo" and "setupVideo" reach the same handler,
     * and "setRemoteVideoStream" reaches setRemoteVideoStreamType.
     */
    @Override
    public void onMethodCall(MethodCall call, Result result) {
        // Answered from the OS release string, without the engine.
        if (call.method.equals("getPlatformVersion")) {
            result.success("Android " + Build.VERSION.RELEASE);
        } else if (call.method.equals("enableWebSdkInteroperability")) {
            enableWebSdkInteroperability(call, result);
        } else if (call.method.equals("startEngineWithAppId")) {
            // The whole argument is the app id, and any prior engine is destroyed before the new
            // one is made.
            if (this.createEngine(call.arguments().toString())) {
                result.success(true);
            } else {
                result.error(TAG, "startEngineWithAppId error", null);
            }
        } else if (call.method.equals("destroy")) {
            // Replies success even when no engine exists, since destroyEngine returns true on both
            // of its paths.
            this.destroyEngine();
            result.success(true);
        } else if (call.method.equals("setKeepScreenOn")) {
            // Replies true as soon as the work is posted to the UI thread; setKeepScreenOn's own
            // return value is not passed back.
            this.setKeepScreenOn(Boolean.parseBoolean(call.arguments().toString()));
            result.success(true);
        } else if (call.method.equals("setHighQualityAudioParameters")) {
            setHighQualityAudioParameters(call, result);
        } else if (call.method.equals("joinChannel")){
            joinChannel(call,result);
        } else if (call.method.equals("leaveChannel")){
            leaveChannel(call,result);
        } else if (call.method.equals("enableHighPerfWifiMode")){
            enableHighPerfWifiMode(call,result);
        } else if (call.method.equals("enableLastmileTest")){
            enableLastmileTest(call,result);
        } else if (call.method.equals("enableVideo")){
            enableVideo(call,result);
        } else if (call.method.equals("disableVideo")){
            disableVideo(call,result);
        } else if (call.method.equals("disableAudio")){
            disableAudio(call,result);
        } else if (call.method.equals("enableAudio")){
            enableAudio(call,result);
        } else if (call.method.equals("enableLocalVideo")){
            enableLocalVideo(call,result);
        } else if (call.method.equals("startPreview")){
            startPreview(call,result);
        } else if (call.method.equals("stopPreview")){
            stopPreview(call,result);
        } else if (call.method.equals("pauseAudio")) {
            pauseAudio(call,result);
        } else if (call.method.equals("resumeAudio")) {
            resumeAudio(call,result);
        } else if (call.method.equals("setParameters")) {
            setParameters(call,result);
        } else if (call.method.equals("getParameter")) {
            getParameter(call,result);
        } else if (call.method.equals("getCallId")) {
            getCallId(call,result);
        } else if (call.method.equals("rate")){
            rate(call,result);
        } else if (call.method.equals("complain")){
            complain(call,result);
        } else if (call.method.equals("setLogFile")){
            setLogFile(call,result);
        } else if (call.method.equals("setLogFilter")){
            setLogFilter(call,result);
        } else if (call.method.equals("setEnableSpeakerphone")){
            setEnableSpeakerphone(call,result);
        } else if (call.method.equals("isSpeakerphoneEnabled")){
            isSpeakerphoneEnabled(call,result);
        } else if (call.method.equals("setAudioProfile")){
            setAudioProfile(call,result);
        } else if (call.method.equals("setInEarMonitoringVolume")){
            setInEarMonitoringVolume(call,result);
        } else if (call.method.equals("useExternalAudioDevice")){
            useExternalAudioDevice(call,result);
        } else if (call.method.equals("setDefaultAudioRouteToSpeakerphone")) {  
            setDefaultAudioRouteToSpeakerphone(call,result);
        } else if (call.method.equals("enableAudioVolumeIndication")){
            enableAudioVolumeIndication(call,result);
        } else if (call.method.equals("startAudioRecording")){
            startAudioRecording(call,result);
        } else if (call.method.equals("stopAudioRecording")){
            stopAudioRecording(call,result);
        } else if (call.method.equals("startAudioMixing")){
            startAudioMixing(call,result);
        } else if (call.method.equals("stopAudioMixing")){
            stopAudioMixing(call,result);
        } else if (call.method.equals("pauseAudioMixing")){
            pauseAudioMixing(call,result);
        } else if (call.method.equals("resumeAudioMixing")){
            resumeAudioMixing(call,result);
        } else if (call.method.equals("adjustAudioMixingVolume")){
            adjustAudioMixingVolume(call,result);
        } else if (call.method.equals("getAudioMixingDuration")){
            getAudioMixingDuration(call,result);
        } else if (call.method.equals("getAudioMixingCurrentPosition")){
            getAudioMixingCurrentPosition(call,result);
        } else if (call.method.equals("setAudioMixingPosition")){
            setAudioMixingPosition(call,result);
        } else if (call.method.equals("startEchoTest")){
            startEchoTest(call,result);
        } else if (call.method.equals("stopEchoTest")){
            stopEchoTest(call,result);
        } else if (call.method.equals("muteLocalAudioStream")){
            muteLocalAudioStream(call,result);
        } else if (call.method.equals("muteAllRemoteAudioStreams")){
            muteAllRemoteAudioStreams(call,result);
        } else if (call.method.equals("muteRemoteAudioStream")){
            muteRemoteAudioStream(call,result);
        } else if (call.method.equals("setupVideo")){
            setupVideo(call,result);
        } else if (call.method.equals("setupLocalVideo")){
            setupVideo(call,result);
        } else if (call.method.equals("setLocalRenderMode")){
            setLocalRenderMode(call,result);
        } else if (call.method.equals("setRemoteRenderMode")){
            setRemoteRenderMode(call,result);
        } else if (call.method.equals("switchCamera")){
            switchCamera(call,result);
        } else if (call.method.equals("setVideoProfile")){
            setVideoProfile(call,result);
        } else if (call.method.equals("setVideoQualityParameters")){
            setVideoQualityParameters(call,result);
        } else if (call.method.equals("muteLocalVideoStream")){
            muteLocalVideoStream(call,result);
        } else if (call.method.equals("muteAllRemoteVideoStreams")){
            muteAllRemoteVideoStreams(call,result);
        } else if (call.method.equals("renewChannelKey")){
            renewChannelKey(call,result);
        } else if (call.method.equals("muteRemoteVideoStream")){
            muteRemoteVideoStream(call,result);
        } else if (call.method.equals("setChannelProfile")){
            setChannelProfile(call,result);
        } else if (call.method.equals("setClientRole")){
            setClientRole(call,result);
        } else if (call.method.equals("enableDualStreamMode")){
            enableDualStreamMode(call,result);
        } else if (call.method.equals("setEncryptionMode")){
            setEncryptionMode(call,result);
        } else if (call.method.equals("setEncryptionSecret")){
            setEncryptionSecret(call,result);
        } else if (call.method.equals("setRemoteVideoStream")){
            setRemoteVideoStreamType(call,result);
        } else if (call.method.equals("createDataStream")){
            createDataStream(call,result);
        } else if (call.method.equals("sendStreamMessage")){
            sendStreamMessage(call,result);
        } else if (call.method.equals("getPermissionStatus")) {
            // Maps the boolean check to the integer codes PERMISSION_STATUS_GRANTED or
            // PERMISSION_STATUS_DENIED.
            boolean permissionResult = hasPermission((String) call.argument("permission"));
            result.success(permissionResult ? PERMISSION_STATUS_GRANTED : PERMISSION_STATUS_DENIED);
        } else if (call.method.equals("checkPermission")) {
            // Runs the same check as "getPermissionStatus" but replies with the raw boolean.
            result.success(hasPermission((String)call.argument("permission")));
        } else if (call.method.equals("requestPermission")) {
            String permission = (String) call.argument("permission");
            // The result is stored, not answered here, and onRequestPermissionsResult completes it
            // after the system dialog returns.
            pendingResult = result;
            requestPermission(permission);
        } else if (call.method.equals("openSettings")) {
            // Replies true once the settings intent is started, not after the user returns.
            openAppSettings();
            result.success(true);
        } else if (call.method.equals("getSdkVersion")) {
            getSdkVersion(call,result);
        } else {
            result.notImplemented();
        }
    }
    @Override
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Returning false leaves foreign request codes to other listeners.
        if (requestCode != PERMISSION_HELPER_CODE) return false;

        // Only the first entry, the requested permission, decides the reply. An empty grantResults
        // array, as on a cancelled request, answers false.
        boolean permissionGranted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        Log.i("SimplePermission", "Requesting permission result : " + permissionGranted);

        // Completes the reply stored by "requestPermission" with the grant flag.
        pendingResult.success(permissionGranted);

        return permissionGranted;
    }

    /**
     * Registers the plugin with the Flutter Plugin registry.
     *
     */
    public static void registerWith(Registrar registrar) {
        // Stores the single instance that dispatchEvent uses; registering again replaces it.
        instance = new AgoraRtcPlugin(registrar.activity());
        final MethodChannel channel = new MethodChannel(registrar.messenger(), "agora");
        // Method calls use the channel "agora" and events use "agora.message", and the same
        // instance serves both.
        final EventChannel eventChannel = new EventChannel(registrar.messenger(), "agora.message");
        channel.setMethodCallHandler(instance);
        eventChannel.setStreamHandler(instance);

        // Without this registration, onRequestPermissionsResult would never see
        // PERMISSION_HELPER_CODE and a permission request's reply would stay open.
        registrar.addRequestPermissionsResultListener(instance);
    }
    private void disableAudio(MethodCall call,Result result) {
        if(!checkEngineReady(result)) return;
        replyWithResult(engine.disableAudio(),result);
    }
    /**
     * Reads "callId" and "description" from the argument map and forwards both to complain.
     */
    private void complain(MethodCall call,Result result) {
         if(!checkEngineReady(result)) return;
        String callId =call.argument("callId").toString();
        String description =call.argument("description").toString();
        replyWithResult(engine.complain(callId,description),result);
    }

    /**
     * Asks for the mapped permission plus MODIFY_AUDIO_SETTINGS in one dialog under request code
     * PERMISSION_HELPER_CODE, with the mapped one placed first.
     */
    private void requestPermission(String permissionName) {
        Log.i("SimplePermission", "Requesting permission : " + toAndroidPermission(permissionName));

        ActivityCompat.requestPermissions(activity,
                new String[] { toAndroidPermission(permissionName), Manifest.permission.MODIFY_AUDIO_SETTINGS }, PERMISSION_HELPER_CODE);

    }

    /**
     * Static entry point for posting an event. It relies on registerWith having set instance.
     */
    public static void dispatchEvent(final String eventType,final Object content){
        instance.sendEvent(eventType,content);
    }
    /**
     * With no engine it returns at once, so calling it twice is harmless.
     */
    private boolean destroyEngine() {
        if(engine==null) return true;
        // destroy is static on RtcEngine, so the field is nulled afterwards, which makes
        // checkEngineReady reject later calls.
        RtcEngine.destroy();
        engine = null;
        return true;
    }
    /**
     * Opens this app's details page in system settings, identified by a "package:" URI built from
     * the activity's package name.
     */
    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + activity.getPackageName()));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // FLAG_ACTIVITY_NEW_TASK starts the settings screen in its own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
    /**
     * Returns false only when there is no activity. Otherwise it posts a ScreenOnRunnable carrying
     * this plugin and the flag to the UI thread, and returns true before that runnable runs.
     */
    private boolean setKeepScreenOn(boolean enable) {
        if(activity != null) {
            activity.runOnUiThread(new ScreenOnRunnable(this, enable));
            return true;
        }
        else
            return false;
    }
    /**
     * Guard at the top of each handler that uses the engine field. With no engine it answers the
     * call itself with error code "-100" and returns false, so the caller must return without
     * touching result again.
     */
    private boolean checkEngineReady(Result result){
        if(engine==null){
            result.error("-100","engine is null",null);
            return false;
        }
        return true;
    }
    /**
     * Maps an engine return code to a reply. A negative code becomes an error carrying the code,
     * e.g. -2 gives error("-2", "call failed"); zero or a positive code becomes a success with the
     * code as a string, e.g. 0 gives "0".
     */
    private void replyWithResult(int returnCode,Result result){
        if(returnCode<0){
            result.error(String.valueOf(returnCode),"call failed",null);
        }
        else {
            result.success(String.valueOf(returnCode));
        }
    }

    /**
     * Request code that onRequestPermissionsResult matches to recognise this plugin's own
     * permission requests.
     */
    private final static int PERMISSION_HELPER_CODE = 400;

    /**
     * Status codes sent by "getPermissionStatus"; only these two values are ever produced.
     */
    private final static int PERMISSION_STATUS_GRANTED = 3;
    private final static int PERMISSION_STATUS_DENIED = 2;

    /**
     * Translates a Dart-side permission name to an Android manifest permission. The three location
     * names all map to ACCESS_FINE_LOCATION, and any unlisted name yields the string "ERROR".
     */
    private String toAndroidPermission(String permission) {
        String androidPermission ="ERROR";
        switch (permission) {
            case "ACCESS_FINE_LOCATION":
            case "WHEN_IN_USE_LOCATION":
            case "ALWAYS_LOCATION":
                androidPermission = Manifest.permission.ACCESS_FINE_LOCATION;
                break;
            case "ACCESS_COARSE_LOCATION":
                androidPermission = Manifest.permission.ACCESS_COARSE_LOCATION;
                break;
            case "WRITE_EXTERNAL_STORAGE":
                androidPermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                break;
            case "READ_EXTERNAL_STORAGE":
                androidPermission = Manifest.permission.READ_EXTERNAL_STORAGE;
                break;
            case "RECORD_AUDIO":
                androidPermission = Manifest.permission.RECORD_AUDIO;
                break;
            case "CAMERA":
                androidPermission = Manifest.permission.CAMERA;
                break;
            case "READ_CONTACTS":
                androidPermission = Manifest.permission.READ_CONTACTS;
                break;
            case "WRITE_CONTACTS":
                androidPermission = Manifest.permission.WRITE_CONTACTS;
                break;
            case "VIBRATE":
                androidPermission = Manifest.permission.VIBRATE;
                break;
            default:
                break;
        }
        return androidPermission;
    }
    /**
     * The bare argument is the mixing volume, given as an integer string.
     */
    private void adjustAudioMixingVolume(MethodCall call,Result result) {
        if(!checkEngineReady(result)) return;
        int volume = Integer.parseInt(call.arguments().toString());
        replyWithResult(engine.adjustAudioMixingVolume(volume),result);
    }

    /**
     * Checks a Dart-side permission name against the activity after mapping it with
     * toAndroidPermission; "CAMERA", for example, checks Manifest.permission.CAMERA.
     */
    private boolean hasPermission(String permissionName) {
        String androidPermission = toAndroidPermission(permissionName);

        Log.i("SimplePermission", "Checking permission : " + androidPermission);

        // True only when the check returns PERMISSION_GRANTED; every other status counts as not
        // granted.
        return ContextCompat.checkSelfPermission(activity,
                androidPermission) == PackageManager.PERMISSION_GRANTED;
    }


}
