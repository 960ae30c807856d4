/*
 * Connects a Flutter app to the RongCloud IM client on Android, using one object that answers the
 * "rongcloud" method channel and feeds the "rongcloud.message" event channel. onMethodCall
 * dispatches each call by name to a handler. The handler reads the call's arguments, calls
 * RongIMClient and answers either directly or through a callback object built from this plugin and
 * the call's Result. SDK listener callbacks (connection, messages, recalls, chat rooms, typing,
 * read receipts) become maps sent through sendEvent, which drops them while no Dart listener is
 * attached. Voice recording and playback keep their state in fields: the recorder or player, a
 * pending Result left open until finish, cancel, completion or a permission answer, and a record
 * start time.
 */
package cyvavia.me.rongcloud;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.plugin.common.PluginRegistry.Registrar;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.typingmessage.TypingStatus;
import io.rong.message.RecallNotificationMessage;
import io.rong.push.RongPushClient;
import io.rong.push.notification.PushNotificationMessage;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * RongCloud Flutter plugin.
 */
public class RongCloudPlugin implements MethodCallHandler, PluginRegistry.RequestPermissionsResultListener,
        EventChannel.StreamHandler,
        RongIMClient.ConnectionStatusListener,
        RongIMClient.ChatRoomActionListener,
        RongIMClient.OnReceiveMessageListener,
        RongIMClient.TypingStatusListener,
        RongIMClient.ReadReceiptListener,
        RongIMClient.RecallMessageListener,
        RongIMClient.OnRecallMessageListener {
    final static String className = "F";

    /**
     * Used for the files directory, the permission checks and requests, the content resolver, the
     * notification context and the application whose lifecycle callbacks are observed.
     */
    private final Activity activity;
    /**
     * Kept so that a later registerWith can unregister this exact callback object from the
     * application.
     */
    private ActivityLifecycleLogger lifecycleLogger;
    /**
     * Set by onListen and cleared by onCancel; while it is null, sendEvent builds its map and then
     * drops it.
     */
    private EventChannel.EventSink eventSink;

    // Recorder
    private MediaRecorder mediaRecorder;
    /**
     * Wall-clock milliseconds taken when a recording starts; finishRecordVoice subtracts it from
     * the current time to get the duration.
     */
    private long recordStartTime;
    /**
     * One fixed file in the app's internal files directory, so each new recording overwrites the
     * previous one at the same path.
     */
    private File voiceFile;
    /**
     * Result of the startRecordVoice call that is still unanswered. finishRecordVoice,
     * cancelRecordVoice or onRequestPermissionsResult later answers it with a map carrying a
     * "success" flag.
     */
    private MethodChannel.Result pendingRecordResult;

    // Player
    private MediaPlayer mediaPlayer;
    /**
     * Result of the startPlayVoice call for the current player, answered by onPlayCompleted on
     * success or by stopPlayVoice with a "Canceled" error.
     */
    private MethodChannel.Result pendingPlayResult;


    /**
     * The single live plugin; registerWith reads it to unregister the previous lifecycle logger
     * before replacing it.
     */
    static private RongCloudPlugin instance;
    static String logTag = "RongCloud";

    /**
     * A no-argument Handler binds to the looper of the thread that constructs the plugin, so the
     * ticker runs on that thread.
     */
    Handler handler = new Handler();
    /**
     * Reset to zero by every startTicker call.
     */
    int tickCount;
    /**
     * Delay in milliseconds before the ticker runnable is first posted to run.
     */
    final int tickIntervalMs = 1000;

    /**
     * One shared runnable instance, so that removeCallbacks in stopTicker finds exactly what
     * startTicker posted.
     */
    private Runnable tickRunnable = new RecordDurationTicker(this);

    /**
     * Plugin registration.
     */
    public static void registerWith(Registrar registrar) {

        // Each registration replaces the static instance. The method channel, the event channel
        // and the permission listener all share this one object, which is why permission results
        // can reach pendingRecordResult. The replaced instance's lifecycle logger is removed.
        if (instance != null) {
            instance.activity.getApplication().unregisterActivityLifecycleCallbacks(instance.lifecycleLogger);
        }
        instance = new RongCloudPlugin(registrar.activity());
        // The channel names are the contract with the Dart side; calls and events under any other
        // name never reach this object.
        final MethodChannel channel = new MethodChannel(registrar.messenger(), "rongcloud");
        final EventChannel eventChannel = new EventChannel(registrar.messenger(), "rongcloud.message");
        channel.setMethodCallHandler(instance);
        eventChannel.setStreamHandler(instance);

        // Permission results for the request code 200 that startRecordVoice uses come back through
        // this listener.
        registrar.addRequestPermissionsResultListener(instance);
    }

    private RongCloudPlugin(Activity activity) {
        this.activity = activity;
        // The path is fixed once here; every recording and every "uri" that finishRecordVoice
        // returns point at this same file.
        voiceFile = new File(this.activity.getFilesDir(), "imlibrecord.amr");
        String processName = getProcessName(this.activity.getApplicationContext());
        // The SDK is initialised only when the current process name equals the package name, which
        // is the app's main process. A secondary process such as "pkg:push" gives a different name
        // and skips init. A null name from getProcessName also skips it.
        if (TextUtils.equals(this.activity.getPackageName(), processName)) RongIMClient.init(this.activity.getApplication());

        // The listeners are registered in every process, including those where init was skipped
        // above.
        RongIMClient.setConnectionStatusListener(this);
        RongIMClient.setOnReceiveMessageListener(this);
        RongIMClient.setRecallMessageListener(this);
        RongIMClient.setOnRecallMessageListener(this);
        RongIMClient.setChatRoomActionListener(this);
        RongIMClient.setReadReceiptListener(this);
        RongIMClient.setTypingStatusListener(this);

        // NOTE: Observe Activity Lifecycle
        this.activity.getApplication().registerActivityLifecycleCallbacks(
                lifecycleLogger = new ActivityLifecycleLogger(this)
        );
    }

    //endregion Plugin/Activity(User) Lifecycle

    // ===========================================================
    // * Plugin helper
    // ===========================================================

    //region Plugin helper

    static String enumToLowerString(Enum value) {
        // Gives "" for null, otherwise the lowercased toString; for example
        // ConversationType.PRIVATE becomes "private". Lowercasing uses the default locale.
        return value != null ? value.toString().toLowerCase() : "";
    }

    static void logDebug(String message) {
        Log.d(logTag, "android log : " + message);
    }

    private static String getProcessName(Context context) {
        // Looks for the running process whose pid equals this one and returns its name; it returns
        // null when no entry matches.
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    //endregion Plugin helpers

    //region MethodChannel.MethodCallHandler

    // ===========================================================
    // @Override MethodChannel.MethodCallHandler
    // ===========================================================

    @Override
    public void onMethodCall(MethodCall call, Result result) {
        logDebug("onMethodCall = " + call.method);
        Log.d("MediaRecord", "onMethodCall = " + call.method);
        // Method names are matched exactly and case-sensitively; a name with no branch gets
        // notImplemented. Each handler is responsible for answering its Result.
        if (call.method.equals("connect")) {
            this.connect(call, result);
        } else if (call.method.equals("startRecordVoice")) { // 开始录音
            this.startRecordVoice(call, result);
        } else if (call.method.equals("finishRecordVoice")) { // 结束录音
            this.finishRecordVoice(call, result);
        } else if (call.method.equals("cancelRecordVoice")) { // 取消录音
            this.cancelRecordVoice(call, result);
        } else if (call.method.equals("sendMessage")) { // 发送消息
            this.sendMessage(call, result);
        } else if (call.method.equals("startPlayVoice")) { // 播放录音
            this.startPlayVoice(call, result);
        } else if (call.method.equals("stopPlayVoice")) { // 停止播放录音
            this.stopPlayVoice(call, result);
            // Answered here, because startPlayVoice also stops through stopPlayVoice.
            result.success(true);
        } else if (call.method.equals("disconnect")) { // 断开连接
            this.disconnect(call, result);
        } else if (call.method.equals("logout")) { // 注销
            this.logout(call, result);
        } else if (call.method.equals("getConversationListByPage")) { // 获取会话列表，分页
            this.getConversationListByPage(call, result);
        } else if (call.method.equals("getConversationList")) { // 获取会话列表
            this.getConversationList(call, result);
        } else if (call.method.equals("getConversation")) { // 获取某个具体的会话信息
            this.getConversation(call, result);
        } else if (call.method.equals("getHistoryMessages")) { // 获取历史记录
            this.getHistoryMessages(call, result);
        } else if (call.method.equals("clearMessagesUnreadStatus")) { // 清除会话的未读消息数
            this.clearMessagesUnreadStatus(call, result);
        } else if (call.method.equals("removeConversation")) { // 移除会话
            this.removeConversation(call, result);
        } else if (call.method.equals("sendImageMessage")) { // 发送图片消息
            this.sendImageMessage(call, result);
        } else if (call.method.equals("getCurrentConnectionStatus")) { // 当前SDK的连接状态
            this.getCurrentConnectionStatus(call, result);
        } else if (call.method.equals("sendNotification")) { // 发送通知栏消息
            this.sendNotification(call, result);
        } else if (call.method.equals("clearNotifications")) { // 清空通知栏消息
            this.clearNotifications(call, result);
        } else if (call.method.equals("getMessage")) { // 获取某个消息
            this.getMessage(call, result);
        } else if (call.method.equals("getMessageByUId")) { // 通过全局唯一ID获取消息
            this.getMessageByUId(call, result);
        } else if (call.method.equals("insertMessage")) { // 插入消息
            this.insertMessage(call, result);
        } else if (call.method.equals("setMessageExtra")) { // 设置消息的附加信息
            this.setMessageExtra(call, result);
        } else if (call.method.equals("deleteMessages")) { // 删除指定消息
            this.deleteMessages(call, result);
        } else if (call.method.equals("clearMessages")) { // 清空指定会话的消息
            this.clearMessages(call, result);
        } else if (call.method.equals("contentUriToFileUri")) { // content://media/external/images/media/289 -> file://xxx
            this.contentUriToFileUri(call, result);
        } else if (call.method.equals("getTotalUnreadCount")) { // 所有会话的未读消息数
            this.getTotalUnreadCount(call, result);
        } else if (call.method.equals("getUnreadCount")) { // 指定会话的未读消息数
            this.getUnreadCount(call, result);
        } else if (call.method.equals("setConversationToTop")) { // 设置顶置
            this.setConversationToTop(call, result);
        } else if (call.method.equals("getTextMessageDraft")) { // 获取草稿
            this.getTextMessageDraft(call, result);
        } else if (call.method.equals("saveTextMessageDraft")) { // 保存草稿
            this.saveTextMessageDraft(call, result);
        } else if (call.method.equals("clearTextMessageDraft")) { // 清除草稿
            this.clearTextMessageDraft(call, result);
        } else if (call.method.equals("sendReadReceiptMessage")) { // 发送已读回执
            this.sendReadReceiptMessage(call, result);
        } else if (call.method.equals("sendTypingStatus")) { // 发送输入状态
            this.sendTypingStatus(call, result);
        } else if (call.method.equals("getConversationNotificationStatus")) { // 获取会话免打扰状态
            this.getConversationNotificationStatus(call, result);
        } else if (call.method.equals("setConversationNotificationStatus")) { // 设置会话免打扰状态
            this.setConversationNotificationStatus(call, result);
        } else if (call.method.equals("recallMessage")) { // 消息撤回
            this.recallMessage(call, result);
        } else {
            result.notImplemented();
        }
    }

    //endregion MethodChannel.MethodCallHandler

    // ===========================================================
    // * Method Call Handler
    // ===========================================================

    //region Method Call Handler

    // 连接
    private void connect(MethodCall call, final Result result) {
        String processName = getProcessName(this.activity.getApplicationContext());

        // Uses the same main-process test as the constructor, so connect is attempted only where
        // RongIMClient.init ran.
        if (TextUtils.equals(this.activity.getPackageName(), processName)) {
            // The token argument is required, since toString is called on it. The connect outcome
            // is reported through ConnectResultCallback, which holds the call's Result.
            String token = call.argument("token").toString();
            RongIMClient.connect(token, new ConnectResultCallback(this, result));
        }
    }

    // recording
    private void startRecordVoice(MethodCall call, final Result result) {
        // The call's Result is stored before the permission check so that
        // onRequestPermissionsResult can answer this same call if a permission dialog is shown.
        // While a recording runs, it is kept for the cancel below, which answers the call that
        // began that recording.
        if (mediaRecorder == null) {
            pendingRecordResult = result;
        }

        // NOTE: ask permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Both microphone and external-storage permission must be granted. If either is
            // missing, both are requested under code 200 and the method returns without recording.
            // onRequestPermissionsResult then answers the stored Result with {"success": true} or
            // {"success": false}, so a second startRecordVoice call is needed to actually record.
            if (this.activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED ||
                    this.activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                activity.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
                return;
            }
        }
        // A start while a recording runs acts as a cancel. The earlier start call is answered with
        // {"success": false}, this call gets true, and no new recording begins.
        if (mediaRecorder != null) {
            cancelRecordVoice(call, result);
            return;
        }

        // start ticker
        startTicker();
        //start recording
        recordStartTime = new Date().getTime();
        // MediaRecorder needs its source set before the output format and the format before the
        // encoder; mono at 8000 Hz matches AMR narrowband. The ticker has already been started and
        // the start time taken just above.
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        mediaRecorder.setAudioChannels(1);
        mediaRecorder.setAudioSamplingRate(8000);
        mediaRecorder.setOnErrorListener(new RecorderErrorListener(this));
        mediaRecorder.setOnInfoListener(new RecorderInfoListener(this));

        // The output file must be set before prepare, or prepare fails.
        mediaRecorder.setOutputFile(voiceFile.toString());

        try {
            mediaRecorder.prepare();

        } catch (IOException e) {
            // On a failed prepare, the recorder is released and nulled so finish and cancel treat
            // the state as "not recording", and this call is answered with an error.
            mediaRecorder.release();
            mediaRecorder = null;
            result.error("IOException encountered", call.method, e);
            return;
        }

        mediaRecorder.start();
        // This Result stays unanswered until finishRecordVoice or cancelRecordVoice completes it,
        // so the Dart future for startRecordVoice resolves only when recording ends.
        pendingRecordResult = result;
    }

    private void startTicker() {
        // Clearing any queued tick first keeps a single chain running even if startTicker is
        // called twice.
        stopTicker();
        tickCount = 0;
        // The first tick runs one interval (1000 ms) after the start, not immediately.
        handler.postDelayed(tickRunnable, tickIntervalMs);
    }

    private void stopTicker() {
        // Removes every queued post of tickRunnable; finish and cancel call it before stopping the
        // recorder.
        handler.removeCallbacks(tickRunnable);
    }

    public void finishRecordVoice(MethodCall call, Result result) {
        // With no recording there is nothing to finish.
        if (mediaRecorder == null) {
            result.success(false);
            return;
        }

        stopTicker();
        try {
            // stop throws IllegalStateException when the recorder is not in the recording state;
            // catching it lets release and the nulling below still run.
            mediaRecorder.stop();

        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        mediaRecorder.release();
        mediaRecorder = null;

        try {
            Map<String, Object> args = new HashMap<>();
            {
                // The whole recording is read into memory at once, with the buffer sized from the
                // file's length, then Base64-encoded below.
                InputStream inputStream = new FileInputStream(voiceFile);
                //create a buffer that has the same size as the InputStream
                byte[] buffer = new byte[(int) voiceFile.length()];
                //read the contents of the InputStream into the buffer
                inputStream.read(buffer);
                //close the input stream
                inputStream.close();

                //convert the buffer to base64
                Map<String, Object> content = new HashMap<>();
                // The pending start call receives {"success": true, "data": {type, base64, uri,
                // duration}}, while the finish call itself just gets true.
                args.put("data", content);
                content.put("type", "voice");
                content.put("base64", Base64.encodeToString(buffer, Base64.DEFAULT));
                content.put("uri", Uri.fromFile(voiceFile).toString());
                // Elapsed milliseconds are rounded up to whole seconds; for example 2300 ms gives
                // 2.3 and then 3, and exactly 2000 ms gives 2.
                content.put("duration", (int) Math.ceil((new Date().getTime() - recordStartTime) / 1000.0));
            }

            args.put("success", true);
            pendingRecordResult.success(args);
            result.success(true);

        } catch (IOException e) {
            // Only the finish call is answered with the error here.
            result.error("IOException encountered", call.method, e);
            e.printStackTrace();
        }
        // Cleared on both the success and the error path, so the next startRecordVoice stores a
        // fresh Result.
        pendingRecordResult = null;
    }

    public void cancelRecordVoice(MethodCall call, Result result) {
        // With no recording running, the call is answered false and pendingRecordResult is left
        // untouched.
        if (mediaRecorder == null) {
            result.success(false);
            return;
        }

        // Uses the same stop-and-release order as finishRecordVoice, but the file is not read.
        stopTicker();
        try {
            mediaRecorder.stop();

        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        mediaRecorder.release();
        mediaRecorder = null;
        // The startRecordVoice call that began this recording is answered without data.
        Map<String, Object> cancelled = new HashMap<>();
        cancelled.put("success", false);
        pendingRecordResult.success(cancelled);
        pendingRecordResult = null;
        result.success(true);
    }

    public void startPlayVoice(MethodCall call, final Result result) {
        // Starting while a clip plays first stops it, which answers the earlier start call with a
        // "Canceled" error.
        if (mediaPlayer != null) {
            stopPlayVoice(call, result);
        }
        // The whole call argument is the URI string, for example the "uri" value returned by
        // finishRecordVoice.
        String uriString = call.arguments.toString();

        // MediaPlayer.create prepares the player synchronously, so start can be called right after
        // it.
        mediaPlayer = MediaPlayer.create(this.activity, Uri.parse(uriString));
        // create gives null when the URI can't be played, such as a missing file.
        if (mediaPlayer == null) {
            result.error("IOException encountered", call.method, null);
            return;
        }
        // Kept open until playback completes or stopPlayVoice runs.
        pendingPlayResult = result;
        // The listener reports back through onPlayCompleted, which compares the finished player
        // with the current one.
        mediaPlayer.setOnCompletionListener(new PlayerCompletionListener(this));
        mediaPlayer.start();
    }

    public void stopPlayVoice(MethodCall call, Result result) {
        if (mediaPlayer != null) {
            // Stopping answers the pending startPlayVoice call with an error. The stopPlayVoice
            // call itself is answered by onMethodCall.
            pendingPlayResult.error("Canceled", "Record was canceled by user.", "");

            // The Result is cleared before the player is released, so a completion that arrives
            // later finds no pending call.
            pendingPlayResult = null;
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    // Completes the pending play call once the current player has finished.
    void onPlayCompleted(MediaPlayer player) {
        // The identity check ignores a completion from a player that has already been replaced or
        // stopped; the matching start call is answered with null.
        if (mediaPlayer == player) {
            pendingPlayResult.success(null);
            pendingPlayResult = null;
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    // 发送消息
    private void sendMessage(final MethodCall call, final Result result) {
        // The type string is uppercased and mapped with valueOf, so "private" becomes PRIVATE; a
        // name with no matching constant throws IllegalArgumentException.
        String type = call.argument("type").toString().toUpperCase();
        String targetId = call.argument("targetId").toString();
        // pushContent and pushData must be present, since toString is called on them.
        // MessageSendCallback is given only the plugin; the call's Result goes to
        // MessageFetchCallback, which produces the reply.
        RongIMClient.getInstance().sendMessage(
                Conversation.ConversationType.valueOf(type),
                targetId,
                RongMessageConverter.mapToMessageContent((HashMap) call.argument("content")),
                call.argument("pushContent").toString(),
                call.argument("pushData").toString(),
                new MessageSendCallback(this),
                new MessageFetchCallback(this, result)
        );
    }

    // Sends an image message asynchronously.
    private void sendImageMessage(MethodCall call, final Result result) {
        String type = call.argument("type").toString().toUpperCase();
        String targetId = call.argument("targetId").toString();
        // The content map is converted the same way as in sendMessage. A single callback,
        // ImageSendCallback, holds the Result.
        RongIMClient.getInstance().sendImageMessage(
                Conversation.ConversationType.valueOf(type),
                targetId,
                RongMessageConverter.mapToMessageContent((HashMap) call.argument("content")),
                call.argument("pushContent").toString(),
                call.argument("pushData").toString(),
                new ImageSendCallback(this, result)
        );
    }

    // 设置顶置
    private void setConversationToTop(MethodCall call, final Result result) {
        String type = call.argument("type").toString().toUpperCase();
        String targetId = call.argument("targetId").toString();
        // The flag is parsed from its string form: true or "true" (any case) give true, and
        // anything else gives false.
        boolean isTop = Boolean.parseBoolean(call.argument("isTop").toString());
        RongIMClient.getInstance().setConversationToTop(
                Conversation.ConversationType.valueOf(type),
                targetId,
                isTop,
                new BooleanStatusCallback(this, result));
    }

    // 获取草稿
    private void getTextMessageDraft(MethodCall call, final Result result) {
        String type = call.argument("type").toString().toUpperCase();
        String targetId = call.argument("targetId").toString();
        // The draft text comes back through StringResultCallback.
        RongIMClient.getInstance().getTextMessageDraft(
                Conversation.ConversationType.valueOf(type),
                targetId,
                new StringResultCallback(this, result)
        );
    }


    // 获取会话详情
    public void getConversation(MethodCall call, final Result result) {
        String type = call.argument("type").toString().toUpperCase();
        String targetId = call.argument("targetId").toString();
        // Uses the same type and targetId parsing as the other conversation handlers; the
        // conversation is returned through ConversationCallback.
        RongIMClient.getInstance().getConversation(
                Conversation.ConversationType.valueOf(type),
                targetId,
                new ConversationCallback(this, result)
        );
    }

    // 所有会话的未读消息数
    private void getTotalUnreadCount(MethodCall call, Result result) {
        // No arguments are read; the total comes back through CountCallback, the same callback
        // getUnreadCount uses.
        RongIMClient.getInstance().getTotalUnreadCount(new CountCallback(this, result));
    }

    // 获取免打扰
    private void getConversationNotificationStatus(MethodCall call, final Result result) {
        String type = call.argument("type").toString().toUpperCase();
        String targetId = call.argument("targetId").toString();
        // Reads the current do-not-disturb state; setConversationNotificationStatus reports
        // through the same callback class.
        RongIMClient.getInstance()
                .getConversationNotificationStatus(Conversation.ConversationType.valueOf(type),
                        targetId,
                        new ConversationNotificationStatusCallback(this, result));
    }

    // 当前SDK的连接状态
    private void getCurrentConnectionStatus(MethodCall call, Result result) {
        logDebug("getCurrentConnectionStatus");
        // Answered synchronously with the lowercased status name, the same format onChanged sends
        // as an event.
        result.success(enumToLowerString(RongIMClient.getInstance().getCurrentConnectionStatus()));
    }

    // 获取历史消息记录
    private void getHistoryMessages(MethodCall call, final Result result) {
        String type = call.argument("type").toString().toUpperCase();
        String targetId = call.argument("targetId").toString();
        // Both numbers go through toString and parseInt, so either ints or numeric strings are
        // accepted; a decimal string such as "12.0" throws NumberFormatException.
        int oldestMessageId = Integer.parseInt(call.argument("oldestMessageId").toString());
        int count = Integer.parseInt(call.argument("count").toString());
        RongIMClient.getInstance()
                .getHistoryMessages(Conversation.ConversationType.valueOf(type),
                        targetId, oldestMessageId, count, new MessageListCallback(this, result));
    }

    // 获取某个会话的未读消息数
    private void getUnreadCount(MethodCall call, final Result result) {
        String type = call.argument("type").toString().toUpperCase();
        String targetId = call.argument("targetId").toString();
        RongIMClient.getInstance()
                .getUnreadCount(Conversation.ConversationType.valueOf(type),
                        targetId,
                        new CountCallback(this, result));
    }

    /**
     * Removes the conversation identified by type and targetId and reports a boolean through
     * BooleanResultCallback.
     */
    private void removeConversation(MethodCall call, final Result result) {
        String type = call.argument("type").toString().toUpperCase();
        String targetId = call.argument("targetId").toString();
        RongIMClient.getInstance().removeConversation(Conversation.ConversationType.valueOf(type), targetId,
                new BooleanResultCallback(this, result));
    }

    // 保存草稿
    private void saveTextMessageDraft(MethodCall call, final Result result) {
        String type = call.argument("type").toString().toUpperCase();
        String targetId = call.argument("targetId").toString();
        // The draft text is required, since toString is called on it.
        String content = call.argument("content").toString();
        RongIMClient.getInstance()
                .saveTextMessageDraft(Conversation.ConversationType.valueOf(type),
                        targetId,
                        content,
                        new BooleanCallback(this, result));
    }

    // 删除草稿
    private void clearTextMessageDraft(MethodCall call, final Result result) {
        String type = call.argument("type").toString().toUpperCase();
        String targetId = call.argument("targetId").toString();
        // Uses the same callback class as removeConversation.
        RongIMClient.getInstance().clearTextMessageDraft(Conversation.ConversationType.valueOf(type), targetId,
                new BooleanResultCallback(this, result));
    }


    /**
     * 清空某会话的所有聊天消息。
     */
    private void clearMessages(final MethodCall call, final Result result) {
        String type = call.argument("type").toString().toUpperCase();
        String targetId = call.argument("targetId").toString();
        // Clears every message in the conversation named by type and targetId.
        RongIMClient.getInstance().clearMessages(Conversation.ConversationType.valueOf(type), targetId,
                new BooleanErrorCallback(this, result));
    }

    private void clearNotifications(MethodCall call, final Result result) {
        result.success(true);
    }

    /**
     * // 设置消息的附加信息
     */
    private void setMessageExtra(final MethodCall call, final Result result) {
        // The id is parsed from the argument's string form; the new extra value replaces the
        // message's extra.
        int messageId = Integer.parseInt(call.argument("messageId").toString());
        String value = call.argument("value").toString();
        RongIMClient.getInstance().setMessageExtra(messageId, value, new SetMessageExtraCallback(this, result));
    }

    /**
     * 通过 messageId 获取消息对象
     */
    private void getMessage(final MethodCall call, final Result result) {
        int messageId = Integer.parseInt(call.argument("messageId").toString());
        // Looks up by the local integer id; getMessageByUId below looks up by the server-side
        // string UId.
        RongIMClient.getInstance().getMessage(messageId, new MessageCallback(this, result));
    }

    /**
     * 通过 UId 获取消息对象
     */
    private void getMessageByUId(final MethodCall call, final Result result) {
        String uId = call.argument("messageUId").toString();
        RongIMClient.getInstance().getMessageByUid(uId, new MessageObjectCallback(this, result));
    }

    /**
     * 根据会话类型向本地插入一条消息，不发送到服务器。
     */
    private void insertMessage(final MethodCall call, final Result result) {
        String type = call.argument("type").toString().toUpperCase();
        String targetId = call.argument("targetId").toString();
        String senderId = call.argument("senderUserId").toString();
        // The content map is converted with the same converter that sendMessage uses, and the
        // message is stored locally with senderUserId as its sender.
        HashMap content = (HashMap) call.argument("content");
        RongIMClient.getInstance().insertMessage(Conversation.ConversationType.valueOf(type),
                targetId, senderId, RongMessageConverter.mapToMessageContent(content), new MessageResultCallback(this, result));
    }


    /**
     * 删除指定的一条或者多条消息
     */
    private void deleteMessages(final MethodCall call, final Result result) {
        ArrayList messageIdsArray = (ArrayList) call.argument("messageIds");
        // Each list element is converted through toString and parseInt into a plain int array; an
        // empty list gives an empty array.
        int[] messageIds = new int[messageIdsArray.size()];
        int i = 0;
        for (Object messageId : messageIdsArray) {
            messageIds[i] = Integer.parseInt(messageId.toString());
            i++;
        }
        RongIMClient.getInstance().deleteMessages(messageIds, new BooleanFailureCallback(this, result));
    }

    /**
     * 发送通知栏消息
     */
    private void sendNotification(MethodCall call, final Result result) {
        logDebug("sendNotification");

        String pushTitle = (String) call.argument("pushTitle");
        String pushContent = (String) call.argument("pushContent");
        String objName = (String) call.argument("objName");

        PushNotificationMessage pushNotificationMessage = new PushNotificationMessage();
        // Only title, content and object name come from the call. The conversation type, target
        // id, target user name and received time are fixed values set here.
        pushNotificationMessage.setConversationType(RongPushClient.ConversationType.PRIVATE);
        pushNotificationMessage.setPushTitle(pushTitle);
        pushNotificationMessage.setPushContent(pushContent);
        pushNotificationMessage.setObjectName(objName);
        pushNotificationMessage.setTargetId("8");
        pushNotificationMessage.setTargetUserName("targetUserName");
        pushNotificationMessage.setReceivedTime(0);
        pushNotificationMessage.setSourceType(PushNotificationMessage.PushSourceType.LOCAL_MESSAGE);

        // The call is answered true as soon as the notification is handed to RongPushClient.
        RongPushClient.sendNotification(this.activity, pushNotificationMessage, 0);
        result.success(true);
    }

    private void logout(MethodCall call, Result result) {
        // Answered true right after logout returns.
        RongIMClient.getInstance().logout();
        result.success(true);
    }

    private void disconnect(MethodCall call, Result result) {
        RongIMClient.getInstance().disconnect();
        // The null check lets disconnect also run without a channel call to answer.
        if (result != null) {
            result.success(true);
        }
    }

    /**
     * // 发送“正在输入”状态
     */
    private void sendTypingStatus(MethodCall call, final Result result) {
        String type = call.argument("type").toString().toUpperCase();
        String targetId = call.argument("targetId").toString();
        // This content type is used when the call has no typingContentType argument.
        String typingContentType = "RC:TxtMsg";
        if (call.hasArgument("typingContentType")) {
            typingContentType = call.argument("typingContentType").toString();
        }
        RongIMClient.getInstance().sendTypingStatus(Conversation.ConversationType.valueOf(type), targetId, typingContentType);
        // Answered true without waiting for any delivery result.
        result.success(true);
    }

    private void sendReadReceiptMessage(MethodCall call, final Result result) {
        String type = call.argument("type").toString().toUpperCase();
        String targetId = call.argument("targetId").toString();
        // The timestamp goes through toString and Long.parseLong, so a number or a numeric string
        // both work.
        String timestamp = call.argument("timestamp").toString();
        RongIMClient.getInstance().sendReadReceiptMessage(Conversation.ConversationType.valueOf(type), targetId, Long.parseLong(timestamp));
        // Answered with 1 right after the send is issued.
        result.success(1);
    }

    /**
     * // 设置会话免打扰状态
     */
    private void setConversationNotificationStatus(MethodCall call, final Result result) {
        String type = call.argument("type").toString().toUpperCase();
        String targetId = call.argument("targetId").toString();
        // isBlock must be a non-null bool, since it is unboxed; true maps to DO_NOT_DISTURB and
        // false to NOTIFY.
        Boolean isBlock = (Boolean) call.argument("isBlock");
        Conversation.ConversationNotificationStatus status = null;
        if (isBlock) {
            status = Conversation.ConversationNotificationStatus.DO_NOT_DISTURB;
        } else {
            status = Conversation.ConversationNotificationStatus.NOTIFY;
        }
        RongIMClient.getInstance()
                .setConversationNotificationStatus(Conversation.ConversationType.valueOf(type),
                        targetId, status, new ConversationNotificationStatusCallback(this, result));
    }

    /**
     * 文件 URI 转换为 Android URI
     * content://media/external/images/media/289 -> file://xxx
     */

    private void contentUriToFileUri(final MethodCall call, final Result result) {
        Uri uri = Uri.parse(call.arguments().toString());
        // Reads only the DATA (file path) column, keeps JPEG and PNG rows, and orders them by
        // modification date ascending.
        Cursor cursor = activity.getApplicationContext().getContentResolver().query
                (uri, new String[]{MediaStore.Images.ImageColumns.DATA},
                        MediaStore.Images.ImageColumns.MIME_TYPE + "=? or "
                                + MediaStore.Images.ImageColumns.MIME_TYPE + "=?",
                        new String[]
                                {"image/jpeg", "image/png"},
                        MediaStore.Images.ImageColumns.DATE_MODIFIED);
        String fileUri = "";
        // A null cursor is answered with an error whose code and message are empty strings.
        if (cursor == null) {
            result.error("", "", null);
            return;
        }
        if (cursor.moveToNext()) {
            String imagePath = cursor.getString(0);
            File file = new File(imagePath);
            fileUri = Uri.fromFile(file).toString();
        }
        cursor.close();
        result.success(fileUri);
        return;
    }

    /**
     * 清除指定会话的未读消息数
     */
    private void clearMessagesUnreadStatus(MethodCall call, final Result result) {
        String type = call.argument("type").toString().toUpperCase();
        String targetId = call.argument("targetId").toString();
        // Resets the unread count of one conversation and reports through BooleanCallback.
        RongIMClient.getInstance()
                .clearMessagesUnreadStatus(
                        Conversation.ConversationType.valueOf(type),
                        targetId, new BooleanCallback(this, result)
                );
    }

    // 连接状态监听器，显示网络状态
    // Receive the connection status change
    @Override
    public void onChanged(ConnectionStatus connectionStatus) {
        logDebug("onChanged : " + connectionStatus.toString());
        // Sent with the same lowercased status text that getCurrentConnectionStatus returns.
        sendEvent("EVENT_CONNECTION_STATUS_ONCHANGED", enumToLowerString(connectionStatus));
    }

    public void getConversationListByPage(MethodCall call, Result result) {
        // startTime is parsed as a long and count as an int. The types listed below decide which
        // conversations the page can contain.
        long startTime = Long.parseLong(call.argument("startTime").toString());
        int count = Integer.parseInt(call.argument("count").toString());
        logDebug("getConversationListByPage startTime = " + startTime + " count = " + count);
        RongIMClient.getInstance().getConversationListByPage(
                new ConversationListPageCallback(this, result), startTime, count,
                Conversation.ConversationType.PRIVATE,
                Conversation.ConversationType.DISCUSSION,
                Conversation.ConversationType.GROUP,
                Conversation.ConversationType.CHATROOM,
                Conversation.ConversationType.CUSTOMER_SERVICE,
                Conversation.ConversationType.SYSTEM,
                Conversation.ConversationType.APP_PUBLIC_SERVICE,
                Conversation.ConversationType.PUBLIC_SERVICE,
                Conversation.ConversationType.PUSH_SERVICE,
                Conversation.ConversationType.ENCRYPTED
        );
    }

    /**
     * 获取会话列表
     */
    private void getConversationList(MethodCall call, Result result) {
        // Requests the conversation list with no type filter and page arguments.
        RongIMClient.getInstance().getConversationList(new ConversationListCallback(this, result));
    }


    /**
     * 即时通信 “撤回消息”
     */
    private void recallMessage(MethodCall call, Result result) {
        int messageId = Integer.parseInt(call.argument("messageId").toString());
        logDebug("recallMessage messageId=" + messageId);

        // The message is first loaded by its local id, then handed with the call's Result to
        // RecallMessageCallback.
        RongIMClient.getInstance().getMessage(messageId, new RecallMessageCallback(this, result));
    }

    // ===========================================================
    // from EventChannel.StreamHandler
    // ===========================================================

    /**
     * Event handler
     */
    @Override
    public void onListen(Object arguments, EventChannel.EventSink eventSink) {
        // Only the most recent listener's sink is kept.
        this.eventSink = eventSink;
    }

    @Override
    public void onCancel(Object arguments) {
        // After cancel, events are built but dropped until the next onListen.
        this.eventSink = null;
    }

    /**
     * Every event has the form {"type": name, "message": payload}, where the payload is a string
     * or a map.
     */
    void sendEvent(String type, Object message) {
        Map<String, Object> event = new HashMap<>();
        event.put("type", type);
        event.put("message", message);

        if (eventSink != null) {
            eventSink.success(event);
        }
    }

    // ===========================================================
    // from RecallMessageListener interface
    // ===========================================================

    //region RecallMessageListener interface

    @Override
    public boolean onMessageRecalled(Message message, RecallNotificationMessage recallNotificationMessage) {
        // Only the local message id and targetId are forwarded in the event; the recall
        // notification itself is only logged.
        logDebug("onMessageRecalled message=" + message.toString() + " recallNotificationMessage=" + recallNotificationMessage.toString());
        Map<String, Object> data = new HashMap<>();
        data.put("messageId", message.getMessageId());
        data.put("targetId", message.getTargetId());
        sendEvent("onMessageRecalled", data);
        return false;
    }

    @Override
    public void onMessageRecalled(int messageId, RecallNotificationMessage msg) {
        // This overload only logs and sends no event.
        logDebug("onMessageRecalled messageId=" + messageId + " " + msg.getOperatorId() + " " + msg.getRecallTime() + " " + msg.getOriginalObjectName());
    }
    //endregion RecallMessageListener interface

    // ===========================================================
    // from ChatRoomActionListener
    // ===========================================================

    //region ChatRoomActionListener

    @Override
    public void onError(String chatroomId, RongIMClient.ErrorCode errorCode) {
        Map<String, Object> data = new HashMap<>();
        data.put("chatroomId", chatroomId);
        // The numeric value of the error code is sent, not the enum name.
        data.put("errorCode", errorCode.getValue());
        sendEvent("onChatRoomJoinFailed", data);
    }

    @Override
    public void onJoining(String chatroomId) {
        Map<String, Object> data = new HashMap<>();
        data.put("chatroomId", chatroomId);
        // Chat room events carry only the room id; each callback uses its own event name.
        sendEvent("onChatRoomJoining", data);
    }

    @Override
    public void onJoined(String chatroomId) {
        Map<String, Object> data = new HashMap<>();
        data.put("chatroomId", chatroomId);
        sendEvent("onChatRoomJoined", data);
    }

    @Override
    public void onQuited(String chatroomId) {
        Map<String, Object> data = new HashMap<>();
        data.put("chatroomId", chatroomId);
        sendEvent("onChatRoomQuited", data);
    }
    //endregion ChatRoomActionListener

    // ===========================================================
    // from OnReceiveMessageListener
    // ===========================================================

    //region OnReceiveMessageListener
    @Override
    public boolean onReceived(Message message, int left) {
        // The message is converted with the same converter used for outgoing content. "left" is
        // the count of messages still to be pulled after this one.
        Map<String, Object> messageMap = RongMessageConverter.messageToMap(message);
        Map<String, Object> data = new HashMap<String, Object>();
        /**
         * 接收到的消息，单条消息的具体信息
         */
        data.put("message", messageMap);
        /**
         * 剩余未拉取消息数目。
         */
        data.put("left", left);
        // The event name spells out the SDK listener and method it comes from.
        sendEvent("RongIMClient.OnReceiveMessageListener.onReceived", data);

        return false;
    }

    //endregion OnReceiveMessageListener

    // ===========================================================
    // from ReadReceiptListener
    // ===========================================================

    //region ReadReceiptListener
    @Override
    public void onMessageReceiptRequest(Conversation.ConversationType conversationType, String targetId, String messageUId) {
    }

    @Override
    public void onMessageReceiptResponse(Conversation.ConversationType conversationType, String targetId,
                                         String messageUId, HashMap<String, Long> respondUserIdList) {
    }

    //endregion ReadReceiptListener

    // ===========================================================
    // from RequestPermissionsResultListener
    // ===========================================================


    @Override
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 200 is the one startRecordVoice requests with. Other codes return false, so other
        // result listeners can handle them.
        switch (requestCode) {
            case 200: {
                // Only the first result is checked, which is RECORD_AUDIO because it comes first
                // in the request array. Either branch answers the pending start call without
                // starting a recording.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Map<String, Object> resultMap = new HashMap<>();
                    resultMap.put("success", true);
                    pendingRecordResult.success(resultMap);
                    return true;
                }

                // NOTE: Permission denied
                Map<String, Object> resultMap = new HashMap<>();
                resultMap.put("success", false);
                pendingRecordResult.success(resultMap);
                return true;
            }
        }

        return false;
    }

    // ===========================================================
    // from TypingStatusListener interface
    // ===========================================================


    @Override
    public void onTypingStatusChanged(Conversation.ConversationType conversationType, String targetId, Collection<TypingStatus> typingStatusSet) {
        List<Map> typingStatusCollection = new ArrayList<>();

        // A null set still produces an event with an empty typingStatusSet list.
        if (typingStatusSet != null) {
            for (TypingStatus s : typingStatusSet) {
                Map<String, Object> status = new HashMap<>();
                status.put("userId", s.getUserId());
                status.put("typingContentType", s.getTypingContentType());
                // sentTime is sent as a decimal string rather than a number.
                status.put("sentTime", String.valueOf(s.getSentTime()));
                typingStatusCollection.add(status);
            }
        }
        Map<String, Object> data = new HashMap<>();
        // The conversation type is sent lowercased, as in the connection events.
        data.put("conversationType", enumToLowerString(conversationType));
        data.put("targetId", targetId);
        data.put("typingStatusSet", typingStatusCollection);
        sendEvent("EVENT_TYPING_STATUS_CHANGED", data);
    }

    //endregion EventChannel TypingStatusListener interface

    // ===========================================================
    // from ReadReceiptListener interface
    // ===========================================================

    @Override
    public void onReadReceiptReceived(Message message) {
        Map<String, Object> data = new HashMap<>();
        data.put("conversationType", enumToLowerString(message.getConversationType()));
        data.put("targetId", message.getTargetId());
        // Here the sent time goes out as a number, unlike the string sentTime in typing events.
        data.put("messageTime", message.getSentTime());
        sendEvent("EVENT_READ_RECEIPT_RECEIVED", data);
    }

}
