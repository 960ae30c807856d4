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

/**
 * Converts between SDK messages or conversations and plain maps and lists that the Flutter codec
 * can carry. The keys used here are the contract with the Flutter side.
 */
public class RongMessageConverter {
  public static HashMap messageToMap(Message message) {
    HashMap<String, Object> mappingList = new HashMap<>();
    mappingList.put("senderId", message.getSenderUserId());
    mappingList.put("targetId", message.getTargetId());
    // Conversation type is sent by its SDK name. Direction and sent status use the enum's
    // toString.
    mappingList.put("conversationType", message.getConversationType().getName());
    mappingList.put("extra", message.getExtra());
    mappingList.put("messageId", message.getMessageId());
    mappingList.put("receivedTime", message.getReceivedTime());
    mappingList.put("sentTime", message.getSentTime());
    mappingList.put("objectName", message.getObjectName());
    mappingList.put("content", contentToMap(message.getContent()));
    mappingList.put("messageDirection", message.getMessageDirection().toString());
    mappingList.put("sentStatus", message.getSentStatus().toString());
    // The receive status must not be null. Read receipt info may be null, and then yields an empty
    // map.
    mappingList.put("receiveStatus", receivedStatusToMap(message.getReceivedStatus()));
    mappingList.put("readReceiptInfo", readReceiptToMap(message.getReadReceiptInfo()));
    // Repeats senderId under a second key, and both are sent.
    mappingList.put("senderUserId", message.getSenderUserId());
    return mappingList;
  }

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
   * Flattens the receive-status flags into booleans.
   */
  private static HashMap receivedStatusToMap(Message.ReceivedStatus receivedStatus) {
    HashMap<String, Object> mappingList = new HashMap<>();
    mappingList.put("isRead",receivedStatus.isRead());
    mappingList.put("isDownload",receivedStatus.isDownload());
    mappingList.put("isListened",receivedStatus.isListened());
    mappingList.put("isMultipleReceive",receivedStatus.isMultipleReceive());
    mappingList.put("isRetrieved",receivedStatus.isRetrieved());
    return mappingList;
  }
  /**
   * Returns an empty map when there is no receipt info, so readReceiptInfo is always a map.
   */
  private static HashMap readReceiptToMap(ReadReceiptInfo readReceiptInfo){
    HashMap<String,Object> mappingList = new HashMap<>();
    if(readReceiptInfo == null) {
      return mappingList;
    }
    try {
      mappingList.put("isReceiptRequestMessage",readReceiptInfo.isReadReceiptMessage());
      mappingList.put("hasRespond",readReceiptInfo.hasRespond());
      // Copied into a fresh HashMap of user id to Long, so the codec gets a plain map. An empty or
      // null source gives an empty map.
      Map<String, Long> userIdList = readReceiptInfo.getRespondUserIdList();
      Map<String,Long> map = new HashMap<>();
      if (userIdList != null && userIdList.size() > 0) {
        for (Map.Entry<String, Long> entry : userIdList.entrySet()) {
          map.put(entry.getKey(),entry.getValue().longValue());
        }
      }
      mappingList.put("userIdList",map);
    } catch (Exception e) {
      RLog.e("ReadReceiptInfo", e.getMessage());
    }
    return mappingList;
  }
  /**
   * Returns null for null content. Otherwise "type" is one of text, voice, image, map, notify,
   * rcnotify, info or unknown.
   */
  private static HashMap contentToMap(MessageContent content) {
    HashMap<String,Object> mappingList = new HashMap<String,Object>();
    if(content == null) {
      return null;
    }
    UserInfo userInfo = content.getUserInfo();
    if(userInfo != null) {
      // User info goes under "user" for every content type, including unknown ones.
      HashMap<String,Object> contentUserInfo = new HashMap<>();
      contentUserInfo.put("id", userInfo.getUserId());
      contentUserInfo.put("name", userInfo.getName());
      contentUserInfo.put("portraitUri",  userInfo.getPortraitUri() == null ? null : userInfo.getPortraitUri().toString());
      mappingList.put("user",contentUserInfo);
    }
    Log.d("convertMessageContent",content.toString());
    if (content instanceof TextMessage) {
      TextMessage textMessage = (TextMessage) content;
      mappingList.put("type","text");
      mappingList.put("content",textMessage.getContent());
      mappingList.put("extra",textMessage.getExtra());
    }else if (content instanceof VoiceMessage) {
      VoiceMessage voiceMessage = (VoiceMessage) content;
      mappingList.put("type","voice");
      mappingList.put("uri",voiceMessage.getUri().toString());
      mappingList.put("duration",voiceMessage.getDuration());
      mappingList.put("extra",voiceMessage.getExtra());
    }else if (content instanceof ImageMessage) {
      ImageMessage imageMessage = (ImageMessage) content;
      mappingList.put("type", "image");
      // Prefers the local file over the remote URL. With neither, imageUrl is an empty string,
      // never null.
      if (imageMessage.getLocalUri() != null) {
        mappingList.put("imageUrl", imageMessage.getLocalUri().toString());
      } else if (imageMessage.getRemoteUri() != null) {
        mappingList.put("imageUrl", imageMessage.getRemoteUri().toString());
      } else {
        mappingList.put("imageUrl", "");
      }
      // A missing thumbnail also becomes an empty string.
      mappingList.put("thumb", imageMessage.getThumUri() != null ? imageMessage.getThumUri().toString():"");
      mappingList.put("extra", imageMessage.getExtra());
    }else if (content instanceof LocationMessage) {
      LocationMessage mapMessage = (LocationMessage)content;
      mappingList.put("type", "map");
      // Location is sent as a JSON string in "extra", with every value as a string, e.g.
      // {"lng":"116.3","lat":"39.9","poi":"x"}. If building it fails, extra stays "".
      // mapToMessageContent reads the same shape back.
      JSONObject extra = new JSONObject();
      String extraJson = "";
      try {
        extra.put("lng", String.valueOf(mapMessage.getLng()));
        extra.put("lat", String.valueOf(mapMessage.getLat()));
        extra.put("poi", String.valueOf(mapMessage.getPoi()));
        extraJson = extra.toString();
      } catch (JSONException e) {
        e.printStackTrace();
      }
      mappingList.put("extra", extraJson);
    }else if (content instanceof CommandMessage) {
      CommandMessage command = (CommandMessage)content;
      // Command messages go out as "notify". mapToMessageContent turns "notify" into a
      // CommandNotificationMessage, not a CommandMessage.
      mappingList.put("type", "notify");
      mappingList.put("name", command.getName());
      mappingList.put("data", command.getData());
    }else if (content instanceof RecallNotificationMessage) {
      RecallNotificationMessage recall = (RecallNotificationMessage)content;
      mappingList.put("type","rcnotify");
      mappingList.put("operatorId",recall.getOperatorId());
    }else if (content instanceof InformationNotificationMessage){
      InformationNotificationMessage notification  = (InformationNotificationMessage)content;
      mappingList.put("type", "info");
      mappingList.put("extra", notification.getExtra());
      mappingList.put("content", notification.getMessage());
    }else{
      // Unrecognised content still yields a map, holding only "type" and, if present, "user".
      mappingList.put("type","unknown");
    }
    return mappingList;
  }
  /**
   * Null input yields an empty list, never null.
   */
  public static ArrayList conversationListToList(List<Conversation> cList) {
    ArrayList<Object> cvList = new ArrayList<>();
    if (cList != null) {
      for (Conversation conversation:cList) {
        cvList.add(conversationToMap(conversation));
      }
    }
    return cvList;
  }

  /**
   * The latest message is embedded through messageToMap under "lastMessage".
   */
  public static HashMap conversationToMap(Conversation conversation) {
    HashMap<String,Object> mappingList = new HashMap<>();
    mappingList.put("title",conversation.getConversationTitle());
    mappingList.put("type",conversation.getConversationType().getName());
    mappingList.put("targetId",conversation.getTargetId());
    mappingList.put("unreadCount",conversation.getUnreadMessageCount());
    mappingList.put("sentTime",conversation.getSentTime());
    mappingList.put("isTop",conversation.isTop());
    mappingList.put("lastMessage",messageToMap(conversation.getLatestMessage()));
    return mappingList;
  }

  /**
   * Builds SDK content from a Flutter map, and "type" must be present. An unmatched type falls
   * back to a placeholder text message. Each type needs its own keys: text and info need
   * "content"; voice needs "uri", "duration" and "base64"; notify needs "name" and "data".
   */
  public static MessageContent mapToMessageContent(HashMap jsonMap) {
    Object typeValue = jsonMap.get("type");
    String type = typeValue.toString();
    MessageContent content = TextMessage.obtain("[未知消息]");
    if (type != null) {
      if (type.equals("text")) {
        TextMessage textMessage = TextMessage.obtain(jsonMap.get("content").toString());
        if (jsonMap.containsKey("extra")) {
          textMessage.setExtra(jsonMap.get("extra").toString());
        }
        content = textMessage;
      }else if(type.equals("info")){
        InformationNotificationMessage informationMessage = InformationNotificationMessage.obtain(jsonMap.get("content").toString());
        if (jsonMap.containsKey("extra")) {
          informationMessage.setExtra(jsonMap.get("extra").toString());
        }
        content = informationMessage;
      } else if (type.equals("voice")) {
        // duration must parse as an int: 5 or "5" work, but "5.0" throws NumberFormatException.
        VoiceMessage voiceMessage = VoiceMessage.obtain(Uri.parse(jsonMap.get("uri").toString()), Integer.parseInt(jsonMap.get("duration").toString()));
        voiceMessage.setBase64(jsonMap.get("base64").toString());
        if (jsonMap.containsKey("extra") && (jsonMap.get("extra") != null)) {
          voiceMessage.setExtra(jsonMap.get("extra").toString());
        }
        content = voiceMessage;
      } else if (type.equals("image")) {
        // Any exception in this block leaves the placeholder text content in place.
        try {
          // imageUrl is URL-decoded first, so "a%20b.jpg" becomes "a b.jpg" and '+' becomes a
          // space. The same URI serves as thumbnail and local image. "full" defaults to false.
          String imageUrl = URLDecoder.decode(jsonMap.get("imageUrl").toString(),"utf8");
          ImageMessage imageMessage = ImageMessage.obtain(Uri.parse(imageUrl), Uri.parse(imageUrl), jsonMap.containsKey("full") && Boolean.parseBoolean(jsonMap.get("full").toString()));
          if (jsonMap.containsKey("extra")) {
            imageMessage.setExtra(jsonMap.get("extra").toString());
          }
          content = imageMessage;
        }catch (Exception e){

        }
      }else if (type.equals("notify")) {
        CommandNotificationMessage command = CommandNotificationMessage.obtain(jsonMap.get("name").toString(),jsonMap.get("data").toString());
        content = command;
      }else if ("map".equals(type)) {
        // extra must be a String in the shape contentToMap writes. A parse error keeps lat 0.0,
        // lng 0.0 and an empty poi.
        String extra = (String) jsonMap.get("extra");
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
        // The key read is "imgUri". An absent or empty value gives a location with no image URI.
        String imgUrl = jsonMap.containsKey("imgUri") ? jsonMap.get("imgUri").toString() : null;
        LocationMessage mapMessage = LocationMessage.obtain(lat, lng, poi, TextUtils.isEmpty(imgUrl) ? null : Uri.parse(imgUrl));
        content = mapMessage;
      }
    }
    // User info applies to any type, including the placeholder. A "user" map needs "id" and "name";
    // without "portraitUri" the user has no portrait.
    HashMap contentUserInfo = (HashMap) jsonMap.get("user");
    if(contentUserInfo!= null) {
      String imageUrl = (String) contentUserInfo.get("portraitUri");
      Uri imUri = null;
      if (imageUrl != null) {
        imUri = Uri.parse(imageUrl);
      }
      content.setUserInfo(new UserInfo(contentUserInfo.get("id").toString(),contentUserInfo.get("name").toString(),imUri));
    }
    return content;
  }
}
