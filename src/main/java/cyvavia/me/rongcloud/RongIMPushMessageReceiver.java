/*
 * Push receiver that hands third-party push state to the base class and returns false from both
 * notification hooks without reading the message.
 */
package cyvavia.me.rongcloud;

import android.content.Context;

import io.rong.push.PushType;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

/**
 * Android can instantiate a receiver class only if it is public and has a public no-argument
 * constructor, as this one does.
 */
public final class RongIMPushMessageReceiver extends PushMessageReceiver {

  public RongIMPushMessageReceiver() {
  }

  @Override
  public void  onThirdPartyPushState(PushType pushType, String action, long resultCode) {
    // Delegates to the base implementation with no extra handling.
    super.onThirdPartyPushState(pushType, action, resultCode);
  }

  @Override
  public boolean onNotificationMessageArrived(Context context, PushType pushType,
      PushNotificationMessage pushMessage){
    return false;
  }

  @Override
  public boolean onNotificationMessageClicked(Context context, PushType pushType,
      PushNotificationMessage pushNotificationMessage){
    return false;
  }
}
