/*
 * Passes a Boolean RongIMClient result to a Flutter MethodChannel.Result. Failures carry the fixed
 * code "onError" and an empty message, so the SDK error value does not reach Dart.
 */
package cyvavia.me.rongcloud;

import io.flutter.plugin.common.MethodChannel;
import io.rong.imlib.RongIMClient;

class BooleanErrorCallback extends RongIMClient.ResultCallback<Boolean>{
  final RongCloudPlugin plugin;
  final MethodChannel.Result result;

  BooleanErrorCallback(RongCloudPlugin plugin, MethodChannel.Result result) {
    this.plugin = plugin;
    this.result = result;
  }
  @Override
  public void onError(RongIMClient.ErrorCode e) {
    result.error("onError", "", null);
  }
  @Override
  public void onSuccess(Boolean success) {
    // The Boolean is passed on exactly as the SDK supplied it.
    result.success(success);
  }
}
