/*
 * A foreground service that exists to raise process priority. onCreate builds an ongoing,
 * lock-screen-hidden notification that opens DcDoorActivity and starts foreground with
 * notification id 100. onStartCommand returns START_STICKY so the system recreates the service
 * after killing it, and onDestroy removes notification 100 and starts the service again.
 */
package com.dorrevex.dc.parent.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.dorrevex.dc.parent.R;
import com.dorrevex.dc.parent.actions.DcDoorActivity;

/**
 * 前台service，用于提高进程优先级
 */
public class KeepLiveServiceForce extends Service {
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Notification notification = buildNotification(this, "消息通知", "接收消息服务，关闭将无法及时接收学生消息！");
        // Id 100 must match the id cancelled in onDestroy, or the notification would stay after
        // the service ends.
        startForeground(100, notification);
    }

    private Notification buildNotification(Context context, String title, String content) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent notificationIntent = new Intent(context, DcDoorActivity.class);
        // FLAG_IMMUTABLE keeps the intent fixed; request code 0 with the same Intent yields the
        // same PendingIntent each time.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                notificationIntent, PendingIntent.FLAG_IMMUTABLE);

        // The channel id given here must equal the one created below; on Android O and later a
        // notification on a missing channel is not shown.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "Service_Id")
                .setContentIntent(contentIntent)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(content)
                .setVisibility(NotificationCompat.VISIBILITY_SECRET)
                .setOngoing(true)//常驻通知，不可清除
                .setCategory(Notification.CATEGORY_SERVICE)
                .setPriority(NotificationCompat.PRIORITY_MAX);

        // Notification channels exist only from Android O, so older versions rely on the builder's
        // priority and visibility alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // IMPORTANCE_HIGH and secret lock-screen visibility on the channel mirror the
            // builder's priority and visibility, since on O and later the channel settings apply.
            NotificationChannel notificationChannel = new NotificationChannel("Service_Id", "服务常驻通知", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            notificationManager.createNotificationChannel(notificationChannel);
            builder.setChannelId("Service_Id");
        }
        return builder.build();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after the process is killed, with a
        // null intent.
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The API level check only gates the cancel call; cancelling id 100 clears the
        // notification posted by startForeground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancel(100);
        }
        Log.i(KeepLiveServiceForce.class.getName(), "---->onDestroy，前台service被杀死");
        // Starts a new instance right after this one is destroyed, so onCreate runs again and
        // re-posts the notification.
        startService(new Intent(getApplicationContext(), KeepLiveServiceForce.class));
    }
}
