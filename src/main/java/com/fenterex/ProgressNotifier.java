/*
 * Posts one download-progress notification under a fixed id, so each call replaces the last one
 * instead of adding another. showNotification builds a new builder, first creating a
 * low-importance channel named after the app's label on Android O and later. It then hands off to
 * update, which sets the title, text, percentage and tap action and posts the notification. update
 * falls back to showNotification while no builder exists, so either method may be called first.
 */
package com.fenterex;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/** Shows the update download's progress as a notification; a tap on it runs the given intent. */
public class ProgressNotifier {
    private static final int NOTIFICATION_ID = 1;
    private final Context context;
    private final NotificationManager manager;
    /**
     * Null until the first showNotification; update checks it to decide whether a channel and
     * builder must be made first.
     */
    private Notification.Builder builder;

    public ProgressNotifier(Context context) {
        this.context = context.getApplicationContext();
        this.manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void showNotification(String title, String text, int progress, Intent intent) {
        String channelId = getClass().getName();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(channelId,
                    context.getApplicationInfo().loadLabel(context.getPackageManager()), NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, channelId);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(context.getApplicationInfo().icon).setOnlyAlertOnce(true);
        update(title, text, progress, intent);
    }

    public void update(String title, String text, int progress, Intent intent) {
        if (builder == null) {
            showNotification(title, text, progress, intent);
            return;
        }
        // Progress is out of a fixed maximum of 100, so callers pass a percentage; a null intent
        // clears the tap action. Request code 0 with FLAG_UPDATE_CURRENT makes a later intent's
        // extras replace those of the earlier pending intent.
        builder.setContentTitle(title).setContentText(text).setProgress(100, progress, false)
                .setContentIntent(intent == null ? null : PendingIntent.getActivity(context, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
