// Stand-in for the RongCloud IM SDK's ReadReceiptInfo: the read-receipt request state of a message
// (the in-memory client makes no receipt requests, so messages carry none).
package io.rong.imlib.model;

import java.util.HashMap;

public class ReadReceiptInfo {
    private boolean readReceiptMessage;
    private boolean respond;
    private final HashMap<String, Long> respondUserIdList = new HashMap<>();

    public boolean isReadReceiptMessage() {
        return readReceiptMessage;
    }

    public boolean hasRespond() {
        return respond;
    }

    public HashMap<String, Long> getRespondUserIdList() {
        return respondUserIdList;
    }
}
