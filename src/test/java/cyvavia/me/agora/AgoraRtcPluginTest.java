/*
 * Plays the Agora RTC plugin on method channel "agora" against a Robolectric MainActivity through
 * DartHost, the way Dart would call it. Replies are compared as "success <value>" or "error <code>
 * <message>", and events arriving on "agora.message" are maps with a type and a message. Most
 * calls need an engine created by startEngineWithAppId first, and without it they answer error
 * -100. Engine return codes come back unchanged: 0 is success and negative codes become "error
 * <code> call failed". Several tests depend on call order, such as joining before data streams or
 * setting a channel profile before a client role.
 */
package cyvavia.me.agora;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.WindowManager;

import com.im.duck.android.testing.DartHost;
import com.ixnorix.dalvevex.android.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AgoraRtcPluginTest {
    private MainActivity activity;
    private DartHost dart;

    @Before
    public void setUp() {
        // setup runs the activity through its startup lifecycle, so the plugin is registered
        // before any call is made.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        dart = DartHost.of(activity);
        // Events are only collected once the channel is listened to, so this happens before any
        // call that could emit one.
        dart.listen("agora.message", null);
    }

    /**
     * The reply's string form joins its status and payload, which lets each assertion check both
     * at once.
     */
    private String call(String method, Object args) {
        return dart.call("agora", method, args).toString();
    }

    /**
     * Arguments come in key/value pairs, and an odd count would index past the end.
     */
    private static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) map.put((String) keyValues[i], keyValues[i + 1]);
        return map;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> lastEvent(String type) {
        List<Object> events = dart.events("agora.message");
        Map<String, Object> event = (Map<String, Object>) events.get(events.size() - 1);
        assertEquals(type, event.get("type"));
        return (Map<String, Object>) event.get("message");
    }

    private String join(String channel) {
        // uid 0 lets the engine assign the user id, and the join event reports it as a positive
        // number.
        return call("joinChannel", map("channelKey", "token", "channelName", channel, "info", "", "uid", 0));
    }

    @Test
    public void versionsBeforeEngineThenStartAndDestroy() {
        // The version calls answer before any engine exists.
        assertTrue(call("getPlatformVersion", null).startsWith("success Android "));
        assertTrue(call("getSdkVersion", null).startsWith("success "));
        assertEquals("success true", call("startEngineWithAppId", "id"));
        assertEquals("success true", call("destroy", null));
        // destroy succeeds a second time, so it is repeatable.
        assertEquals("success true", call("destroy", null));
    }

    @Test
    public void joinRateComplainRenewAndLeave() {
        call("startEngineWithAppId", "id");
        assertEquals("success 0", join("room"));
        Map<String, Object> joined = lastEvent("onJoinChannelSuccess");
        assertEquals("room", joined.get("channel"));
        assertTrue((Integer) joined.get("uid") > 0);
        // The raw reply value is read so the exact call id can be passed back.
        String callId = (String) dart.call("agora", "getCallId", null).value;
        assertEquals("success 0", call("rate", map("callId", callId, "rating", 5, "description", "good")));
        assertEquals("success 0", call("complain", map("callId", callId, "description", "echo")));
        // An unknown call id is rejected with -2.
        assertEquals("error -2 call failed", call("rate", map("callId", "other", "rating", 5, "description", "")));
        assertEquals("success 0", call("renewChannelKey", "token2"));
        assertEquals("success 0", call("leaveChannel", null));
        // Leaving emits onLeaveChannel, and lastEvent fails if it is missing.
        lastEvent("onLeaveChannel");
    }

    @Test
    public void switchesProfilesAndSettingsReplyTheEngineCode() throws Exception {
        call("startEngineWithAppId", "id");
        String log = File.createTempFile("agora", ".log").getPath();
        // Each row holds a method, its argument and an optional expected reply that defaults to
        // "success 0". Rows run in order and some rely on earlier ones: stopPreview fails after
        // disableVideo, setClientRole fails until a channel profile is set, and getParameter reads
        // back the fps set just before. Out-of-range inputs such as role 3, render mode 9, volume
        // 101, an unknown encryption mode, non-JSON parameters or a log filter of -1 give -2.
        Object[][] rows = {
                {"enableVideo", null}, {"enableLocalVideo", true}, {"startPreview", null},
                {"switchCamera", null}, {"stopPreview", null}, {"disableVideo", null},
                {"stopPreview", null, "error -3 call failed"}, {"setupLocalVideo", null, "success true"},
                {"enableAudio", null}, {"pauseAudio", null}, {"resumeAudio", null}, {"disableAudio", null},
                {"setClientRole", 1, "error -3 call failed"}, {"setChannelProfile", 1},
                {"setClientRole", 1}, {"setClientRole", 3, "error -2 call failed"},
                {"setAudioProfile", map("profile", 1, "scenario", 2)},
                {"setVideoProfile", map("profile", 30, "swapWidthAndHeight", false)},
                {"setVideoQualityParameters", true},
                {"setHighQualityAudioParameters", map("fullband", true, "stereo", true, "fullBitrate", false)},
                {"setLocalRenderMode", 1}, {"setLocalRenderMode", 9, "error -2 call failed"},
                {"setRemoteRenderMode", map("uid", 7, "renderMode", 2)},
                {"setRemoteVideoStream", map("uid", 7, "type", 1)},
                {"muteLocalAudioStream", true}, {"muteAllRemoteAudioStreams", true},
                {"muteRemoteAudioStream", map("uid", 7, "mute", true)}, {"muteLocalVideoStream", true},
                {"muteAllRemoteVideoStreams", true}, {"muteRemoteVideoStream", map("uid", 7, "mute", false)},
                {"setEnableSpeakerphone", true}, {"isSpeakerphoneEnabled", null, "success true"},
                {"setDefaultAudioRouteToSpeakerphone", false},
                {"setInEarMonitoringVolume", 50}, {"setInEarMonitoringVolume", 101, "error -2 call failed"},
                {"enableAudioVolumeIndication", map("interval", 200, "smooth", 3)},
                {"enableDualStreamMode", true}, {"enableHighPerfWifiMode", true, "success true"},
                {"enableWebSdkInteroperability", true, "success true"},
                {"setEncryptionMode", "aes-128-xts"}, {"setEncryptionMode", "rot13", "error -2 call failed"},
                {"setEncryptionSecret", "secret"}, {"useExternalAudioDevice", null},
                {"setParameters", "{\"che.video.fps\":15}"}, {"setParameters", "fps", "error -2 call failed"},
                {"getParameter", map("params", "che.video.fps", "args", ""), "success 15"},
                {"setLogFile", log}, {"setLogFilter", 15}, {"setLogFilter", -1, "error -2 call failed"},
        };
        for (Object[] row : rows) {
            // The assertion message names the method and argument, so a failing row can be
            // identified.
            assertEquals(row[0] + " " + row[1], row.length > 2 ? row[2] : "success 0", call((String) row[0], row[1]));
        }
    }

    @Test
    public void audioMixingRecordingAndTests() throws Exception {
        call("startEngineWithAppId", "id");
        File song = File.createTempFile("song", ".mp3");
        try (FileOutputStream out = new FileOutputStream(song)) {
            // 16000 bytes is 128000 bits, so at 128 kbit/s getAudioMixingDuration reports 1000.
            out.write(new byte[16000]); // 1000 ms at 128 kbit/s
        }
        assertEquals("success 0", call("startAudioMixing",
                map("filePath", song.getPath(), "loopback", false, "replace", false, "cycle", 1)));
        assertEquals("success 1000", call("getAudioMixingDuration", null));
        // Advancing the main looper by 300 ms moves playback to position 300.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals("success 300", call("getAudioMixingCurrentPosition", null));
        assertEquals("success 0", call("pauseAudioMixing", null));
        // A seek while paused takes effect at once, and the position reads 500 before resuming.
        assertEquals("success 0", call("setAudioMixingPosition", 500));
        assertEquals("success 500", call("getAudioMixingCurrentPosition", null));
        assertEquals("success 0", call("resumeAudioMixing", null));
        assertEquals("success 0", call("adjustAudioMixingVolume", 80));
        assertEquals("success 0", call("stopAudioMixing", null));
        // The recording goes into the temp directory, beside the song.
        assertEquals("success 0", call("startAudioRecording", new File(song.getParent(), "rec.aac").getPath()));
        assertEquals("success 0", call("stopAudioRecording", null));
        assertEquals("success 0", call("startEchoTest", null));
        assertEquals("success 0", call("stopEchoTest", null));
        assertEquals("success 0", call("enableLastmileTest", null));
    }

    @Test
    public void dataStreamSendsUtf8Bytes() {
        call("startEngineWithAppId", "id");
        join("room");
        // The first data stream created gets id 1.
        assertEquals("success 1", call("createDataStream", map("reliable", true, "ordered", true)));
        assertEquals("success 0", call("sendStreamMessage", map("streamId", 1, "dataStr", "hé")));
        Map<String, Object> message = lastEvent("onStreamMessage");
        assertEquals(1, message.get("streamId"));
        // The received data is the raw UTF-8 encoding, three bytes for "hé", not a string.
        assertArrayEquals("hé".getBytes(StandardCharsets.UTF_8), (byte[]) message.get("data"));
    }

    @Test
    public void permissionsSettingsAndKeepScreenOn() {
        // An ungranted permission answers 2 and a granted one answers 3.
        assertEquals("success 2", call("getPermissionStatus", map("permission", "CAMERA")));
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertEquals("success 3", call("getPermissionStatus", map("permission", "CAMERA")));
        assertEquals("success true", call("checkPermission", map("permission", "CAMERA")));

        DartHost.Reply reply = dart.call("agora", "requestPermission", map("permission", "RECORD_AUDIO"));
        // requestPermission stays unanswered until the activity receives the permission result.
        assertFalse(reply.done());
        // Request code 400 is the one that completes the pending reply.
        activity.onRequestPermissionsResult(400, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("success true", reply.toString());
        reply = dart.call("agora", "requestPermission", map("permission", "ACCESS_FINE_LOCATION"));
        // The location request is only checked as issued, because no result is delivered for it.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        assertEquals("success true", call("openSettings", null));
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        // The settings intent targets this app through a package: URI.
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());

        int keepOn = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        assertEquals("success true", call("setKeepScreenOn", true));
        // setKeepScreenOn sets and clears the window flag, and only that bit is compared.
        assertEquals(keepOn, activity.getWindow().getAttributes().flags & keepOn);
        call("setKeepScreenOn", false);
        assertEquals(0, activity.getWindow().getAttributes().flags & keepOn);
    }

    @Test
    public void mistakesComeBackAsErrorCodes() {
        // Before startEngineWithAppId, engine calls answer -100 with "engine is null".
        assertEquals("error -100 engine is null", call("enableVideo", null));
        // An unrecognised permission name answers like an ungranted one.
        assertEquals("success 2", call("getPermissionStatus", map("permission", "TELEPATHY")));
        assertEquals("success false", call("checkPermission", map("permission", "TELEPATHY")));
        // An empty app id fails with a plugin message instead of an engine code.
        assertEquals("error Agora startEngineWithAppId error", call("startEngineWithAppId", ""));
        call("startEngineWithAppId", "id");
        // An empty channel name is rejected with -2.
        assertEquals("error -2 call failed", join(""));
        // leaveChannel and pauseAudioMixing fail with -3 when there is no channel or mixing to act
        // on.
        assertEquals("error -3 call failed", call("leaveChannel", null));
        assertEquals("error -3 call failed", call("pauseAudioMixing", null));
        assertEquals("success 0", join("room"));
        // Joining again while already in the channel answers -5.
        assertEquals("error -5 call failed", join("room"));
        assertEquals("error -2 call failed", call("sendStreamMessage", map("streamId", 9, "dataStr", "x")));
        // An echo test cannot start while in a channel.
        assertEquals("error -3 call failed", call("startEchoTest", null));
    }
}
