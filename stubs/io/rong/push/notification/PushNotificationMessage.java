// Stand-in for the RongCloud push SDK's PushNotificationMessage: what a notification shows and
// where it leads; Serializable so it travels in the click broadcast.
package io.rong.push.notification;

import io.rong.push.RongPushClient;

import java.io.Serializable;

/**
 * The SDK's PushNotificationMessage is Parcelable, while this stub is Serializable instead, so it
 * is read from the click intent with getSerializableExtra.
 */
public class PushNotificationMessage implements Serializable {
    public enum PushSourceType { LOCAL_MESSAGE }

    private RongPushClient.ConversationType conversationType;
    private String pushTitle;
    private String pushContent;
    private String objectName;
    private String targetId;
    private String targetUserName;
    private long receivedTime;
    private PushSourceType sourceType;

    public void setConversationType(RongPushClient.ConversationType conversationType) {
        this.conversationType = conversationType;
    }

    public String getPushTitle() {
        return pushTitle;
    }

    public void setPushTitle(String pushTitle) {
        this.pushTitle = pushTitle;
    }

    public String getPushContent() {
        return pushContent;
    }

    public void setPushContent(String pushContent) {
        this.pushContent = pushContent;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public void setTargetUserName(String targetUserName) {
        this.targetUserName = targetUserName;
    }

    public void setReceivedTime(long receivedTime) {
        this.receivedTime = receivedTime;
    }

    public void setSourceType(PushSourceType sourceType) {
        this.sourceType = sourceType;
    }
}
