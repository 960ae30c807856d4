/*
 * Turns one Conversation from RongIMClient into a map with RongMessageConverter.conversationToMap
 * and returns it on the Flutter result. Errors use code "onError" with an empty message.
 */
package cyvavia.me.rongcloud;

import io.flutter.plugin.common.MethodChannel;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

class ConversationCallback extends RongIMClient.ResultCallback<Conversation> {
  final RongCloudPlugin plugin;
  final MethodChannel.Result result;

  ConversationCallback(RongCloudPlugin plugin, MethodChannel.Result result) {
    this.plugin = plugin;
    this.result = result;
  }

  @Override
  public void onError(RongIMClient.ErrorCode errorCode){
    result.error("onError", "", null);
  }
  @Override
  public void onSuccess(Conversation conversation) {
    // conversationToMap reads fields directly from the conversation and its latest message, so
    // both must be non-null.
    result.success(RongMessageConverter.conversationToMap(conversation));
  }
}
