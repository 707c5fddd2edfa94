/*
 * Turns a broadcast carrying response, comments and user_id extras into a notification that opens
 * the app when tapped. onReceive decodes the launcher icon and copies the extras into fields.
 * setDataForSimpleNotification builds the notification from those fields, and sendNotification
 * attaches a SplashActivity launch intent and posts it. The three steps must run in that order,
 * because each one reads fields that the step before it set.
 */
package com.org.adscash;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.org.adscash.activity.SplashActivity;

public class MyAlarmReceiver extends BroadcastReceiver {
    private Bitmap icon;
    private NotificationCompat.Builder notificationBuilder;
    private NotificationManager notificationManager;
    /**
     * Incremented before each post, so the first id the app's process uses is 1. Static, as the
     * system makes a new receiver for each broadcast.
     */
    private static int currentNotificationID = 0;
    private String name, response, comments,userId;

    @Override
    public void onReceive(Context context, Intent intent) {
        icon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // getExtras() returns null when the intent has no extras, so a broadcast without them
        // makes onReceive throw here.
        name = intent.getExtras().getString("name");
        response = intent.getExtras().getString("response");
        comments = intent.getExtras().getString("comments");
        userId=intent.getExtras().getString("user_id");

        setDataForSimpleNotification(context);
    }

    private void setDataForSimpleNotification(Context context) {

        // The title joins the app name and the response with a hyphen, so response "Approved"
        // gives "<app name>-Approved". The comments text is used both as the collapsed text and as
        // the expanded big text.
        notificationBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(icon)
                .setContentTitle(context.getString(R.string.app_name)+"-"+response)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(comments))
                .setContentText(comments);

        sendNotification(context);
    }

    //send Notification
    private void sendNotification(Context context) {
        Intent notificationIntent = new Intent(context, SplashActivity.class);
        notificationIntent.putExtra("from_push_notification", true);
        notificationIntent.putExtra("user_id", userId);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
        // PendingIntent, and its extras are replaced by the latest user_id.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.setContentIntent(contentIntent);
        Notification notification = notificationBuilder.build();
        // Flags are OR-ed in after build, so the builder's own flags are kept. Auto-cancel
        // dismisses the notification when it is tapped.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults |= Notification.DEFAULT_SOUND;
        currentNotificationID++;
        int notificationId = currentNotificationID;

        if (notificationId == Integer.MAX_VALUE - 1)
            notificationId = 0;

        // Posting with an id that is already shown replaces that notification instead of adding a
        // second one.
        notificationManager.notify(notificationId, notification);
    }
}
