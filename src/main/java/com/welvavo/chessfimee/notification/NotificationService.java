/*
 * Started service that shows a notification built from the start intent's extras. When
 * NotificationUtils treats the channel as a foreground channel, the service promotes itself to a
 * foreground service with that notification. Callers pass the target activity class, text, ongoing
 * flag, priority and channel through the EXTRA_ keys. The channel and notification id are kept in
 * static fields so onDestroy can cancel the notification posted by the last start, and removing
 * the app's task hands off to NotificationUtils.stopAndKillProcesses.
 */
package com.welvavo.chessfimee.notification;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import com.welvavo.chessfimee.MainActivity;
import com.welvavo.chessfimee.R;
import com.welvavo.chessfimee.utils.Log;
import com.welvavo.chessfimee.utils.NotificationUtils;

public class NotificationService extends Service {

    private final static String TAG = "NotificationService";
    /**
     * Stays 0 until the first onStartCommand sets it; onDestroy reads it to cancel the
     * notification.
     */
    private static int NOTIFICATION_ID;
    /**
     * Static, so a channel passed once is kept for later starts of this service that omit the
     * extra.
     */
    private static String CHANNEL_ID = "fcm_fallback_notification_channel";

    public static final String EXTRA_CLASS = "class";
    public static final String EXTRA_DESCRIPTION = "description";
    public static final String EXTRA_IS_ONGOING = "is_ongoing";
    public static final String EXTRA_PRIORITY = "priority";
    public static final String EXTRA_CHANNEL = "channel";

    @Override
    public void onCreate() {
    }

    /**
     * If the intent or its extras are null, the exception is caught and the defaults above stay.
     * When the extras exist, a missing class key keeps MainActivity; each other missing key reads
     * as null, false or 0 instead of the default.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "onStartCommand");
        Class<?> clazz = MainActivity.class;

        int priority = 0;
        boolean isOngoing = false;
        String description = getString(R.string.app_running_notification);
        try {
            Bundle bundle = intent.getExtras();
            // A value that is not a Class throws ClassCastException here, and the catch then
            // leaves every field at its default. A throw on a later line keeps the values already
            // read.
            clazz = (Class<?>) bundle.getSerializable(EXTRA_CLASS);
            if (clazz == null) {
                clazz = MainActivity.class;
            }
            description = bundle.getString(EXTRA_DESCRIPTION);
            isOngoing = bundle.getBoolean(EXTRA_IS_ONGOING);
            priority = bundle.getInt(EXTRA_PRIORITY);
            if (bundle.containsKey(EXTRA_CHANNEL)) {
                // Overwritten only when the key exists, but a key mapped to null stores null.
                CHANNEL_ID = bundle.getString(EXTRA_CHANNEL);
            }
        } catch (Throwable t) {
            Log.e(TAG, "onStartCommand", t);
        }
        final Context context = this;
        NOTIFICATION_ID = 112;
        Notification notification = NotificationUtils.showNotification(context, new Intent(context, clazz), NOTIFICATION_ID, CHANNEL_ID, priority, getString(R.string.app_name), description, isOngoing, 0);

        // Promotion to the foreground needs both a built notification and a channel that
        // NotificationUtils marks as foreground.
        if (null != notification && NotificationUtils.isForegroundNotification(CHANNEL_ID)) {
            final int foregroundServiceId = 1;
            // From Android Q, startForeground can declare the foreground service type, and data
            // sync is passed here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                startForeground(foregroundServiceId, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
            } else {
                startForeground(foregroundServiceId, notification);
            }
        }
        // If the system kills the process, the service is not restarted unless new start intents
        // are pending.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means binding is not supported; the service works only through start
        // requests.
        Log.i(TAG, "onBind " + intent.getStringExtra(EXTRA_DESCRIPTION));
        return null;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Runs when the user removes the app's task from recents.
        super.onTaskRemoved(rootIntent);
        Log.i(TAG, "onTaskRemoved");
        NotificationUtils.stopAndKillProcesses(this);
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy");
        // Uses the id and channel from the most recent start, so it cancels the notification
        // posted then.
        NotificationUtils.cancelNotification(this, NOTIFICATION_ID, CHANNEL_ID);
        super.onDestroy();
    }
}
