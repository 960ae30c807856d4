package cyvavia.me.rongcloud;

import io.flutter.plugin.common.MethodChannel;
import io.rong.imlib.RongIMClient;

/**
 * Answers Flutter with the total unread count of all conversations. Errors carry the SDK code
 * as a string plus its message.
 */
class UnreadCountCallback extends RongIMClient.ResultCallback<Integer> {
  final RongCloudPlugin plugin;
  final MethodChannel.Result result;

  UnreadCountCallback(RongCloudPlugin plugin, MethodChannel.Result result) {
    this.plugin = plugin;
    this.result = result;
  }

  @Override
  public void onError(RongIMClient.ErrorCode e) {
    result.error("" + e.getValue(), e.getMessage(), null);
  }

  @Override
  public void onSuccess(Integer count) {
    result.success(count);
  }
}
