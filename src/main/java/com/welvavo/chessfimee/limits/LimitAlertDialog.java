package com.welvavo.chessfimee.limits;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.welvavo.chessfimee.BaseActivity;
import com.welvavo.chessfimee.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Tells the user that a monthly limit is reached or that a plan is needed, and offers sign-in to
 * guests and the plans to signed-in users.
 */
public class LimitAlertDialog {

    public enum EType {
        YoutubePlayPressed,
        ProVideoPlayPressed,
        SubscribeToPlayProVideo,
        SubscribeToPlayYoutubeVideo,
        SubscribeToContinueAnalysis
    }

    private static AlertDialog alertDialog;

    /**
     * May be called from the web view's JavaScript thread, so the work is posted to the UI thread.
     * A call while a limit dialog is open is dropped.
     */
    public static void showDialogByTypeIfNeeded(final Activity activity, final EType type) {
        activity.runOnUiThread(() -> {
            try {
                if (alertDialog != null && alertDialog.isShowing()) return;

                final BaseActivity baseActivity = (BaseActivity) activity;
                String message;
                switch (type) {
                    case YoutubePlayPressed:
                        // Shown to guests whose monthly videos are used up; the limit renews.
                        message = activity.getString(R.string.reached_monthly_limit_of_video_search) + " "
                                + activity.getString(R.string.reached_monthly_limit_subscription_will_renewed,
                                LimitManager.getInstance().getRenewedDateStr());
                        break;
                    case ProVideoPlayPressed:
                        if (hasProVideoViews()) return;
                        message = activity.getString(R.string.reached_monthly_limit_of_video_search);
                        break;
                    case SubscribeToContinueAnalysis:
                        message = activity.getString(R.string.reached_monthly_limit_of_analysis);
                        break;
                    default:
                        message = activity.getString(R.string.please_subscribe_to_one_of_our_plans);
                        break;
                }

                final boolean isRegistered = baseActivity.isUserRegistered();
                alertDialog = new AlertDialog.Builder(activity)
                        .setMessage(message)
                        .setPositiveButton(isRegistered ? R.string.upgrade : R.string.sign_in, (dialog, which) -> {
                            if (isRegistered) {
                                baseActivity.switchToSubscriptionsActivity();
                            } else {
                                baseActivity.switchToSignInActivity();
                            }
                        })
                        .setNegativeButton(R.string.cancel_button, null)
                        .create();
                alertDialog.show();
            } catch (Throwable e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        });
    }

    /**
     * Account holders have the server's remaining count ("0" or none means used up). A guest's
     * play is counted here against the guest's monthly limit.
     */
    private static boolean hasProVideoViews() {
        if (BaseActivity.USER_INFO == null) {
            return LimitManager.getInstance().checkProVideoAvailable();
        }
        String proVideo = BaseActivity.USER_INFO.getLimits() != null ? BaseActivity.USER_INFO.getLimits().getProVideo() : null;
        return proVideo != null && !"0".equals(proVideo);
    }
}
