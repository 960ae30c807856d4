// Stand-in for the RongCloud push SDK's PushMessageReceiver: hands arrived and clicked pushes to the
// app's hooks; a click the hook leaves alone opens the app.
package io.rong.push.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import io.rong.push.PushType;
import io.rong.push.RongPushClient;

/**
 * The result of onNotificationMessageArrived is ignored here, while in the SDK returning true
 * stops its default notification from being shown.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {
    private static final String TAG = "PushMessageReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        PushType pushType = (PushType) intent.getSerializableExtra("pushType");
        PushNotificationMessage message = (PushNotificationMessage) intent.getSerializableExtra("message");
        if (!RongPushClient.MESSAGE_CLICKED.equals(intent.getAction())) {
            onNotificationMessageArrived(context, pushType, message);
        } else if (!onNotificationMessageClicked(context, pushType, message)) {
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (launch != null) context.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    public void onThirdPartyPushState(PushType pushType, String action, long resultCode) {
        Log.d(TAG, "push state " + pushType + " " + action + " " + resultCode);
    }

    public abstract boolean onNotificationMessageArrived(Context context, PushType pushType, PushNotificationMessage message);

    public abstract boolean onNotificationMessageClicked(Context context, PushType pushType, PushNotificationMessage message);
}
