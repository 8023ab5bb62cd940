/*
 * Handles the rate and cancel broadcast actions. Rate stores the user's choice, tracks it and
 * opens the store listing; cancel stores and tracks the refusal. The stored choice later decides
 * how long RateApp waits before asking again. Whatever the action, notification 114 is removed and
 * open system dialogs are asked to close.
 */
package com.welvavo.chessfimee.utils.rate_app;

import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.welvavo.chessfimee.Analytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class RateAppBroadcastReceiver extends BroadcastReceiver
{
    public static final String ACTION_RATE = "rate";
    public static final String ACTION_CANCEL = "cancel";
    private static final String TAG = "RateAppBroadcastReceiver";

    @Override
    public void onReceive(Context context, Intent intent)
    {
        try
        {
            String action = intent.getAction();
            if (action != null)
            {
                switch (action)
                {
                    case ACTION_RATE:
                        performActionRate(context);
                        break;
                    case ACTION_CANCEL:
                        performActionCancel(context);
                        break;
                }
            }

            // Runs for every action, including null or unknown ones, so the notification is
            // dismissed either way.
            final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            notificationManager.cancel(114);
            context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        }
        catch (Throwable ex)
        {
            Log.e(TAG, "onReceive: ", ex);
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    public void performActionRate(Context context)
    {
        Analytics.getInstance().trackRateAppActions("Rated", RateAppPreferenceHelper.getNotificationType(context));
        // This string must match the one RateApp compares in isOverRemindDate to choose the wait
        // after rating.
        RateAppPreferenceHelper.setUserAction(context, "user_action_rated");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.welvavo.chessfimee"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try
        {
            context.startActivity(intent);
        }
        catch (ActivityNotFoundException ex)
        {
            // If no app can open the store link, the failure is recorded and the receiver carries
            // on.
            Log.e(TAG, "performActionRate: ", ex);
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    public void performActionCancel(Context context)
    {
        Analytics.getInstance().trackRateAppActions("Canceled", RateAppPreferenceHelper.getNotificationType(context));
        // Makes RateApp use the canceled wait interval before asking again.
        RateAppPreferenceHelper.setUserAction(context, "user_action_canceled");
    }
}
