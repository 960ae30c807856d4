// Stand-in for the RongCloud IM SDK's Message: one stored message of the in-memory client, with a
// local id, a uid once sent, its direction, sent and received states.
package io.rong.imlib.model;

public class Message {
    public enum MessageDirection { SEND, RECEIVE }

    public enum SentStatus { SENDING, FAILED, SENT, READ }

    /** Only the read flag is kept; nothing is downloaded, listened to or retrieved in memory. */
    public static class ReceivedStatus {
        private boolean read;

        public boolean isRead() {
            return read;
        }

        public void setRead() {
            read = true;
        }

        /**
         * These four flags are always false in this stub, whatever happens to the message, while
         * the SDK's ReceivedStatus reads them from bits of its received-status flag.
         */
        public boolean isDownload() {
            return false;
        }

        public boolean isListened() {
            return false;
        }

        public boolean isMultipleReceive() {
            return false;
        }

        public boolean isRetrieved() {
            return false;
        }
    }

    private final int messageId;
    private final Conversation.ConversationType conversationType;
    private final String targetId;
    private final String senderUserId;
    private final MessageDirection messageDirection;
    private final long sentTime;
    private final long receivedTime;
    private final ReceivedStatus receivedStatus = new ReceivedStatus();
    private MessageContent content;
    private String uid;
    private String extra;
    private SentStatus sentStatus;

    public Message(int messageId, Conversation.ConversationType conversationType, String targetId, String senderUserId,
                   MessageDirection messageDirection, MessageContent content, long sentTime, SentStatus sentStatus) {
        this.messageId = messageId;
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.senderUserId = senderUserId;
        this.messageDirection = messageDirection;
        this.content = content;
        this.sentTime = sentTime;
        this.sentStatus = sentStatus;
        receivedTime = messageDirection == MessageDirection.RECEIVE ? System.currentTimeMillis() : 0;
    }

    public int getMessageId() {
        return messageId;
    }

    public String getUId() {
        return uid;
    }

    public void setUId(String uid) {
        this.uid = uid;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public MessageDirection getMessageDirection() {
        return messageDirection;
    }

    public MessageContent getContent() {
        return content;
    }

    public void setContent(MessageContent content) {
        this.content = content;
    }

    /** The object name of the content, e.g. "RC:TxtMsg". */
    public String getObjectName() {
        return content == null ? null : content.objectName;
    }

    public long getSentTime() {
        return sentTime;
    }

    public long getReceivedTime() {
        return receivedTime;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public SentStatus getSentStatus() {
        return sentStatus;
    }

    public void setSentStatus(SentStatus sentStatus) {
        this.sentStatus = sentStatus;
    }

    public ReceivedStatus getReceivedStatus() {
        return receivedStatus;
    }

    /** The in-memory client requests no read receipts. */
    public ReadReceiptInfo getReadReceiptInfo() {
        return null;
    }
}
