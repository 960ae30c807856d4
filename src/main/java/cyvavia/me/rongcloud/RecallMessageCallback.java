/*
 * First step of a two-step recall. A looked-up Message arrives here, is logged, and is passed to
 * RongIMClient.recallMessage with a fixed push text and a RecallResultCallback that reports the
 * outcome.
 */
package cyvavia.me.rongcloud;

import io.flutter.plugin.common.MethodChannel;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

class RecallMessageCallback extends RongIMClient.ResultCallback<Message> {
  final RongCloudPlugin plugin;
  final MethodChannel.Result result;

  RecallMessageCallback(RongCloudPlugin plugin, MethodChannel.Result result) {
    this.plugin = plugin;
    this.result = result;
  }
  @Override
  public void onError(RongIMClient.ErrorCode e) {
    // Lookup failures go to the Flutter result with the SDK's numeric code as a string.
    result.error("" + e.getValue(), e.getMessage(), null);
  }

  @Override
  public void onSuccess(Message message) {
    RongCloudPlugin.logDebug("recallMessage message="+message.toString());
    // Passes itself so that the second callback can reach the plugin through caller.plugin.
    RongIMClient.getInstance().recallMessage(message, "撤回",new RecallResultCallback(this, message));
  }
}
