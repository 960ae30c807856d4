/*
 * Reports plain message sends only as plugin events. Success sends "msgSendOk", and failure sends
 * "msgSendFailed" with messageId, errCode and errMsg.
 */
package cyvavia.me.rongcloud;

import io.rong.imlib.RongIMClient;

import java.util.HashMap;

class MessageSendCallback extends RongIMClient.SendMessageCallback {
  final RongCloudPlugin plugin;

  MessageSendCallback(RongCloudPlugin plugin) {
    this.plugin = plugin;
  }

  @Override
  public void onError(Integer messageId, RongIMClient.ErrorCode errorCode) {
    HashMap data = new HashMap();
    data.put("messageId", messageId);
    data.put("errCode", errorCode.getValue());
    data.put("errMsg", errorCode.getMessage());
    plugin.sendEvent("msgSendFailed", data);
  }
  @Override
  public void onSuccess(Integer messageId) {
    // Unlike the failure event, the payload is the Integer id itself, not a map.
    plugin.sendEvent("msgSendOk", messageId);
  }
}
