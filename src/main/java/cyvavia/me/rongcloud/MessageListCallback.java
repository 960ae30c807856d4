/*
 * Returns a list of messages to Flutter as a list of maps, one per message, in the SDK's order. A
 * null list becomes an empty list.
 */
package cyvavia.me.rongcloud;

import io.flutter.plugin.common.MethodChannel;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

import java.util.List;

class MessageListCallback extends RongIMClient.ResultCallback<List<Message>> {
  final RongCloudPlugin plugin;
  final MethodChannel.Result result;

  MessageListCallback(RongCloudPlugin plugin, MethodChannel.Result result) {
    this.plugin = plugin;
    this.result = result;
  }

  @Override
  public void onError(RongIMClient.ErrorCode e) {
    // The error code is the SDK's numeric value as a string, with the SDK message alongside it.
    result.error("" + e.getValue(), e.getMessage(), null);
  }

  @Override
  public void onSuccess(List<Message> messages){
    result.success(RongMessageConverter.messageListToList(messages));
  }
}
