package cyvavia.me.rongcloud;

import io.flutter.plugin.common.MethodChannel;
import io.rong.imlib.RongIMClient;

/**
 * Passes the SDK String (the draft) straight to Flutter. Errors carry the SDK code as a string
 * plus its message.
 */
class StringResultCallback extends RongIMClient.ResultCallback<String> {
  final RongCloudPlugin plugin;
  final MethodChannel.Result result;

  StringResultCallback(RongCloudPlugin plugin, MethodChannel.Result result) {
    this.plugin = plugin;
    this.result = result;
  }

  @Override
  public void onError(RongIMClient.ErrorCode e) {
    result.error("" + e.getValue(), e.getMessage(), null);
  }

  @Override
  public void onSuccess(String draft) {
    result.success(draft);
  }
}
