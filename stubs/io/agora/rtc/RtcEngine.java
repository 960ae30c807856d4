// Stand-in for the Agora RTC SDK's RtcEngine (native-backed, not served): a plain in-memory RTC
// service with one local user. It keeps its state, returns 0 or a negative code computed from the
// input and that state, and fires its handler's callbacks on the calling thread.
package io.agora.rtc;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import io.agora.rtc.video.VideoCanvas;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

public class RtcEngine {
    /** Codes: an argument out of range, a call the current state does not allow, a limit reached. */
    private static final int ERR_INVALID_ARGUMENT = -2;
    private static final int ERR_NOT_READY = -3;
    private static final int ERR_REFUSED = -5;
    private static final String VERSION = "2.x stand-in";
    private static final int MAX_CHANNEL_NAME = 64;
    private static final int MAX_DATA_STREAMS = 5;
    private static final int MAX_STREAM_MESSAGE = 1024;
    /** The live-broadcast channel profile, the only one with client roles (1 host, 2 audience). */
    private static final int CHANNEL_PROFILE_LIVE = 1;
    /** A mixing file's duration is taken from its size as a 128 kbit/s stream: 16 bytes per ms. */
    private static final int MIXING_BYTES_PER_MS = 16;
    private static final List<String> ENCRYPTION_MODES = Arrays.asList("aes-128-xts", "aes-256-xts", "aes-128-ecb");

    private static RtcEngine current;

    private final IRtcEngineEventHandler handler;
    private final Random random = new Random();
    /** Settings that no rule reads back, by name (profiles, render modes, mutes, volumes...). */
    private final Map<String, Object> settings = new HashMap<>();
    private final JSONObject parameters = new JSONObject();
    private final Set<Integer> dataStreams = new HashSet<>();
    private int nextStreamId = 1;

    private String channel, token, callId;
    private int uid;
    private long joinedAt;
    private int channelProfile;
    private boolean audio = true, audioPaused, video, localVideo = true, previewing, frontCamera = true;
    private boolean speakerphone, defaultToSpeakerphone, echoTest, lastmileTest;
    private String recordingFile;
    private VideoCanvas localCanvas;
    /** The mixing file (null when none), its duration, and the position at mixingSince. */
    private String mixingFile;
    private long mixingDuration, mixingBase, mixingSince;
    private boolean mixingPlaying;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    /** Creates the engine for appId; an empty appId or no handler throws. */
    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        if (TextUtils.isEmpty(appId) || handler == null) throw new IllegalArgumentException("invalid appId or handler");
        current = new RtcEngine(handler);
        return current;
    }

    /** Tears down the current engine: it leaves its channel without callbacks. */
    public static synchronized void destroy() {
        if (current == null) return;
        current.channel = null;
        current.dataStreams.clear();
        current = null;
    }

    public static String getSdkVersion() {
        return VERSION;
    }

    private static long now() {
        return SystemClock.elapsedRealtime();
    }

    private static boolean in(int value, int min, int max) {
        return value >= min && value <= max;
    }

    /** Keeps value under key when ok and returns 0, else ERR_INVALID_ARGUMENT. */
    private int keep(String key, Object value, boolean ok) {
        if (!ok) return ERR_INVALID_ARGUMENT;
        settings.put(key, value);
        return 0;
    }

    // Channel

    /** Joins channelName as uid (one is assigned for 0); one channel at a time. */
    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        long start = now();
        if (TextUtils.isEmpty(channelName) || channelName.length() > MAX_CHANNEL_NAME) return ERR_INVALID_ARGUMENT;
        if (channel != null) return ERR_REFUSED;
        this.token = token;
        channel = channelName;
        uid = optionalUid != 0 ? optionalUid : 1 + random.nextInt(Integer.MAX_VALUE - 1);
        callId = UUID.randomUUID().toString();
        speakerphone = defaultToSpeakerphone;
        joinedAt = now();
        handler.onJoinChannelSuccess(channel, uid, (int) (joinedAt - start));
        return 0;
    }

    public int leaveChannel() {
        if (channel == null) return ERR_NOT_READY;
        channel = null;
        dataStreams.clear();
        handler.onLeaveChannel((int) ((now() - joinedAt) / 1000));
        return 0;
    }

    public int renewToken(String token) {
        if (TextUtils.isEmpty(token)) return ERR_INVALID_ARGUMENT;
        if (channel == null) return ERR_NOT_READY;
        this.token = token;
        return 0;
    }

    /** The id of the latest call (join), null before any. */
    public String getCallId() {
        return callId;
    }

    public int rate(String callId, int rating, String description) {
        return keep("rating", rating, callId.equals(this.callId) && in(rating, 1, 5));
    }

    public int complain(String callId, String description) {
        return keep("complaint", description, callId.equals(this.callId));
    }

    // Audio and video

    public int enableAudio() {
        audio = true;
        return 0;
    }

    public int disableAudio() {
        audio = false;
        return 0;
    }

    public int pauseAudio() {
        if (!audio) return ERR_NOT_READY;
        audioPaused = true;
        return 0;
    }

    public int resumeAudio() {
        if (!audioPaused) return ERR_NOT_READY;
        audioPaused = false;
        return 0;
    }

    public int enableVideo() {
        video = true;
        return 0;
    }

    public int disableVideo() {
        video = false;
        previewing = false;
        return 0;
    }

    public int enableLocalVideo(boolean enabled) {
        localVideo = enabled;
        return 0;
    }

    public int startPreview() {
        if (!video) return ERR_NOT_READY;
        previewing = true;
        return 0;
    }

    public int stopPreview() {
        if (!previewing) return ERR_NOT_READY;
        previewing = false;
        return 0;
    }

    public int switchCamera() {
        if (!video || !localVideo) return ERR_NOT_READY;
        frontCamera = !frontCamera;
        return 0;
    }

    /** Sets the view local video renders into; null removes it. */
    public int setupLocalVideo(VideoCanvas local) {
        localCanvas = local;
        return 0;
    }

    public int setChannelProfile(int profile) {
        if (channel != null) return ERR_NOT_READY;
        if (!in(profile, 0, 2)) return ERR_INVALID_ARGUMENT;
        channelProfile = profile;
        return 0;
    }

    public int setClientRole(int role) {
        if (channelProfile != CHANNEL_PROFILE_LIVE) return ERR_NOT_READY;
        return keep("clientRole", role, in(role, 1, 2));
    }

    public int setAudioProfile(int profile, int scenario) {
        return keep("audioProfile", new int[]{profile, scenario}, in(profile, 0, 5) && in(scenario, 0, 5));
    }

    public int setHighQualityAudioParameters(boolean fullband, boolean stereo, boolean fullBitrate) {
        return keep("highQualityAudio", new boolean[]{fullband, stereo, fullBitrate}, true);
    }

    public int setVideoProfile(int profile, boolean swapWidthAndHeight) {
        return keep("videoProfile", new Object[]{profile, swapWidthAndHeight}, profile >= 0);
    }

    public int setVideoQualityParameters(boolean preferFrameRateOverImageQuality) {
        return keep("preferFrameRate", preferFrameRateOverImageQuality, true);
    }

    public int setLocalRenderMode(int mode) {
        return keep("localRenderMode", mode, in(mode, 1, 3));
    }

    public int setRemoteRenderMode(int uid, int mode) {
        return keep("remoteRenderMode " + uid, mode, in(mode, 1, 3));
    }

    public int setRemoteVideoStreamType(int uid, int streamType) {
        return keep("remoteStreamType " + uid, streamType, in(streamType, 0, 1));
    }

    public int enableDualStreamMode(boolean enabled) {
        return keep("dualStream", enabled, true);
    }

    public int enableWebSdkInteroperability(boolean enabled) {
        return keep("webSdkInteroperability", enabled, true);
    }

    public boolean enableHighPerfWifiMode(boolean enabled) {
        settings.put("highPerfWifi", enabled);
        return true;
    }

    /** Only before joining a channel. */
    public int useExternalAudioDevice() {
        if (channel != null) return ERR_NOT_READY;
        return keep("externalAudioDevice", true, true);
    }

    public int muteLocalAudioStream(boolean muted) {
        return keep("muteLocalAudio", muted, true);
    }

    public int muteAllRemoteAudioStreams(boolean muted) {
        return keep("muteAllRemoteAudio", muted, true);
    }

    public int muteRemoteAudioStream(int uid, boolean muted) {
        return keep("muteRemoteAudio " + uid, muted, true);
    }

    public int muteLocalVideoStream(boolean muted) {
        return keep("muteLocalVideo", muted, true);
    }

    public int muteAllRemoteVideoStreams(boolean muted) {
        return keep("muteAllRemoteVideo", muted, true);
    }

    public int muteRemoteVideoStream(int uid, boolean muted) {
        return keep("muteRemoteVideo " + uid, muted, true);
    }

    public int setEnableSpeakerphone(boolean enabled) {
        speakerphone = enabled;
        return 0;
    }

    public boolean isSpeakerphoneEnabled() {
        return speakerphone;
    }

    /** The route the next join starts with. */
    public int setDefaultAudioRoutetoSpeakerphone(boolean defaultToSpeaker) {
        defaultToSpeakerphone = defaultToSpeaker;
        return 0;
    }

    public int setInEarMonitoringVolume(int volume) {
        return keep("inEarVolume", volume, in(volume, 0, 100));
    }

    /** interval <= 0 turns the indication off; smooth is 0..10. */
    public int enableAudioVolumeIndication(int interval, int smooth) {
        return keep("volumeIndication", new int[]{interval, smooth}, in(smooth, 0, 10));
    }

    public int setEncryptionMode(String encryptionMode) {
        return keep("encryptionMode", encryptionMode, ENCRYPTION_MODES.contains(encryptionMode));
    }

    /** An empty secret turns encryption off. */
    public int setEncryptionSecret(String secret) {
        return keep("encryptionSecret", secret, secret != null);
    }

    // Parameters and logs

    /** Merges a JSON object of parameters; anything else is an invalid argument. */
    public int setParameters(String parameters) {
        try {
            JSONObject json = new JSONObject(parameters);
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                this.parameters.put(key, json.get(key));
            }
            return 0;
        } catch (JSONException e) {
            return ERR_INVALID_ARGUMENT;
        }
    }

    /** The value set for parameter as text, null when it was never set. */
    public String getParameter(String parameter, String args) {
        Object value = parameters.opt(parameter);
        return value == null ? null : value.toString();
    }

    /** The log file's folder must exist. */
    public int setLogFile(String filePath) {
        File folder = new File(filePath).getAbsoluteFile().getParentFile();
        return keep("logFile", filePath, !filePath.isEmpty() && folder != null && folder.isDirectory());
    }

    public int setLogFilter(int filter) {
        return keep("logFilter", filter, filter >= 0);
    }

    // Audio mixing, recording and tests

    /** Mixes a local file, cycle times (-1: forever). */
    public int startAudioMixing(String filePath, boolean loopback, boolean replace, int cycle) {
        File file = new File(filePath);
        if (!file.isFile() || (cycle < 1 && cycle != -1)) return ERR_INVALID_ARGUMENT;
        mixingFile = filePath;
        mixingDuration = file.length() / MIXING_BYTES_PER_MS;
        mixingBase = 0;
        mixingSince = now();
        mixingPlaying = true;
        return 0;
    }

    private long mixingPosition() {
        return mixingPlaying ? Math.min(mixingDuration, mixingBase + now() - mixingSince) : mixingBase;
    }

    public int pauseAudioMixing() {
        if (!mixingPlaying) return ERR_NOT_READY;
        mixingBase = mixingPosition();
        mixingPlaying = false;
        return 0;
    }

    public int resumeAudioMixing() {
        if (mixingFile == null || mixingPlaying) return ERR_NOT_READY;
        mixingSince = now();
        mixingPlaying = true;
        return 0;
    }

    public int stopAudioMixing() {
        if (mixingFile == null) return ERR_NOT_READY;
        mixingFile = null;
        mixingPlaying = false;
        return 0;
    }

    public int getAudioMixingDuration() {
        return mixingFile == null ? ERR_NOT_READY : (int) mixingDuration;
    }

    public int getAudioMixingCurrentPosition() {
        return mixingFile == null ? ERR_NOT_READY : (int) mixingPosition();
    }

    public int setAudioMixingPosition(int pos) {
        if (mixingFile == null) return ERR_NOT_READY;
        if (pos < 0 || pos > mixingDuration) return ERR_INVALID_ARGUMENT;
        mixingBase = pos;
        mixingSince = now();
        return 0;
    }

    public int adjustAudioMixingVolume(int volume) {
        return keep("mixingVolume", volume, in(volume, 0, 100));
    }

    /** Records to filePath at quality 0..2, one recording at a time. */
    public int startAudioRecording(String filePath, int quality) {
        if (recordingFile != null) return ERR_NOT_READY;
        if (filePath.isEmpty() || !in(quality, 0, 2)) return ERR_INVALID_ARGUMENT;
        recordingFile = filePath;
        return 0;
    }

    public int stopAudioRecording() {
        if (recordingFile == null) return ERR_NOT_READY;
        recordingFile = null;
        return 0;
    }

    /** Echo and last-mile tests run outside a channel only. */
    public int startEchoTest() {
        if (channel != null || echoTest) return ERR_NOT_READY;
        echoTest = true;
        return 0;
    }

    public int stopEchoTest() {
        if (!echoTest) return ERR_NOT_READY;
        echoTest = false;
        return 0;
    }

    public int enableLastmileTest() {
        if (channel != null) return ERR_NOT_READY;
        lastmileTest = true;
        return 0;
    }

    // Data streams

    /** A new stream id; at most MAX_DATA_STREAMS per channel. */
    public int createDataStream(boolean reliable, boolean ordered) {
        if (channel == null) return ERR_NOT_READY;
        if (dataStreams.size() >= MAX_DATA_STREAMS) return ERR_REFUSED;
        dataStreams.add(nextStreamId);
        return nextStreamId++;
    }

    /**
     * Sends data on a stream the engine created. The service relays it to the channel's users; in
     * this one-user service that is the sender itself, which gets onStreamMessage.
     */
    public int sendStreamMessage(int streamId, byte[] data) {
        if (channel == null) return ERR_NOT_READY;
        if (!dataStreams.contains(streamId) || data.length > MAX_STREAM_MESSAGE) return ERR_INVALID_ARGUMENT;
        handler.onStreamMessage(uid, streamId, data);
        return 0;
    }
}
