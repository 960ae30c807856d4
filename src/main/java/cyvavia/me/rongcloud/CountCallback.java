package cyvavia.me.rongcloud;

import io.flutter.plugin.common.MethodChannel;
import io.rong.imlib.RongIMClient;

/**
 * Answers Flutter with an unread count: of one conversation, or the total of all. Errors carry
 * the SDK code as a string plus its message.
 */
class CountCallback extends RongIMClient.ResultCallback<Integer> {
  final RongCloudPlugin plugin;
  final MethodChannel.Result result;

  CountCallback(RongCloudPlugin plugin, MethodChannel.Result result) {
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
