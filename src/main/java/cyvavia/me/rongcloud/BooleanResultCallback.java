/*
 * Sends a Boolean RongIMClient result to the Flutter side through a MethodChannel.Result. It keeps
 * the SDK's error value and message on failure.
 */
package cyvavia.me.rongcloud;

import io.flutter.plugin.common.MethodChannel;
import io.rong.imlib.RongIMClient;

class BooleanResultCallback extends RongIMClient.ResultCallback<Boolean>{
  final RongCloudPlugin plugin;
  final MethodChannel.Result result;

  BooleanResultCallback(RongCloudPlugin plugin, MethodChannel.Result result) {
    this.plugin = plugin;
    this.result = result;
  }

  @Override
  public void onError(RongIMClient.ErrorCode e) {
    // String concatenation turns the int error value into the error code, e.g. 7 becomes "7".
    result.error("" + e.getValue(), e.getMessage(), null);
  }

  @Override
  public void onSuccess(Boolean success) {
    result.success(success);
  }
}
