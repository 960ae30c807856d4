/*
 * Passes a Boolean result from a RongIMClient call to a Flutter MethodChannel.Result, through
 * either success or error.
 */
package cyvavia.me.rongcloud;

import io.flutter.plugin.common.MethodChannel;
import io.rong.imlib.RongIMClient;

class BooleanCallback extends RongIMClient.ResultCallback<Boolean> {
  final RongCloudPlugin plugin;
  final MethodChannel.Result result;

  BooleanCallback(RongCloudPlugin plugin, MethodChannel.Result result) {
    this.plugin = plugin;
    this.result = result;
  }

  @Override
  public void onError(RongIMClient.ErrorCode e) {
    // The numeric error value becomes the string error code. For example, a value of 5 gives code
    // "5" with the SDK's message text.
    result.error("" + e.getValue(), e.getMessage(), null);
  }

  @Override
  public void onSuccess(Boolean success) {
    result.success(success);
  }
}
