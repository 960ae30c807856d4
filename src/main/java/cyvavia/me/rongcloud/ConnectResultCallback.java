package cyvavia.me.rongcloud;

import io.flutter.plugin.common.MethodChannel;
import io.rong.imlib.RongIMClient;

/**
 * Answers connect with the connected user id. A rejected token and other errors reply errors.
 */
class ConnectResultCallback extends RongIMClient.ConnectCallback {
  final RongCloudPlugin plugin;
  final MethodChannel.Result result;

  ConnectResultCallback(RongCloudPlugin plugin, MethodChannel.Result result) {
    this.plugin = plugin;
    this.result = result;
  }

  @Override
  public void onTokenIncorrect() {
    result.error("onTokenIncorrect", "", null);
  }

  @Override
  public void onError(RongIMClient.ErrorCode e) {
    result.error("" + e.getValue(), e.getMessage(), null);
  }

  @Override
  public void onSuccess(String userId) {
    result.success(userId);
  }
}
