/*
 * Returns the Boolean result of setting a message's extra to Flutter. On failure the code is
 * String.valueOf of the ErrorCode and the message is fixed text.
 */
package cyvavia.me.rongcloud;

import io.flutter.plugin.common.MethodChannel;
import io.rong.imlib.RongIMClient;

//消息的附加信息给定的回调
class SetMessageExtraCallback extends RongIMClient.ResultCallback<Boolean>{
  final RongCloudPlugin plugin;
  final MethodChannel.Result result;

  SetMessageExtraCallback(RongCloudPlugin plugin, MethodChannel.Result result) {
    this.plugin = plugin;
    this.result = result;
  }

  @Override
  public void onError(RongIMClient.ErrorCode errorCode) {
    // The error code comes from the enum's string form rather than its numeric value.
    result.error(String.valueOf(errorCode), "setMessageExtra failed", null);
  }

  @Override
  public void onSuccess(Boolean success) {
    result.success(success);
  }
}
