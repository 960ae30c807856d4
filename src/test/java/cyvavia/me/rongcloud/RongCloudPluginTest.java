/*
 * Plays the IM plugin on channel "rongcloud" through DartHost, starting MainActivity per test,
 * optionally with a launch intent, and connecting as a user whose token is also the user id.
 * Replies are read raw as value, code, kind or done. Events on "rongcloud.message" are filtered by
 * type with their order kept. Messages sent to oneself come back as received copies that take the
 * next message id. The tests cover connection status, sending and receipts, local storage and
 * paging, conversations, voice record and playback with permissions, notifications, launch from a
 * push and error answers.
 */
package cyvavia.me.rongcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.util.Base64;

import com.im.duck.android.testing.DartHost;
import com.ixnorix.dalvevex.android.MainActivity;
import com.ixnorix.plugin.default_plugin.util.DefaultPluginInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The IM plugin on channel "rongcloud" as MainActivity's engine registers it, played from Dart. */
@RunWith(RobolectricTestRunner.class)
public class RongCloudPluginTest {
    private MainActivity activity;
    private DartHost dart;

    /**
     * A null user skips connecting. Otherwise the connect reply's value must equal the token,
     * which is the connected user id here.
     */
    private void start(Intent intent, String user) {
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        dart = DartHost.of(activity);
        dart.listen("rongcloud.message", null);
        // Connecting happens after listening, so the connecting and connected status events are
        // captured.
        if (user != null) assertEquals(user, call("connect", map("token", user)).value);
    }

    /**
     * The reply is returned unconverted, so a test can read its value, error code, kind or whether
     * it has completed.
     */
    private DartHost.Reply call(String method, Object args) {
        return dart.call("rongcloud", method, args);
    }

    /**
     * The arguments are key/value pairs, and an odd count indexes past the end.
     */
    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /**
     * type and targetId are put after the extras, so they override any same-named keys passed in
     * more.
     */
    private static Map<String, Object> chat(String target, Object... more) {
        Map<String, Object> m = map(more);
        m.put("type", "private");
        m.put("targetId", target);
        return m;
    }

    /**
     * Push content and data are empty strings, the minimum a send takes here.
     */
    private static Map<String, Object> text(String target, String text) {
        return chat(target, "content", map("type", "text", "content", text), "pushContent", "", "pushData", "");
    }

    /** The messages of the events of this type, in order. */
    private List<Object> events(String type) {
        List<Object> out = new ArrayList<>();
        // Events of other types are skipped, and only each matching event's message is kept.
        for (Object e : dart.events("rongcloud.message")) if (type.equals(((Map<?, ?>) e).get("type"))) out.add(((Map<?, ?>) e).get("message"));
        return out;
    }

    private static Object get(Object map, String key) {
        return ((Map<?, ?>) map).get(key);
    }

    @Test
    public void connectionGoesThroughConnectingToConnectedAndBack() {
        start(null, "alice");
        assertEquals("connected", call("getCurrentConnectionStatus", null).value);
        assertEquals(true, call("disconnect", null).value);
        assertEquals("disconnected", call("getCurrentConnectionStatus", null).value);
        assertEquals(true, call("logout", null).value);
        // Both disconnect and logout emit a disconnected status, which gives four events in total.
        assertEquals(Arrays.asList("connecting", "connected", "disconnected", "disconnected"), events("EVENT_CONNECTION_STATUS_ONCHANGED"));
    }

    @Test
    public void sendingReachesOthersAndComesBackFromOneself() throws Exception {
        start(null, "bob");
        // The reply carries the stored message, including targetId and the assigned messageId.
        Object sent = call("sendMessage", text("carol", "hi")).value;
        assertEquals("carol", get(sent, "targetId"));
        call("sendMessage", text("bob", "me"));
        // Send confirmations arrive in order with consecutive ids, carol's message and then the
        // self-addressed one.
        assertEquals(Arrays.asList(get(sent, "messageId"), (Object) ((Integer) get(sent, "messageId") + 1)), events("msgSendOk"));
        // The message sent to oneself is delivered back as received, with direction RECEIVE and
        // the same text.
        Object received = get(events("RongIMClient.OnReceiveMessageListener.onReceived").get(0), "message");
        assertEquals("RECEIVE", get(received, "messageDirection"));
        assertEquals("me", get(get(received, "content"), "content"));

        File image = new File(activity.getCacheDir(), "a.jpg");
        Files.write(image.toPath(), new byte[1000]);
        Object attached = call("sendImageMessage", chat("carol", "content", map("type", "image", "imageUrl", image.getPath()), "pushContent", "", "pushData", "")).value;
        // A small image reports progress once, at 100 percent.
        assertEquals(Arrays.asList(map("messageId", get(attached, "messageId"), "pct", 100)), events("sendImageMessage.onProgress"));
        assertEquals("SENT", get(events("sendImageMessage.onSuccess").get(0), "sentStatus"));

        assertEquals(true, call("sendTypingStatus", chat("bob")).value);
        // Typing sent to oneself comes back as a status change whose content type is the text
        // message type.
        Object typing = ((List<?>) get(events("EVENT_TYPING_STATUS_CHANGED").get(0), "typingStatusSet")).get(0);
        assertEquals("RC:TxtMsg", get(typing, "typingContentType"));
        assertEquals(1, call("sendReadReceiptMessage", chat("bob", "timestamp", "1234")).value);
        // The read receipt's string timestamp "1234" is reported back as a long.
        assertEquals(map("conversationType", "private", "targetId", "bob", "messageTime", 1234L), events("EVENT_READ_RECEIPT_RECEIVED").get(0));
        // A sender without a portrait.
        Object signed = call("sendMessage", chat("carol", "content", map("type", "text", "content", "hi",
                "user", map("id", "bob", "name", "Bob")), "pushContent", "", "pushData", "")).value;
        // The user info is echoed with portraitUri present but null.
        assertEquals(map("id", "bob", "name", "Bob", "portraitUri", null), get(get(signed, "content"), "user"));
    }

    @Test
    public void localMessagesAreStoredPagedAndRecalled() {
        start(null, "dave");
        Map<String, Object> insert = chat("erin", "senderUserId", "erin", "content", map("type", "text", "content", "m1"));
        // Inserting the same map twice stores two messages with different ids.
        int first = (Integer) get(call("insertMessage", insert).value, "messageId");
        int second = (Integer) get(call("insertMessage", insert).value, "messageId");
        assertEquals(true, call("setMessageExtra", map("messageId", first, "value", "x")).value);
        assertEquals("x", get(call("getMessage", map("messageId", first)).value, "extra"));
        // An oldestMessageId of -1 pages from the newest message, so both messages are returned.
        assertEquals(2, ((List<?>) call("getHistoryMessages", chat("erin", "oldestMessageId", -1, "count", 10)).value).size());
        // Paging from the second id returns only older messages, which starts with the first.
        List<?> older = (List<?>) call("getHistoryMessages", chat("erin", "oldestMessageId", second, "count", 10)).value;
        assertEquals(first, get(older.get(0), "messageId"));
        // An unknown UId and a deleted id both answer code "33003".
        assertEquals("33003", call("getMessageByUId", map("messageUId", "none")).code);
        // The ids are passed in a mutable list.
        assertEquals(true, call("deleteMessages", map("messageIds", new ArrayList<>(Arrays.asList(first)))).value);
        assertEquals("33003", call("getMessage", map("messageId", first)).code);
        assertEquals(true, call("clearMessages", chat("erin")).value);
        assertEquals(0, ((List<?>) call("getHistoryMessages", chat("erin", "oldestMessageId", -1, "count", 10)).value).size());

        // The self-addressed send also creates a received copy with id mine + 1, which is what the
        // second recall event refers to.
        int mine = (Integer) get(call("sendMessage", text("dave", "oops")).value, "messageId");
        call("recallMessage", map("messageId", mine));
        // once by the recall's own callback, once by the recall listener for the copy received
        assertEquals(Arrays.asList(map("messageId", mine, "targetId", "dave"), map("messageId", mine + 1, "targetId", "dave")), events("onMessageRecalled"));
        // After the recall, the stored message's content becomes a notification of type
        // "rcnotify".
        assertEquals("rcnotify", get(get(call("getMessage", map("messageId", mine)).value, "content"), "type"));
    }

    @Test
    public void conversationsKeepUnreadDraftTopAndDoNotDisturb() {
        start(null, "frank");
        // The total unread count is read first, because the store may already hold unread
        // messages, and the check uses the difference.
        int total = (Integer) call("getTotalUnreadCount", null).value;
        // Two messages come from gina and one from hank, so gina's conversation counts 2 unread.
        for (String from : new String[]{"gina", "gina", "hank"}) call("insertMessage", chat(from, "senderUserId", from, "content", map("type", "text", "content", "hello")));
        assertEquals(total + 3, call("getTotalUnreadCount", null).value);
        assertEquals(true, call("setConversationToTop", chat("hank", "isTop", true)).value);
        Object page = call("getConversationListByPage", map("startTime", 0, "count", 1)).value;
        // The pinned conversation comes first even in a page of one.
        assertEquals(Arrays.asList("hank"), Arrays.asList(get(((List<?>) page).get(0), "targetId")));
        assertTrue(((List<?>) call("getConversationList", null).value).size() >= 2);
        Object gina = call("getConversation", chat("gina")).value;
        assertEquals(2, get(gina, "unreadCount"));
        assertEquals("hello", get(get(get(gina, "lastMessage"), "content"), "content"));
        assertEquals(true, call("clearMessagesUnreadStatus", chat("gina")).value);
        assertEquals(0, call("getUnreadCount", chat("gina")).value);

        assertEquals(true, call("saveTextMessageDraft", chat("gina", "content", "draft")).value);
        assertEquals("draft", call("getTextMessageDraft", chat("gina")).value);
        assertEquals(true, call("clearTextMessageDraft", chat("gina")).value);
        // A cleared draft reads as null rather than an empty string.
        assertNull(call("getTextMessageDraft", chat("gina")).value);
        // Setting the block answers with the resulting status name.
        assertEquals("do_not_disturb", call("setConversationNotificationStatus", chat("gina", "isBlock", true)).value);
        assertEquals("do_not_disturb", call("getConversationNotificationStatus", chat("gina")).value);
        assertEquals(true, call("removeConversation", chat("hank")).value);
        // A removed conversation can no longer be fetched and answers "onError".
        assertEquals("onError", call("getConversation", chat("hank")).code);
    }

    @Test
    public void voiceIsRecordedPlayedAndRefusedWithoutPermission() throws Exception {
        // No connection is needed for voice, notifications or URI conversion.
        start(null, null);
        String[] perms = {Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        shadowOf(activity.getApplication()).grantPermissions(perms);
        File voice = new File(activity.getFilesDir(), "imlibrecord.amr");
        Files.write(voice.toPath(), "#!AMR\n".getBytes()); // what the microphone would have recorded
        // The recording reply stays pending until recording is finished, cancelled or replaced.
        DartHost.Reply record = call("startRecordVoice", null);
        assertFalse(record.done());
        assertEquals(true, call("finishRecordVoice", null).value);
        Object data = get(record.value, "data");
        // The finished reply carries the file's bytes as Base64 with default flags, together with
        // its file URI.
        assertEquals(Base64.encodeToString("#!AMR\n".getBytes(), Base64.DEFAULT), get(data, "base64"));
        assertEquals(Uri.fromFile(voice).toString(), get(data, "uri"));

        // Playback of the file is given a 500 ms duration, so idling the looper for 600 ms lets it
        // complete.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.fromFile(voice)), new ShadowMediaPlayer.MediaInfo(500, 0));
        DartHost.Reply play = call("startPlayVoice", Uri.fromFile(voice).toString());
        assertFalse(play.done());
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        // Completed playback answers success with a null value.
        assertEquals("success null", play.toString());
        play = call("startPlayVoice", Uri.fromFile(voice).toString());
        assertEquals("success true", call("stopPlayVoice", null).toString());
        // Stopping ends the pending play reply with code "Canceled".
        assertEquals("Canceled", play.code);
        // A missing file fails at once with "IOException encountered".
        assertEquals("IOException encountered", call("startPlayVoice", "file:///nowhere/missing.amr").code);

        // Cancelling, or starting again while recording, ends the earlier start without data.
        record = call("startRecordVoice", null);
        assertEquals(true, call("cancelRecordVoice", null).value);
        assertEquals(map("success", false), record.value);
        record = call("startRecordVoice", null);
        // The second start answers true, and afterwards nothing is recording, so finish and cancel
        // both answer false.
        assertEquals(true, call("startRecordVoice", null).value);
        assertEquals(map("success", false), record.value);
        assertEquals(false, call("finishRecordVoice", null).value);
        assertEquals(false, call("cancelRecordVoice", null).value);

        // With the permissions denied, starting makes a permission request.
        shadowOf(activity.getApplication()).denyPermissions(perms);
        record = call("startRecordVoice", null);
        // Request code 200 with both permissions denied ends the recording reply with success
        // false.
        activity.onRequestPermissionsResult(200, perms, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(map("success", false), record.value);
    }

    /** Answers a MediaStore image query with one file path. */
    public static class Images extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // The cursor's columns come from the projection, and its single row holds one path, so
            // one column is expected.
            MatrixCursor cursor = new MatrixCursor(p);
            cursor.addRow(new Object[]{"/sdcard/DCIM/a.jpg"});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void notificationsAreSentAndContentUrisBecomeFileUris() {
        start(null, null);
        assertEquals(true, call("sendNotification", map("pushTitle", "Title", "pushContent", "Body", "objName", "RC:TxtMsg")).value);
        NotificationManager manager = activity.getSystemService(NotificationManager.class);
        // The notification title is read from the posted notification's standard title extra.
        assertEquals("Title", shadowOf(manager).getAllNotifications().get(0).extras.getString("android.title"));
        assertEquals(true, call("clearNotifications", null).value);
        Robolectric.setupContentProvider(Images.class, "media");
        // The path from the provider's cursor is turned into a file URI.
        assertEquals("file:///sdcard/DCIM/a.jpg", call("contentUriToFileUri", "content://media/external/images/media/289").value);
    }

    @Test
    public void appStartedFromPushServesTheInitialisedClient() {
        // The default plugin initializer runs on the application before the activity starts, as it
        // would at app start.
        new DefaultPluginInitializer().initialize(org.robolectric.RuntimeEnvironment.getApplication());
        start(new Intent().putExtra("appData", "targetId=ivy"), "ivy");
        // The activity's intent data is replaced with a conversation-list URI that marks the push
        // origin and carries the target id from appData.
        assertEquals("rong://com.im.duck.android/conversationlist?isFromPush=true&targetId=ivy", activity.getIntent().getData().toString());
    }

    @Test
    public void harmlessMistakesAreAnswered() {
        start(null, null);
        // disconnect is answered even when nothing was connected.
        call("disconnect", null);
        int id = (Integer) get(call("sendMessage", text("zoe", "early")).value, "messageId");
        // A send while disconnected still stores the message and reports msgSendFailed with 30001
        // for the same id.
        assertEquals(map("messageId", id, "errCode", 30001, "errMsg", "Client is not connected"), events("msgSendFailed").get(0));
        // An empty token is rejected with code "onTokenIncorrect".
        assertEquals("onTokenIncorrect", call("connect", map("token", "")).code);
        // An unknown method name answers with kind "notImplemented".
        assertEquals("notImplemented", call("noSuchMethod", null).kind);
    }
}
