/*
 * Converts between RongCloud SDK objects and the plain maps and lists sent over the Flutter
 * channel. Outbound, messageToMap builds one map per message and hands content, receive status and
 * read receipts to private helpers, while the list and conversation methods reuse it. Inbound,
 * mapToMessageContent turns a content map from Dart into a MessageContent to send. Both directions
 * use the "type" strings text, info, voice, image, notify and map, and outbound also emits
 * rcnotify and unknown. No state is kept between calls.
 */
package cyvavia.me.rongcloud;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import io.rong.common.RLog;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.ReadReceiptInfo;
import io.rong.imlib.model.UserInfo;
import io.rong.message.CommandMessage;
import io.rong.message.CommandNotificationMessage;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.LocationMessage;
import io.rong.message.RecallNotificationMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RongMessageConverter {
  /**
   * Message, conversation type, direction, sent status and received status must all be non-null
   * because each is dereferenced. senderId and senderUserId hold the same value. Direction and
   * sent status are sent as enum toString names, while conversation type uses getName().
   */
  public static HashMap messageToMap(Message message) {
    HashMap<String, Object> messageMap = new HashMap<>();
    messageMap.put("senderId", message.getSenderUserId());
    messageMap.put("targetId", message.getTargetId());
    messageMap.put("conversationType", message.getConversationType().getName());
    messageMap.put("extra", message.getExtra());
    messageMap.put("messageId", message.getMessageId());
    messageMap.put("receivedTime", message.getReceivedTime());
    messageMap.put("sentTime", message.getSentTime());
    messageMap.put("objectName", message.getObjectName());
    messageMap.put("content", contentToMap(message.getContent()));
    messageMap.put("messageDirection", message.getMessageDirection().toString());
    messageMap.put("sentStatus", message.getSentStatus().toString());
    // The key is receiveStatus, even though the getter is getReceivedStatus.
    messageMap.put("receiveStatus", receivedStatusToMap(message.getReceivedStatus()));
    messageMap.put("readReceiptInfo", readReceiptToMap(message.getReadReceiptInfo()));
    messageMap.put("senderUserId", message.getSenderUserId());
    return messageMap;
  }

  /**
   * A null input gives an empty list; otherwise the order follows the input.
   */
  public static ArrayList messageListToList(List<Message> msgList) {
    ArrayList<Object> messageList = new ArrayList<>();
    if (msgList != null) {
      for (Message msg:msgList) {
        messageList.add(messageToMap(msg));
      }
    }
    return messageList;
  }

  /**
   * Flattens the status into five boolean flags. receivedStatus must be non-null.
   */
  private static HashMap receivedStatusToMap(Message.ReceivedStatus receivedStatus) {
    HashMap<String, Object> statusMap = new HashMap<>();
    statusMap.put("isRead",receivedStatus.isRead());
    statusMap.put("isDownload",receivedStatus.isDownload());
    statusMap.put("isListened",receivedStatus.isListened());
    statusMap.put("isMultipleReceive",receivedStatus.isMultipleReceive());
    statusMap.put("isRetrieved",receivedStatus.isRetrieved());
    return statusMap;
  }
  /**
   * Returns an empty map when there is no receipt info. On an exception the keys already added
   * stay: for example, a failure while copying respondents keeps isReceiptRequestMessage and
   * hasRespond but leaves out userIdList.
   */
  private static HashMap readReceiptToMap(ReadReceiptInfo readReceiptInfo){
    HashMap<String,Object> receiptMap = new HashMap<>();
    if(readReceiptInfo == null) {
      return receiptMap;
    }
    try {
      // The key isReceiptRequestMessage comes from isReadReceiptMessage.
      receiptMap.put("isReceiptRequestMessage",readReceiptInfo.isReadReceiptMessage());
      receiptMap.put("hasRespond",readReceiptInfo.hasRespond());
      Map<String, Long> userIdList = readReceiptInfo.getRespondUserIdList();
      // Copies the respondents into a new String-to-Long map. A null or empty source gives an
      // empty userIdList, and a null timestamp fails the unboxing and is caught below.
      Map<String,Long> map = new HashMap<>();
      if (userIdList != null && userIdList.size() > 0) {
        for (Map.Entry<String, Long> entry : userIdList.entrySet()) {
          map.put(entry.getKey(),entry.getValue().longValue());
        }
      }
      receiptMap.put("userIdList",map);
    } catch (Exception e) {
      RLog.e("ReadReceiptInfo", e.getMessage());
    }
    return receiptMap;
  }
  /**
   * Returns null for null content, so the message map then has a null content entry. The user
   * entry is added for any content type, with portraitUri null when absent.
   */
  private static HashMap contentToMap(MessageContent content) {
    HashMap<String,Object> contentMap = new HashMap<String,Object>();
    if(content == null) {
      return null;
    }
    UserInfo userInfo = content.getUserInfo();
    if(userInfo != null) {
      HashMap<String,Object> contentUserInfo = new HashMap<>();
      contentUserInfo.put("id", userInfo.getUserId());
      contentUserInfo.put("name", userInfo.getName());
      contentUserInfo.put("portraitUri",  userInfo.getPortraitUri() == null ? null : userInfo.getPortraitUri().toString());
      contentMap.put("user",contentUserInfo);
    }
    Log.d("convertMessageContent",content.toString());
    if (content instanceof TextMessage) {
      TextMessage textMessage = (TextMessage) content;
      contentMap.put("type","text");
      contentMap.put("content",textMessage.getContent());
      contentMap.put("extra",textMessage.getExtra());
    }else if (content instanceof VoiceMessage) {
      VoiceMessage voiceMessage = (VoiceMessage) content;
      contentMap.put("type","voice");
      // The voice uri is dereferenced, so it must be non-null.
      contentMap.put("uri",voiceMessage.getUri().toString());
      contentMap.put("duration",voiceMessage.getDuration());
      contentMap.put("extra",voiceMessage.getExtra());
    }else if (content instanceof ImageMessage) {
      ImageMessage imageMessage = (ImageMessage) content;
      contentMap.put("type", "image");
      // The local uri takes priority over the remote one. An image with both reports the local
      // uri, and one with neither gets an empty imageUrl.
      if (imageMessage.getLocalUri() != null) {
        contentMap.put("imageUrl", imageMessage.getLocalUri().toString());
      } else if (imageMessage.getRemoteUri() != null) {
        contentMap.put("imageUrl", imageMessage.getRemoteUri().toString());
      } else {
        contentMap.put("imageUrl", "");
      }
      // thumb is an empty string when there is no thumbnail uri.
      contentMap.put("thumb", imageMessage.getThumUri() != null ? imageMessage.getThumUri().toString():"");
      contentMap.put("extra", imageMessage.getExtra());
    }else if (content instanceof LocationMessage) {
      LocationMessage locationMessage = (LocationMessage)content;
      contentMap.put("type", "map");
      // Packs the location into extra as a JSON string whose lng, lat and poi are all strings, the
      // layout mapToMessageContent parses for type map. If building the JSON throws, extra is an
      // empty string.
      JSONObject extra = new JSONObject();
      String extraJson = "";
      try {
        extra.put("lng", String.valueOf(locationMessage.getLng()));
        extra.put("lat", String.valueOf(locationMessage.getLat()));
        extra.put("poi", String.valueOf(locationMessage.getPoi()));
        extraJson = extra.toString();
      } catch (JSONException e) {
        e.printStackTrace();
      }
      contentMap.put("extra", extraJson);
    }else if (content instanceof CommandMessage) {
      CommandMessage command = (CommandMessage)content;
      contentMap.put("type", "notify");
      contentMap.put("name", command.getName());
      contentMap.put("data", command.getData());
    }else if (content instanceof RecallNotificationMessage) {
      RecallNotificationMessage recall = (RecallNotificationMessage)content;
      contentMap.put("type","rcnotify");
      contentMap.put("operatorId",recall.getOperatorId());
    }else if (content instanceof InformationNotificationMessage){
      InformationNotificationMessage notification  = (InformationNotificationMessage)content;
      contentMap.put("type", "info");
      contentMap.put("extra", notification.getExtra());
      contentMap.put("content", notification.getMessage());
    }else{
      contentMap.put("type","unknown");
    }
    return contentMap;
  }
  /**
   * A null input gives an empty list; each conversation goes through conversationToMap.
   */
  public static ArrayList conversationListToList(List<Conversation> conversations) {
    ArrayList<Object> conversationMaps = new ArrayList<>();
    if (conversations != null) {
      for (Conversation conversation:conversations) {
        conversationMaps.add(conversationToMap(conversation));
      }
    }
    return conversationMaps;
  }

  /**
   * The latest message must be non-null because messageToMap dereferences it.
   */
  public static HashMap conversationToMap(Conversation conversation) {
    HashMap<String,Object> conversationMap = new HashMap<>();
    conversationMap.put("title",conversation.getConversationTitle());
    conversationMap.put("type",conversation.getConversationType().getName());
    conversationMap.put("targetId",conversation.getTargetId());
    conversationMap.put("unreadCount",conversation.getUnreadMessageCount());
    conversationMap.put("sentTime",conversation.getSentTime());
    conversationMap.put("isTop",conversation.isTop());
    conversationMap.put("lastMessage",messageToMap(conversation.getLatestMessage()));
    return conversationMap;
  }

  /**
   * Builds sendable content from a Dart map that must contain type. It starts from a text
   * placeholder, so an unrecognised type still yields text content. text and info need content,
   * voice needs uri, duration and base64, and notify needs name and data.
   */
  public static MessageContent mapToMessageContent(HashMap contentMap) {
    String type = contentMap.get("type").toString();
    MessageContent content = TextMessage.obtain("[未知消息]");
    if (type != null) {
      if (type.equals("text")) {
        TextMessage textMessage = TextMessage.obtain(contentMap.get("content").toString());
        if (contentMap.containsKey("extra")) {
          textMessage.setExtra(contentMap.get("extra").toString());
        }
        content = textMessage;
      }else if(type.equals("info")){
        InformationNotificationMessage informationMessage = InformationNotificationMessage.obtain(contentMap.get("content").toString());
        if (contentMap.containsKey("extra")) {
          informationMessage.setExtra(contentMap.get("extra").toString());
        }
        content = informationMessage;
      } else if (type.equals("voice")) {
        // duration passes through toString and then Integer.parseInt, so both 5 and "5" give 5,
        // but 5.0 throws NumberFormatException.
        VoiceMessage voiceMessage = VoiceMessage.obtain(Uri.parse(contentMap.get("uri").toString()), Integer.parseInt(contentMap.get("duration").toString()));
        voiceMessage.setBase64(contentMap.get("base64").toString());
        if (contentMap.containsKey("extra") && (contentMap.get("extra") != null)) {
          voiceMessage.setExtra(contentMap.get("extra").toString());
        }
        content = voiceMessage;
      } else if (type.equals("image")) {
        // Any exception in this block leaves the placeholder text as the result.
        try {
          // The url is percent-decoded first, so %20 becomes a space, and the same uri is used for
          // both uri arguments.
          String imageUrl = URLDecoder.decode(contentMap.get("imageUrl").toString(),"utf8");
          // full is true only when the key exists and its string form equals true, ignoring case;
          // a missing key gives false.
          ImageMessage imageMessage = ImageMessage.obtain(Uri.parse(imageUrl), Uri.parse(imageUrl), contentMap.containsKey("full") && Boolean.parseBoolean(contentMap.get("full").toString()));
          if (contentMap.containsKey("extra")) {
            imageMessage.setExtra(contentMap.get("extra").toString());
          }
          content = imageMessage;
        }catch (Exception e){

        }
      }else if (type.equals("notify")) {
        // Inbound, this type becomes a CommandNotificationMessage, whereas contentToMap maps
        // CommandMessage to notify.
        content = CommandNotificationMessage.obtain(contentMap.get("name").toString(),contentMap.get("data").toString());
      }else if ("map".equals(type)) {
        // extra must be a String, as the cast requires, holding the JSON that contentToMap writes.
        // Keys are read in the order lat, lng, poi, so if lng is missing the parsed lat is kept
        // and lng stays 0.0.
        String extra = (String) contentMap.get("extra");
        double lat = 0.0;
        double lng = 0.0;
        String poi = "";
        try {
          JSONObject json = new JSONObject(extra);
          lat = Double.parseDouble(json.get("lat").toString());
          lng = Double.parseDouble(json.get("lng").toString());
          poi = json.get("poi").toString();
        } catch (JSONException e) {
          e.printStackTrace();
        }
        // This key is imgUri. A missing or empty value gives a null image uri.
        String imgUrl = contentMap.containsKey("imgUri") ? contentMap.get("imgUri").toString() : null;
        content = LocationMessage.obtain(lat, lng, poi, TextUtils.isEmpty(imgUrl) ? null : Uri.parse(imgUrl));
      }
    }
    // User info applies to any type, including the placeholder. A "user" map needs "id" and "name";
    // without "portraitUri" the user has no portrait.
    HashMap contentUserInfo = (HashMap) contentMap.get("user");
    if(contentUserInfo!= null) {
      // A portraitUri value must be a String because of the cast. id and name go through toString,
      // so non-string values are accepted.
      String portraitUrl = (String) contentUserInfo.get("portraitUri");
      Uri portraitUri = null;
      if (portraitUrl != null) {
        portraitUri = Uri.parse(portraitUrl);
      }
      content.setUserInfo(new UserInfo(contentUserInfo.get("id").toString(),contentUserInfo.get("name").toString(),portraitUri));
    }
    return content;
  }
}
