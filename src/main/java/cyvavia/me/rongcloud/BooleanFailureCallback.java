/*
 * Returns a Boolean from a RongIMClient call to a Flutter MethodChannel.Result. Any error is
 * flattened to the fixed code "onError" with an empty message and no details.
 */
package cyvavia.me.rongcloud;

import io.flutter.plugin.common.MethodChannel;
import io.rong.imlib.RongIMClient;

class BooleanFailureCallback extends RongIMClient.ResultCallback<Boolean>{
  final RongCloudPlugin plugin;
  final MethodChannel.Result result;

  BooleanFailureCallback(RongCloudPlugin plugin, MethodChannel.Result result) {
    this.plugin = plugin;
    this.result = result;
  }
  @Override
  public void onError(RongIMClient.ErrorCode e) {
    result.error("onError", "", null);
  }
  @Override
  public void onSuccess(Boolean success) {
    // The value is forwarded unchanged.
    result.success(success);
  }
}
