// Stand-in for the RongCloud IM SDK's Conversation: a snapshot of one conversation of the
// in-memory client, keyed by type + target.
package io.rong.imlib.model;

public class Conversation {
    public enum ConversationType {
        PRIVATE, DISCUSSION, GROUP, CHATROOM, CUSTOMER_SERVICE, SYSTEM, APP_PUBLIC_SERVICE,
        PUBLIC_SERVICE, PUSH_SERVICE, ENCRYPTED;

        /** The lower-cased constant name, e.g. "private". */
        public String getName() {
            return name().toLowerCase();
        }
    }

    public enum ConversationNotificationStatus { DO_NOT_DISTURB, NOTIFY }

    private final ConversationType type;
    private final String targetId;
    private final int unreadCount;
    private final boolean top;
    private final Message latestMessage;

    public Conversation(ConversationType type, String targetId, int unreadCount, boolean top, Message latestMessage) {
        this.type = type;
        this.targetId = targetId;
        this.unreadCount = unreadCount;
        this.top = top;
        this.latestMessage = latestMessage;
    }

    /** The in-memory client knows no names: the title is the target id. */
    public String getConversationTitle() {
        return targetId;
    }

    public ConversationType getConversationType() {
        return type;
    }

    public String getTargetId() {
        return targetId;
    }

    public int getUnreadMessageCount() {
        return unreadCount;
    }

    /** The sent time of the latest message. */
    public long getSentTime() {
        return latestMessage.getSentTime();
    }

    public boolean isTop() {
        return top;
    }

    public Message getLatestMessage() {
        return latestMessage;
    }
}
