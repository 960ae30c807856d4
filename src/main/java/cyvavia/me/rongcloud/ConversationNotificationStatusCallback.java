package cyvavia.me.rongcloud;

import io.flutter.plugin.common.MethodChannel;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

/**
 * Answers a do-not-disturb query or change with the status as its lower-cased name ("do_not_disturb" or
 * "notify"). Errors carry the SDK code as a string plus its message.
 */
class ConversationNotificationStatusCallback extends RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus> {
  final RongCloudPlugin plugin;
  final MethodChannel.Result result;

  ConversationNotificationStatusCallback(RongCloudPlugin plugin, MethodChannel.Result result) {
    this.plugin = plugin;
    this.result = result;
  }

  @Override
  public void onError(RongIMClient.ErrorCode e) {
    result.error("" + e.getValue(), e.getMessage(), null);
  }

  @Override
  public void onSuccess(Conversation.ConversationNotificationStatus status) {
    result.success(RongCloudPlugin.enumToLowerString(status));
  }
}
