// Stand-in for the RongCloud IM SDK's RecallNotificationMessage ("RC:RcNtf"): takes the place of a
// recalled message's content.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

/**
 * Holds values only, without the JSON encode and decode that the SDK's message has.
 */
public class RecallNotificationMessage extends MessageContent {
    private final String operatorId;
    private final long recallTime;
    private final String originalObjectName;

    public RecallNotificationMessage(String operatorId, long recallTime, String originalObjectName) {
        super("RC:RcNtf");
        this.operatorId = operatorId;
        this.recallTime = recallTime;
        this.originalObjectName = originalObjectName;
    }

    public String getOperatorId() {
        return operatorId;
    }

    public long getRecallTime() {
        return recallTime;
    }

    public String getOriginalObjectName() {
        return originalObjectName;
    }

    @Override
    public String toString() {
        return "RecallNotificationMessage{" + operatorId + ", " + recallTime + ", " + originalObjectName + "}";
    }
}
