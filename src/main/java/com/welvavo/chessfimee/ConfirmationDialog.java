/*
 * Shows an AlertDialog for a yes/no or single-button confirmation. It calls the callback only on
 * the positive button, and calls the optional cancel callback when the dialog is cancelled by back
 * press or an outside touch. The three shorter create overloads fill in defaults and call the full
 * one. Any failure, including a context that is not an Activity, is recorded in Crashlytics and
 * not thrown.
 */
package com.welvavo.chessfimee;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.welvavo.chessfimee.utils.Log;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class ConfirmationDialog {
    public interface Callback {
        void onPositiveButtonClick();
    }

    public interface CancelCallback {
        void onOutsideDialogClick();
    }

    public static void create(Context context, String title, String msg, boolean isNegativeEnabled, Callback callback, CancelCallback cancelCallback, String positiveButtonTitle) {

        try {
            // The context is cast to Activity, and nothing is shown if that activity is finishing;
            // a non-Activity context throws ClassCastException, which the catch records.
            if(((Activity)context).isFinishing()) {
                return;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.CustomAlertDialog);

            // One listener serves both buttons; the negative button only closes the dialog.
            DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
                if (which == DialogInterface.BUTTON_POSITIVE && callback != null)
                    callback.onPositiveButtonClick();
            };

            if (title != null)
                builder.setTitle(title);
            if (msg != null)
                builder.setMessage(msg);

            if (isNegativeEnabled) {

                builder.setPositiveButton(R.string.yes_button, dialogClickListener)
                        .setNegativeButton(R.string.no_button, dialogClickListener);
            } else {
                builder.setPositiveButton(R.string.submit_button, dialogClickListener);
            }
            // Setting the positive button again replaces the earlier yes or submit label and keeps
            // the same listener.
            if (positiveButtonTitle != null)
                builder.setPositiveButton(positiveButtonTitle, dialogClickListener);


            AlertDialog alert = builder.create();
            // Colors are applied once the dialog shows, because getButton returns null before
            // that; the null checks cover the single-button case, which has no negative button.
            alert.setOnShowListener(dialog -> {
                Button negBtn = alert.getButton(AlertDialog.BUTTON_NEGATIVE);
                Button posBtn = alert.getButton(AlertDialog.BUTTON_POSITIVE);

                if(negBtn != null)
                    negBtn.setTextColor(context.getResources().getColor(R.color.negative_color));

                if(posBtn != null)
                    posBtn.setTextColor(ContextCompat.getColor(context, R.color.green_light));
            });

            // Cancel fires on back press or an outside touch, not on button clicks, which dismiss
            // without cancelling.
            if (cancelCallback != null) {
                alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        Log.i("ChessCamera", "onCancelListener was called");
                        cancelCallback.onOutsideDialogClick();
                    }
                });
            }

            alert.setCancelable(true);
            // set the alert to be outside cancelable
            alert.setCanceledOnTouchOutside(true);

            alert.show();
        } catch (Throwable e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Titled yes/no dialog with the default button labels.
     */
    public static void create(Context context, String title, String msg, Callback callback, CancelCallback cancelCallback) {
        create(context, title, msg, true, callback, cancelCallback, null);
    }

    /**
     * No title; isNegativeEnabled chooses between yes/no and a single submit button.
     */
    public static void create(Context context, String msg, boolean isNegativeEnabled, Callback callback, CancelCallback cancelCallback) {
        create(context, null, msg, isNegativeEnabled, callback, cancelCallback, null);
    }

    /**
     * Custom positive label; note that the argument order differs from the full method.
     */
    public static void create(Context context, String title, String msg, String positiveButtonTitle, boolean isNegativeEnabled, Callback callback, CancelCallback cancelCallback) {
        create(context, title, msg, isNegativeEnabled, callback, cancelCallback, positiveButtonTitle);
    }
}
