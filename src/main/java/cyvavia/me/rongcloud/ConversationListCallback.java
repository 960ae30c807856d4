/*
 * Returns a list of conversations to Flutter as a list of maps built by
 * RongMessageConverter.conversationListToList. A null list from the SDK becomes an empty list.
 */
package cyvavia.me.rongcloud;

import io.flutter.plugin.common.MethodChannel;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.List;

class ConversationListCallback extends RongIMClient.ResultCallback<List<Conversation>> {
  final RongCloudPlugin plugin;
  final MethodChannel.Result result;

  ConversationListCallback(RongCloudPlugin plugin, MethodChannel.Result result) {
    this.plugin = plugin;
    this.result = result;
  }

  @Override
  public void onError(RongIMClient.ErrorCode errorCode) {
    // The error code is the plugin's log tag rather than the SDK error value; only the SDK message
    // is passed on.
    result.error(RongCloudPlugin.logTag, errorCode.getMessage(), null);
  }

  @Override
  public void onSuccess(List<Conversation> conversations) {
    result.success(RongMessageConverter.conversationListToList(conversations));
  }
}
