/*
 * Shows at most one modal message dialog at a time through a static reference. create builds and
 * shows an AlertDialog with an optional title and a single positive button, and close dismisses it
 * and clears the reference. While a dialog from create is still showing, later calls return
 * without showing anything, so their message is dropped.
 */
package com.welvavo.chessfimee.profile;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.welvavo.chessfimee.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class InfoDialog {
    private static AlertDialog alertDialog;

    public static void create(Context context, String message) {
        create(context, null, message);
    }

    public static void create(Context context, String title, String message) {
        try {
            if (alertDialog != null && alertDialog.isShowing()) {
                return;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // Cancel is disabled on the builder and again on the dialog, and touches outside are
            // ignored, so only the button closes it; its empty listener relies on the dialog
            // dismissing itself when a button is pressed.
            builder.setCancelable(false);

            DialogInterface.OnClickListener discardListener = (dialogInterface, i) -> {
            };
            builder.setMessage(message).setPositiveButton(R.string.submit_button, discardListener);

            // A null or empty title leaves the dialog without a title.
            if (!TextUtils.isEmpty(title)) {
                builder.setTitle(title);
            }

            alertDialog = builder.create();
            alertDialog.setOnShowListener(dialog -> {
                Button btnPositive = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);

                Button btnNegative = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                if (btnNegative != null) {
                    btnNegative.setTextColor(context.getResources().getColor(R.color.negative_color));
                }

                if (btnPositive != null) {
                    btnPositive.setTextColor(ContextCompat.getColor(context, R.color.green_light));
                }
            });
            alertDialog.setCancelable(false);
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
        } catch (Throwable e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    public static void close() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }

        alertDialog = null;
    }
}
