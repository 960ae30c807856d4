/*
 * Second step of a recall. When the SDK confirms it, this sends an "onMessageRecalled" plugin
 * event that names the original message by messageId and targetId.
 */
package cyvavia.me.rongcloud;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.message.RecallNotificationMessage;

import java.util.HashMap;

class RecallResultCallback extends RongIMClient.ResultCallback<RecallNotificationMessage> {
  /**
   * Only its plugin field is used, to send the event.
   */
  final RecallMessageCallback caller;
  /**
   * Kept from the first step. The notification given to onSuccess is only logged, and the event
   * fields come from this message instead.
   */
  final Message message;
  RecallResultCallback(RecallMessageCallback caller, Message message) {
    this.caller = caller;
    this.message = message;
  }
  @Override
  public void onSuccess(RecallNotificationMessage recallNotificationMessage) {
    RongCloudPlugin.logDebug("recallMessage recallNotificationMessage="+recallNotificationMessage.toString());
    HashMap msgData = new HashMap();
    msgData.put("messageId", this.message.getMessageId());
    msgData.put("targetId", this.message.getTargetId());
    caller.plugin.sendEvent("onMessageRecalled", msgData);
  }

  @Override
  public void onError(RongIMClient.ErrorCode e) {

  }
}
