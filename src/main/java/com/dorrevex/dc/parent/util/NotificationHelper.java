/*
 * Builds notifications on one channel and posts them under the notifyId given at construction.
 * Both public methods start from newBuilder, which sets the small icon, ticker, tap intent,
 * auto-cancel, timestamp and sound, vibration and light defaults. Each then adds either an
 * inbox-style list of lines or a custom RemoteViews layout.
 */
package com.dorrevex.dc.parent.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.dorrevex.dc.parent.R;

import java.util.ArrayList;

/**
 * Posts the app's message notifications under one id: a later notification with the same id
 * replaces the earlier one.
 */
public class NotificationHelper {

    /**
     * This is one fixed channel for every instance. It is created in the constructor on Android 8
     * and later, and the builder always names it.
     */
    private static final String CHANNEL_ID = "dc_parent_messages";

    private final Context context;
    private final int notifyId;
    private final NotificationManager manager;

    public NotificationHelper(Context context, int notifyId) {
        this.context = context;
        this.notifyId = notifyId;
        this.manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26. Creating one whose id already exists updates its name
        // and keeps the importance the user may have changed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.notification_channel_messages), NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    /** Inbox style: one line each, under the given title and summary. */
    public void notify_mailbox(PendingIntent pendingIntent, int smallIcon, int largeIcon, ArrayList<String> lines,
                               String ticker, String title, String content, boolean sound, boolean vibrate, boolean lights) {
        NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle().setBigContentTitle(title);
        // Each string becomes one row of the expanded view; the collapsed view shows the title and
        // content. lines must not be null.
        for (String line : lines) {
            style.addLine(line);
        }
        // The large icon is decoded from the resource again on every call.
        NotificationCompat.Builder builder = newBuilder(pendingIntent, smallIcon, ticker, sound, vibrate, lights)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIcon))
                .setContentTitle(title)
                .setContentText(content)
                .setStyle(style);
        // Reusing notifyId replaces any notification of this helper that is still shown.
        manager.notify(notifyId, builder.build());
    }

    /** The notification shows the given custom view. */
    public void notify_customview(RemoteViews remoteViews, PendingIntent pendingIntent, int smallIcon, String ticker,
                                  boolean sound, boolean vibrate, boolean lights) {
        // setContent gives the collapsed notification the custom layout in place of the standard
        // one.
        NotificationCompat.Builder builder = newBuilder(pendingIntent, smallIcon, ticker, sound, vibrate, lights)
                .setContent(remoteViews);
        manager.notify(notifyId, builder.build());
    }

    private NotificationCompat.Builder newBuilder(PendingIntent pendingIntent, int smallIcon, String ticker,
                                                  boolean sound, boolean vibrate, boolean lights) {
        // The flags are ORed together: sound and lights give DEFAULT_SOUND | DEFAULT_LIGHTS = 1 |
        // 4 = 5. From Android 8 on, the channel's settings decide these instead.
        int defaults = 0;
        if (sound) defaults |= Notification.DEFAULT_SOUND;
        if (vibrate) defaults |= Notification.DEFAULT_VIBRATE;
        if (lights) defaults |= Notification.DEFAULT_LIGHTS;
        // With auto-cancel, a tap removes the notification as it fires the pending intent.
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(smallIcon)
                .setTicker(ticker)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
                .setDefaults(defaults);
    }
}
