// Stand-in for the RongCloud push SDK's RongPushClient: posts a local notification whose tap is
// broadcast to the app's PushMessageReceiver (action io.rong.push.intent.MESSAGE_CLICKED).
package io.rong.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import io.rong.push.notification.PushNotificationMessage;

/**
 * ConversationType has only PRIVATE here, while the SDK's enum also has group, system and other
 * conversation types.
 */
public class RongPushClient {
    public static final String MESSAGE_CLICKED = "io.rong.push.intent.MESSAGE_CLICKED";
    private static final String CHANNEL_ID = "rc_notification";

    public enum ConversationType { PRIVATE }

    public static void sendNotification(Context context, PushNotificationMessage message, int notificationId) {
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Messages", NotificationManager.IMPORTANCE_DEFAULT));
        Intent clicked = new Intent(MESSAGE_CLICKED).setPackage(context.getPackageName())
                .putExtra("pushType", PushType.RONG).putExtra("message", message);
        Notification notification = new Notification.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(message.getPushTitle())
                .setContentText(message.getPushContent())
                .setContentIntent(PendingIntent.getBroadcast(context, notificationId, clicked,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .setAutoCancel(true)
                .build();
        manager.notify(notificationId, notification);
    }
}
