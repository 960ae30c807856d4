/*
 * Raw ResultCallback that expects a Message and returns it to Flutter as a map. The type is
 * checked only by the cast at run time.
 */
package cyvavia.me.rongcloud;

import io.flutter.plugin.common.MethodChannel;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

class MessageObjectCallback extends RongIMClient.ResultCallback {
  final RongCloudPlugin plugin;
  final MethodChannel.Result result;

  MessageObjectCallback(RongCloudPlugin plugin, MethodChannel.Result result) {
    this.plugin = plugin;
    this.result = result;
  }

  @Override
  public void onError(RongIMClient.ErrorCode errorCode) {
    result.error("" + errorCode.getValue(), errorCode.getMessage(), null);
  }

  @Override
  public void onSuccess(Object message) {
    // The cast throws ClassCastException if the SDK delivers anything other than a Message, and a
    // null value fails inside messageToMap.
    result.success(RongMessageConverter.messageToMap((Message) message));
  }
}
