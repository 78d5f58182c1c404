/*
 * Wraps a single NotificationCompat.Builder. The chained setters configure it, and getNotification
 * builds a Notification from it and ORs in the stored flags. sendNotificationCompat does the same
 * and then posts the result through NotificationManager. The builder is created once per instance,
 * so options set for one notification carry over to later ones built by the same object.
 */
package com.fenneto.out.meatprobe.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.fenneto.out.meatprobe.R;

/**
 * 通知工具：链式设置参数，再构建或发送通知。Android O 起使用通知渠道。
 */
public class NotificationUtils extends ContextWrapper {

    /**
     * Used both for the channel created on Android O and later and for the builder, so
     * notifications built here go to that channel.
     */
    public static final String CHANNEL_ID = "meat_probe";

    private final NotificationManager manager;
    private final NotificationCompat.Builder builder;
    /**
     * Bits ORed into Notification.flags after each build. The default of 0 leaves the built flags
     * unchanged.
     */
    private int flags = 0;

    public NotificationUtils(Context context) {
        super(context);
        manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Auto-cancel is on from the start, so tapping a posted notification dismisses it.
        builder = new NotificationCompat.Builder(context, CHANNEL_ID).setAutoCancel(true);
    }

    public NotificationUtils setOngoing(boolean ongoing) {
        builder.setOngoing(ongoing);
        return this;
    }

    public NotificationUtils setTicker(String ticker) {
        builder.setTicker(ticker);
        return this;
    }

    public NotificationUtils setContent(RemoteViews views) {
        builder.setContent(views);
        return this;
    }

    public NotificationUtils setSound(Uri sound) {
        builder.setSound(sound);
        return this;
    }

    public NotificationUtils setPriority(int priority) {
        builder.setPriority(priority);
        return this;
    }

    public NotificationUtils setFlags(int flags) {
        this.flags = flags;
        return this;
    }

    public NotificationUtils setContentIntent(PendingIntent intent) {
        builder.setContentIntent(intent);
        return this;
    }

    /**
     * 构建通知但不发送；notifyId 是它将使用的通知 ID，由调用方（如 startForeground）发送
     */
    public Notification getNotification(int notifyId, String title, String content, int icon) {
        Notification notification = builder.setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(icon)
                .build();
        // Applied after build, so these bits are added to whatever the builder set and never clear
        // any of them.
        notification.flags |= flags;
        return notification;
    }

    public void sendNotificationCompat(int notifyId, String title, String content, int icon) {
        // Posting again with the same notifyId replaces the earlier notification that has that ID.
        manager.notify(notifyId, getNotification(notifyId, title, content, icon));
    }
}
