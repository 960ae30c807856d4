// Stand-in for the RongCloud IM client (not served here; a client of a remote IM server): a small
// in-memory replacement. The token names the user; conversations keyed by type + target hold the
// messages, unread state, draft, top flag and do-not-disturb status. There is no server: what is
// sent to one's own user id arrives back as received, the rest is only stored. Callbacks and
// listeners run on the main looper.
package io.rong.imlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Conversation.ConversationNotificationStatus;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.typingmessage.TypingStatus;
import io.rong.message.ImageMessage;
import io.rong.message.RecallNotificationMessage;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class RongIMClient {
    private static Context applicationContext;
    private static final RongIMClient instance = new RongIMClient();
    private static ConnectionStatusListener connectionStatusListener;
    private static OnReceiveMessageListener receiveMessageListener;
    private static RecallMessageListener recallMessageListener;
    private static OnRecallMessageListener onRecallMessageListener;
    private static ChatRoomActionListener chatRoomActionListener;
    private static ReadReceiptListener readReceiptListener;
    private static TypingStatusListener typingStatusListener;

    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Everything lives in this map and is lost when the process ends; the SDK keeps messages and
     * conversations in a local database.
     */
    private final Map<String, Chat> chats = new LinkedHashMap<>();
    private ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    private String userId;
    /**
     * Message ids count up from 1 in each process, while the SDK's come from its local database
     * and last across restarts.
     */
    private int lastMessageId;

    /** One conversation's stored state. */
    private static final class Chat {
        final ConversationType type;
        final String targetId;
        final List<Message> messages = new ArrayList<>();
        String draft;
        boolean top;
        ConversationNotificationStatus notificationStatus = ConversationNotificationStatus.NOTIFY;

        Chat(ConversationType type, String targetId) {
            this.type = type;
            this.targetId = targetId;
        }

        int unread() {
            int n = 0;
            for (Message m : messages) {
                if (m.getMessageDirection() == Message.MessageDirection.RECEIVE && !m.getReceivedStatus().isRead()) n++;
            }
            return n;
        }

        /** Null while the conversation holds no message: such a conversation is not listed. */
        Conversation snapshot() {
            return messages.isEmpty() ? null : new Conversation(type, targetId, unread(), top, messages.get(messages.size() - 1));
        }
    }

    public enum ErrorCode {
        NOT_CONNECTED(30001, "Client is not connected"),
        NOT_FOUND(33003, "Message or conversation not found"),
        FILE_UPLOAD_FAILED(34011, "File could not be read for upload"),
        RECALL_NOT_ALLOWED(25101, "Only one's own sent message can be recalled");

        private final int value;
        private final String message;

        ErrorCode(int value, String message) {
            this.value = value;
            this.message = message;
        }

        public int getValue() {
            return value;
        }

        public String getMessage() {
            return message;
        }
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode e);
    }

    public abstract static class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    public abstract static class SendMessageCallback {
        public abstract void onSuccess(Integer messageId);

        public abstract void onError(Integer messageId, ErrorCode errorCode);
    }

    public abstract static class SendImageMessageCallback {
        public abstract void onAttached(Message message);

        public abstract void onProgress(Message message, int progress);

        public abstract void onSuccess(Message message);

        public abstract void onError(Message message, ErrorCode errorCode);
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus { CONNECTING, CONNECTED, DISCONNECTED }

        void onChanged(ConnectionStatus status);
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    /** Told of a recalled received message by its id. */
    public interface RecallMessageListener {
        void onMessageRecalled(int messageId, RecallNotificationMessage recallNotificationMessage);
    }

    /** Told of a recalled received message with the message itself. */
    public interface OnRecallMessageListener {
        boolean onMessageRecalled(Message message, RecallNotificationMessage recallNotificationMessage);
    }

    /** Chat rooms are not kept in memory: nothing is joined, so this is never told. */
    public interface ChatRoomActionListener {
        void onJoining(String chatroomId);

        void onJoined(String chatroomId);

        void onQuited(String chatroomId);

        void onError(String chatroomId, ErrorCode errorCode);
    }

    public interface ReadReceiptListener {
        void onReadReceiptReceived(Message message);

        void onMessageReceiptRequest(ConversationType type, String targetId, String messageUId);

        void onMessageReceiptResponse(ConversationType type, String targetId, String messageUId, HashMap<String, Long> respondUserIdList);
    }

    public interface TypingStatusListener {
        void onTypingStatusChanged(ConversationType type, String targetId, Collection<TypingStatus> typingStatusSet);
    }

    /** Keeps the application context; the client works in memory. */
    public static void init(Context context) {
        // No app key is read here, while the SDK needs one to reach its server.
        applicationContext = context.getApplicationContext();
    }

    public static RongIMClient getInstance() {
        return instance;
    }

    /**
     * The token names the user. An empty token is refused; otherwise the status goes through
     * connecting to connected and the callback gets the user id.
     */
    public static void connect(final String token, final ConnectCallback callback) {
        if (TextUtils.isEmpty(token)) {
            instance.main.post(callback::onTokenIncorrect);
            return;
        }
        instance.setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTING);
        instance.main.post(() -> {
            // The token itself becomes the user id, while the SDK sends the token to its server,
            // which returns the user id it stands for.
            instance.userId = token;
            instance.setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
            callback.onSuccess(token);
        });
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        connectionStatusListener = listener;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveMessageListener = listener;
    }

    public static void setRecallMessageListener(RecallMessageListener listener) {
        recallMessageListener = listener;
    }

    public static void setOnRecallMessageListener(OnRecallMessageListener listener) {
        onRecallMessageListener = listener;
    }

    public static void setChatRoomActionListener(ChatRoomActionListener listener) {
        chatRoomActionListener = listener;
    }

    public static void setReadReceiptListener(ReadReceiptListener listener) {
        readReceiptListener = listener;
    }

    public static void setTypingStatusListener(TypingStatusListener listener) {
        typingStatusListener = listener;
    }

    private void setStatus(ConnectionStatusListener.ConnectionStatus newStatus) {
        status = newStatus;
        main.post(() -> {
            if (connectionStatusListener != null) connectionStatusListener.onChanged(newStatus);
        });
    }

    private boolean connected() {
        return status == ConnectionStatusListener.ConnectionStatus.CONNECTED;
    }

    private boolean toSelf(String targetId) {
        return connected() && targetId.equals(userId);
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    public void disconnect() {
        setStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
    }

    /** Disconnects and forgets the user. */
    public void logout() {
        disconnect();
        userId = null;
    }

    private Chat chat(ConversationType type, String targetId) {
        String key = type + ":" + targetId;
        Chat chat = chats.get(key);
        if (chat == null) chats.put(key, chat = new Chat(type, targetId));
        return chat;
    }

    private Message find(int messageId) {
        for (Chat chat : chats.values()) {
            for (Message m : chat.messages) if (m.getMessageId() == messageId) return m;
        }
        return null;
    }

    private Message store(ConversationType type, String targetId, String senderId, Message.MessageDirection direction,
                          MessageContent content, long sentTime, Message.SentStatus sentStatus) {
        Message message = new Message(++lastMessageId, type, targetId, senderId, direction, content, sentTime, sentStatus);
        chat(type, targetId).messages.add(message);
        return message;
    }

    /** Marks a sent message as sent with a new uid; one sent to oneself arrives as received. */
    private void sent(Message message) {
        message.setSentStatus(Message.SentStatus.SENT);
        // The uid is a random UUID made here; in the SDK the server assigns it.
        message.setUId(UUID.randomUUID().toString());
        if (!toSelf(message.getTargetId())) return;
        Message received = store(message.getConversationType(), message.getTargetId(), userId,
                Message.MessageDirection.RECEIVE, message.getContent(), message.getSentTime(), Message.SentStatus.SENT);
        received.setUId(message.getUId());
        if (receiveMessageListener != null) receiveMessageListener.onReceived(received, 0);
    }

    /** Stores the message; it is sent when connected and fails otherwise. */
    public void sendMessage(ConversationType type, String targetId, MessageContent content, String pushContent,
                            String pushData, SendMessageCallback callback, ResultCallback<Message> resultCallback) {
        // pushContent and pushData are ignored here; the SDK uses them for the push notification
        // shown to an offline recipient.
        Message message = store(type, targetId, userId, Message.MessageDirection.SEND, content,
                System.currentTimeMillis(), Message.SentStatus.SENDING);
        main.post(() -> {
            resultCallback.onSuccess(message);
            if (!connected()) {
                message.setSentStatus(Message.SentStatus.FAILED);
                callback.onError(message.getMessageId(), ErrorCode.NOT_CONNECTED);
                return;
            }
            sent(message);
            callback.onSuccess(message.getMessageId());
        });
    }

    /** Stores the message, then "uploads" it by reading the local image file with progress. */
    public void sendImageMessage(ConversationType type, String targetId, MessageContent content, String pushContent,
                                 String pushData, SendImageMessageCallback callback) {
        Message message = store(type, targetId, userId, Message.MessageDirection.SEND, content,
                System.currentTimeMillis(), Message.SentStatus.SENDING);
        main.post(() -> {
            callback.onAttached(message);
            ErrorCode error = connected() ? upload(message, callback) : ErrorCode.NOT_CONNECTED;
            if (error != null) {
                message.setSentStatus(Message.SentStatus.FAILED);
                callback.onError(message, error);
                return;
            }
            sent(message);
            callback.onSuccess(message);
        });
    }

    private ErrorCode upload(Message message, SendImageMessageCallback callback) {
        if (!(message.getContent() instanceof ImageMessage)) return ErrorCode.FILE_UPLOAD_FAILED;
        String path = ((ImageMessage) message.getContent()).getLocalUri().getPath();
        // Only the local file is read: nothing is uploaded and no remote address is set on the
        // image, unlike the SDK, which uploads it and records the remote URI.
        try (InputStream in = new FileInputStream(path)) {
            long total = Math.max(1, in.available());
            long read = 0;
            byte[] buffer = new byte[64 * 1024];
            for (int n; (n = in.read(buffer)) > 0; ) {
                read += n;
                callback.onProgress(message, (int) (read * 100 / total));
            }
            return null;
        } catch (IOException e) {
            return ErrorCode.FILE_UPLOAD_FAILED;
        }
    }

    /** Stores a message locally only; it counts as sent when its sender is the current user. */
    public void insertMessage(ConversationType type, String targetId, String senderUserId, MessageContent content,
                              ResultCallback<Message> callback) {
        Message.MessageDirection direction = senderUserId.equals(userId) ? Message.MessageDirection.SEND : Message.MessageDirection.RECEIVE;
        Message message = store(type, targetId, senderUserId, direction, content, System.currentTimeMillis(), Message.SentStatus.SENT);
        main.post(() -> callback.onSuccess(message));
    }

    /** Typing reaches the typing listener in a conversation with oneself. */
    public void sendTypingStatus(ConversationType type, String targetId, String typingContentType) {
        // Other targets get nothing here, while the SDK sends the typing status to the other party
        // through its server.
        if (!toSelf(targetId) || typingStatusListener == null) return;
        TypingStatus typing = new TypingStatus(userId, typingContentType, System.currentTimeMillis());
        main.post(() -> typingStatusListener.onTypingStatusChanged(type, targetId, Collections.singletonList(typing)));
    }

    /**
     * In a conversation with oneself, the sent messages up to timestamp become read and the
     * receipt reaches the read receipt listener.
     */
    public void sendReadReceiptMessage(ConversationType type, String targetId, long timestamp) {
        // For any other target nothing happens, while the SDK sends the receipt to the other
        // party.
        if (!toSelf(targetId)) return;
        for (Message m : chat(type, targetId).messages) {
            if (m.getMessageDirection() == Message.MessageDirection.SEND && m.getSentTime() <= timestamp
                    && m.getSentStatus() == Message.SentStatus.SENT) m.setSentStatus(Message.SentStatus.READ);
        }
        Message receipt = new Message(0, type, targetId, userId, Message.MessageDirection.RECEIVE, null, timestamp, Message.SentStatus.SENT);
        main.post(() -> {
            if (readReceiptListener != null) readReceiptListener.onReadReceiptReceived(receipt);
        });
    }

    public void getMessage(int messageId, ResultCallback<Message> callback) {
        Message message = find(messageId);
        main.post(() -> {
            if (message == null) callback.onError(ErrorCode.NOT_FOUND);
            else callback.onSuccess(message);
        });
    }

    public void getMessageByUid(String uid, ResultCallback<Message> callback) {
        Message found = null;
        for (Chat chat : chats.values()) {
            for (Message m : chat.messages) if (found == null && uid.equals(m.getUId())) found = m;
        }
        Message message = found;
        main.post(() -> {
            if (message == null) callback.onError(ErrorCode.NOT_FOUND);
            else callback.onSuccess(message);
        });
    }

    public void setMessageExtra(int messageId, String value, ResultCallback<Boolean> callback) {
        Message message = find(messageId);
        if (message != null) message.setExtra(value);
        main.post(() -> {
            if (message == null) callback.onError(ErrorCode.NOT_FOUND);
            else callback.onSuccess(true);
        });
    }

    public void deleteMessages(int[] messageIds, ResultCallback<Boolean> callback) {
        for (int id : messageIds) {
            Message message = find(id);
            if (message != null) chat(message.getConversationType(), message.getTargetId()).messages.remove(message);
        }
        main.post(() -> callback.onSuccess(true));
    }

    public void clearMessages(ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        chat(type, targetId).messages.clear();
        main.post(() -> callback.onSuccess(true));
    }

    /** Messages older than oldestMessageId (the newest when it is not above 0), newest first. */
    public void getHistoryMessages(ConversationType type, String targetId, int oldestMessageId, int count,
                                   ResultCallback<List<Message>> callback) {
        List<Message> page = new ArrayList<>();
        List<Message> messages = chat(type, targetId).messages;
        for (int i = messages.size() - 1; i >= 0 && page.size() < count; i--) {
            if (oldestMessageId <= 0 || messages.get(i).getMessageId() < oldestMessageId) page.add(messages.get(i));
        }
        main.post(() -> callback.onSuccess(page));
    }

    /**
     * Recalls one's own sent message: its content and that of its received copies become a recall
     * notification, and the recall listeners are told of each received copy.
     */
    public void recallMessage(Message message, String pushContent, ResultCallback<RecallNotificationMessage> callback) {
        // pushContent is ignored, and the recall changes only the local copies, while the SDK
        // sends it through its server to the recipients.
        if (!connected() || message.getMessageDirection() != Message.MessageDirection.SEND
                || message.getUId() == null || !userId.equals(message.getSenderUserId())) {
            main.post(() -> callback.onError(connected() ? ErrorCode.RECALL_NOT_ALLOWED : ErrorCode.NOT_CONNECTED));
            return;
        }
        RecallNotificationMessage recall = new RecallNotificationMessage(userId, System.currentTimeMillis(), message.getObjectName());
        List<Message> received = new ArrayList<>();
        for (Message m : chat(message.getConversationType(), message.getTargetId()).messages) {
            if (!message.getUId().equals(m.getUId())) continue;
            m.setContent(recall);
            if (m.getMessageDirection() == Message.MessageDirection.RECEIVE) received.add(m);
        }
        main.post(() -> {
            callback.onSuccess(recall);
            for (Message m : received) {
                if (onRecallMessageListener != null) onRecallMessageListener.onMessageRecalled(m, recall);
                if (recallMessageListener != null) recallMessageListener.onMessageRecalled(m.getMessageId(), recall);
            }
        });
    }

    /** Conversations with messages, top ones first, then the latest first. */
    private List<Conversation> conversations(List<ConversationType> types, long before) {
        List<Conversation> list = new ArrayList<>();
        for (Chat chat : chats.values()) {
            Conversation c = chat.snapshot();
            if (c != null && types.contains(chat.type) && (before <= 0 || c.getSentTime() < before)) list.add(c);
        }
        list.sort((a, b) -> a.isTop() != b.isTop() ? (a.isTop() ? -1 : 1) : Long.compare(b.getSentTime(), a.getSentTime()));
        return list;
    }

    public void getConversationList(ResultCallback<List<Conversation>> callback) {
        List<Conversation> list = conversations(Arrays.asList(ConversationType.values()), 0);
        main.post(() -> callback.onSuccess(list));
    }

    /** Up to count conversations of the given types whose latest message is older than startTime (0: all). */
    public void getConversationListByPage(ResultCallback<List<Conversation>> callback, long startTime, int count,
                                          ConversationType... types) {
        List<Conversation> list = conversations(Arrays.asList(types), startTime);
        List<Conversation> page = new ArrayList<>(list.subList(0, Math.min(count, list.size())));
        main.post(() -> callback.onSuccess(page));
    }

    public void getConversation(ConversationType type, String targetId, ResultCallback<Conversation> callback) {
        Conversation conversation = chat(type, targetId).snapshot();
        main.post(() -> {
            if (conversation == null) callback.onError(ErrorCode.NOT_FOUND);
            else callback.onSuccess(conversation);
        });
    }

    /** Removes the conversation with its messages; false when there was none. */
    public void removeConversation(ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        boolean removed = chats.remove(type + ":" + targetId) != null;
        main.post(() -> callback.onSuccess(removed));
    }

    public void setConversationToTop(ConversationType type, String targetId, boolean isTop, ResultCallback<Boolean> callback) {
        chat(type, targetId).top = isTop;
        main.post(() -> callback.onSuccess(true));
    }

    public void getUnreadCount(ConversationType type, String targetId, ResultCallback<Integer> callback) {
        int unread = chat(type, targetId).unread();
        main.post(() -> callback.onSuccess(unread));
    }

    public void getTotalUnreadCount(ResultCallback<Integer> callback) {
        int unread = 0;
        for (Chat chat : chats.values()) unread += chat.unread();
        int total = unread;
        main.post(() -> callback.onSuccess(total));
    }

    public void clearMessagesUnreadStatus(ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        for (Message m : chat(type, targetId).messages) m.getReceivedStatus().setRead();
        main.post(() -> callback.onSuccess(true));
    }

    public void saveTextMessageDraft(ConversationType type, String targetId, String content, ResultCallback<Boolean> callback) {
        chat(type, targetId).draft = content;
        main.post(() -> callback.onSuccess(true));
    }

    public void getTextMessageDraft(ConversationType type, String targetId, ResultCallback<String> callback) {
        String draft = chat(type, targetId).draft;
        main.post(() -> callback.onSuccess(draft));
    }

    public void clearTextMessageDraft(ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        chat(type, targetId).draft = null;
        main.post(() -> callback.onSuccess(true));
    }

    public void setConversationNotificationStatus(ConversationType type, String targetId, ConversationNotificationStatus status,
                                                  ResultCallback<ConversationNotificationStatus> callback) {
        // The status is only stored and silences nothing here, while the SDK stops notifications
        // for the conversation.
        chat(type, targetId).notificationStatus = status;
        main.post(() -> callback.onSuccess(status));
    }

    public void getConversationNotificationStatus(ConversationType type, String targetId,
                                                  ResultCallback<ConversationNotificationStatus> callback) {
        ConversationNotificationStatus status = chat(type, targetId).notificationStatus;
        main.post(() -> callback.onSuccess(status));
    }
}
