/*
 * Returns a page of conversations to Flutter as a list of maps, and writes a debug log for each
 * outcome labelled as the paged conversation-list request.
 */
package cyvavia.me.rongcloud;

import io.flutter.plugin.common.MethodChannel;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.List;

class ConversationListPageCallback extends RongIMClient.ResultCallback<List<Conversation>> {
  final RongCloudPlugin plugin;
  final MethodChannel.Result result;

  ConversationListPageCallback(RongCloudPlugin plugin, MethodChannel.Result result) {
    this.plugin = plugin;
    this.result = result;
  }

  @Override
  public void onError(RongIMClient.ErrorCode errorCode) {
    RongCloudPlugin.logDebug("getConversationListByPage onError errorCode = " + errorCode);
    // The SDK error enum appears only in the debug log. Flutter receives the plugin log tag as the
    // code and the SDK message as the message.
    result.error(RongCloudPlugin.logTag, errorCode.getMessage(), null);
  }

  @Override
  public void onSuccess(List<Conversation> conversations) {
    // A null list is logged as size 0 and still converted, so Flutter receives an empty list
    // rather than an error.
    RongCloudPlugin.logDebug("getConversationListByPage onSuccess size = " + (conversations == null ? 0 : conversations.size()));
    result.success(RongMessageConverter.conversationListToList(conversations));
  }
}
