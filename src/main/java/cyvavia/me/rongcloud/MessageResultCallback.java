/*
 * Sends a Message result from the SDK to Flutter as a converted map. On failure it sends the
 * numeric error value as a string code.
 */
package cyvavia.me.rongcloud;

import io.flutter.plugin.common.MethodChannel;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

class MessageResultCallback extends RongIMClient.ResultCallback<Message> {
  final RongCloudPlugin plugin;
  final MethodChannel.Result result;

  MessageResultCallback(RongCloudPlugin plugin, MethodChannel.Result result) {
    this.plugin = plugin;
    this.result = result;
  }

  @Override
  public void onError(RongIMClient.ErrorCode e) {
    result.error("" + e.getValue(), e.getMessage(), null);
  }

  @Override
  public void onSuccess(Message message) {
    // Conversion reads the message's fields directly, so the message must be non-null.
    result.success(RongMessageConverter.messageToMap(message));
  }
}
