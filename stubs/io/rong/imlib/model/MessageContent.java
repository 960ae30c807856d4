// Stand-in for the RongCloud IM SDK's MessageContent: the base of the message contents, each
// naming its object name (e.g. "RC:TxtMsg").
package io.rong.imlib.model;

public abstract class MessageContent {
    final String objectName;
    private UserInfo userInfo;

    protected MessageContent(String objectName) {
        this.objectName = objectName;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
