/*
 * The foreground service of an ongoing call: shows the call notification from the intent's title
 * and text, with a hang-up action that stops the service.
 */
package com.tvoetonebe.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

/**
 * Runs the ongoing-call notification as a foreground service. Each start intent either carries
 * ACTION_HANG_UP, which stops the service, or carries the "title", "text" and "hangUp" extras that
 * build a low-importance call notification. The notification's hang-up button is a PendingIntent
 * that starts this same service with ACTION_HANG_UP, so tapping it lands in the first branch of
 * onStartCommand. Both paths return START_NOT_STICKY, so the system does not recreate the service
 * after killing it.
 */
public class CallService extends Service {
    static final String CHANNEL_ID = "call";
    static final String ACTION_HANG_UP = "com.tvoetonebe.app.HANG_UP";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (ACTION_HANG_UP.equals(intent.getAction())) {
            stopSelf();
            return START_NOT_STICKY;
        }
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager.class).createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "Calls", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        // Request code 0 with the same action resolves to the same PendingIntent on every start,
        // and FLAG_IMMUTABLE is required on API 31 and later.
        PendingIntent hangUp = PendingIntent.getService(this, 0,
                new Intent(this, CallService.class).setAction(ACTION_HANG_UP), PendingIntent.FLAG_IMMUTABLE);
        Notification notification = builder
                .setSmallIcon(android.R.drawable.sym_action_call)
                .setContentTitle(intent.getStringExtra("title"))
                .setContentText(intent.getStringExtra("text"))
                .setCategory(Notification.CATEGORY_CALL)
                .setOngoing(true)
                .addAction(new Notification.Action.Builder(android.R.drawable.ic_menu_close_clear_cancel, intent.getStringExtra("hangUp"), hangUp).build())
                .build();
        // The fixed id 1 means a later start with new extras replaces the shown notification
        // instead of adding a second one.
        startForeground(1, notification);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
