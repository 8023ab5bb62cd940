/*
 * Receives Firebase Cloud Messaging pushes and turns those that carry a notification payload into
 * a local notification. onMessageReceived logs the sender and any data, then hands the message to
 * sendNotification. sendNotification builds a launch intent carrying every data pair, picks the
 * channel and countdown from the data key visited last, and shows the notification through
 * NotificationUtils. For channels that NotificationUtils reports as foreground, the shown
 * notification also promotes this service to the foreground. Any failure is caught and reported to
 * Crashlytics rather than thrown.
 */
package com.welvavo.chessfimee.firebase;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;

import androidx.annotation.NonNull;

import com.welvavo.chessfimee.LaunchActivity;
import com.welvavo.chessfimee.utils.Log;
import com.welvavo.chessfimee.utils.NotificationUtils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class MessagingService extends FirebaseMessagingService {

    private final String TAG = "MessagingService";

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        // Runs the shared NotificationUtils teardown when the app's task is swiped away, after the
        // framework's own handling.
        NotificationUtils.stopAndKillProcesses(this);
        Log.d(TAG, "onTaskRemoved");
    }

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @SuppressLint("LongLogTag")
    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {

        super.onMessageReceived(remoteMessage);
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        Map<String, String> data = remoteMessage.getData();
        // The data payload is only logged here; it is read again in sendNotification.
        if (data.size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            // A data-only message gets past this check with nothing shown, because only messages
            // with a notification payload reach sendNotification.
            sendNotification(remoteMessage);
        }
    }

    /**
     * Shows Notification from remote message on this device after processing data and intent
     *
     * @param remoteMessage firebase remote message with "notification" data
     */
    private void sendNotification(RemoteMessage remoteMessage) {
        try {
            String title = remoteMessage.getNotification().getTitle();
            String message = remoteMessage.getNotification().getBody();
            Intent intent = new Intent(this, LaunchActivity.class);
            // REORDER_TO_FRONT brings an existing LaunchActivity forward instead of stacking a
            // second copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

            // the last data key selects the notification channel
            String action = "";
            if (remoteMessage.getData() != null) {
                for (Map.Entry<String, String> item : remoteMessage.getData().entrySet()) {
                    // Each data pair becomes a string extra, so LaunchActivity receives the whole
                    // payload and not just the key that picks the channel.
                    intent.putExtra(item.getKey(), item.getValue());
                    action = item.getKey();
                }
            }
            // The countdown stays 0 except for onlineGame, where 300000 ms is five minutes. For
            // data {"onlineGame": "..."} this gives channel onlineGame and a 300000 countdown. An
            // unknown key such as "chat", or empty data (action stays ""), falls to the fallback
            // channel with 0.
            long countDownMills = 0L;
            String channelId = "";
            switch (action) {
                case "onlineGame":
                    countDownMills = 300000L;
                    channelId = "onlineGame";
                    break;
                case "liveStream":
                    channelId = "liveStream";
                    break;
                case "tournament":
                    channelId = "tournament";
                    break;
                case "subscriptions":
                    channelId = "subscriptions";
                    break;
                case "purchaseSuperfastAnalysis":
                    channelId = "purchaseSuperfastAnalysis";
                    break;
                default:
                    channelId = "fcm_fallback_notification_channel";
                    break;
            }

            Notification not = NotificationUtils.showNotification(
                    getApplicationContext(),
                    intent,
                    113,
                    channelId,
                    0,
                    title,
                    message,
                    false,
                    countDownMills);
            // A null result means nothing was shown, so there is nothing to put in the foreground.
            if (not != null) {
                if (NotificationUtils.isForegroundNotification(channelId)) {
                    int notId = 1;
                    // The three-argument startForeground with a service type exists only from API
                    // 29 (Q), so older devices use the two-argument form.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        startForeground(
                                notId,
                                not,
                                ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
                    } else {
                        startForeground(notId, not);
                    }
                }
            }
        } catch (Throwable e) {
            // Throwable is caught so a bad payload or a failed foreground start never escapes
            // onMessageReceived.
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e(TAG, "sendNotification: ", e);
        }
    }

    @Override
    public void onSendError(@NonNull String msgId, @NonNull Exception e) {
        super.onSendError(msgId, e);
        Log.e(TAG, "onSendError", e);
        // Only a breadcrumb log is written, not a recorded exception, and it pairs the message id
        // with the error text.
        FirebaseCrashlytics.getInstance().log(String.format("%s %s", msgId, e.getMessage()));
    }
}
