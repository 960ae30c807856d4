/*
 * Follows an image send. The Flutter result is answered when the SDK reports the message attached,
 * while later progress, success and failure reach Dart as plugin events rather than through the
 * result.
 */
package cyvavia.me.rongcloud;

import io.flutter.plugin.common.MethodChannel;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

import java.util.HashMap;

class ImageSendCallback  extends RongIMClient.SendImageMessageCallback {
  final RongCloudPlugin plugin;
  final MethodChannel.Result result;

  ImageSendCallback(RongCloudPlugin plugin,  MethodChannel.Result result) {
    this.plugin = plugin;
    this.result = result;
  }
  @Override
  public void onAttached(Message message) {
    // This is the only place that answers the result. The caller gets the full message map,
    // including the messageId that the later events use to refer to it.
    result.success(RongMessageConverter.messageToMap(message));
  }

  @Override
  public void onError(Message message, RongIMClient.ErrorCode errorCode) {
    HashMap data = new HashMap();
    data.put("messageId", message.getMessageId());
    data.put("errCode", errorCode.getValue());
    data.put("errMsg", errorCode.getMessage());
    // Uses the same "msgSendFailed" event name and keys as plain message sends, so both kinds of
    // failure arrive in one shape.
    plugin.sendEvent("msgSendFailed", data);
  }
  @Override
  public void onProgress(Message message, int progress) {
    HashMap data = new HashMap();
    data.put("messageId", message.getMessageId());
    // pct is the SDK's progress integer, passed on without scaling.
    data.put("pct", progress);
    plugin.sendEvent("sendImageMessage.onProgress", data);
  }
  @Override
  public void onSuccess(Message message) {
    plugin.sendEvent("sendImageMessage.onSuccess", RongMessageConverter.messageToMap(message));
  }
}
