package com.welvavo.chessfimee.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Process;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.welvavo.chessfimee.R;

/**
 * Builds and shows the app's notifications, one channel per kind. Notifications are posted with
 * their channel id as tag, so cancelling needs both the id and the channel.
 */
public class NotificationUtils {
    private static final String TAG = "NotificationUtils";

    /**
     * The channel of the running-engine notification. A service that shows it stays in the
     * foreground, so the analysis goes on in the background.
     */
    public static final String CHANNEL_ANALYSIS = "analysis_notification";

    public static boolean isForegroundNotification(String channelId) {
        return CHANNEL_ANALYSIS.equals(channelId);
    }

    /**
     * Builds the notification that opens intent when tapped. A foreground notification is only
     * returned, for the caller's startForeground; any other is also posted. A countdown of more
     * than 0 ms shows a chronometer running down to zero and removes the notification then.
     * Returns null when it could not be built.
     */
    public static Notification showNotification(Context context, Intent intent, int id, String channelId, int priority,
                                                String title, String message, boolean isOngoing, long countDownMills) {
        try {
            createChannel(context, channelId, priority);
            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flags |= PendingIntent.FLAG_IMMUTABLE;
            }
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setPriority(priority)
                    .setOngoing(isOngoing)
                    .setAutoCancel(!isOngoing)
                    .setContentIntent(PendingIntent.getActivity(context, id, intent, flags));
            if (countDownMills > 0) {
                builder.setWhen(System.currentTimeMillis() + countDownMills)
                        .setUsesChronometer(true)
                        .setChronometerCountDown(true)
                        .setTimeoutAfter(countDownMills);
            }
            Notification notification = builder.build();
            if (!isForegroundNotification(channelId)) {
                NotificationManagerCompat.from(context).notify(channelId, id, notification);
            }
            return notification;
        } catch (Throwable e) {
            Log.e(TAG, "showNotification: " + channelId, e);
            return null;
        }
    }

    /**
     * Channels exist from Android 8. Their names are those shown in the system settings; priority 1
     * or more makes a channel of high importance.
     */
    private static void createChannel(Context context, String channelId, int priority) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        int nameId;
        switch (channelId) {
            case CHANNEL_ANALYSIS:
                nameId = R.string.notification_analysis;
                break;
            case "onlineGame":
                nameId = R.string.notification_online_game;
                break;
            case "liveStream":
                nameId = R.string.notification_live_stream;
                break;
            case "tournament":
                nameId = R.string.notification_tournament;
                break;
            default:
                nameId = R.string.notification_other;
                break;
        }
        context.getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(channelId,
                context.getString(nameId), priority > 0 ? NotificationManager.IMPORTANCE_HIGH : NotificationManager.IMPORTANCE_DEFAULT));
    }

    public static void cancelNotification(Context context, int id, String channelId) {
        NotificationManagerCompat.from(context).cancel(channelId, id);
    }

    public static void cancelAllNotifications(Context context) {
        NotificationManagerCompat.from(context).cancelAll();
    }

    /**
     * Called when the user removes the app's task: the notifications go, the service stops and
     * the app's process ends, with any engine still running in it.
     */
    public static void stopAndKillProcesses(Service service) {
        cancelAllNotifications(service);
        service.stopSelf();
        Process.killProcess(Process.myPid());
    }
}
