package com.welvavo.chessfimee.signin;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.welvavo.chessfimee.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * this class manages a dialog that is displayed when a user is automatically signed out.
 */
public class AutomaticSignOutDialog {
    // callback
    public interface Callback {
        /**
         * Called when the positive button has been clicked
         */
        void onSignInClick();
    }


    /**
     * Creates and shows the automatic sign-out alert dialog.
     *
     * @param context  the current context of the app
     * @param callback notified when the sign-in button is clicked, may be null
     */
    public static void create(final Context context, final Callback callback) {
        // Any failure while building or showing the dialog is reported to Crashlytics and
        // swallowed, so the caller gets no signal and the callback never runs.
        try {
            final AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.CustomAlertDialog);

            // listener that handles the clicks on buttons  of the dialog
            DialogInterface.OnClickListener listener = (dialog, which) -> {
                      // Both buttons share this listener, but only the positive one reaches the
                      // callback; the negative button just closes the dialog.
                      if (which == AlertDialog.BUTTON_POSITIVE) {

                                  if (callback != null) {
                                          callback.onSignInClick();
                                      }

                     }
                 };

            AlertDialog alertDialog = builder.setTitle(R.string.automatic_sign_out_title).
                    setMessage(R.string.automatic_sign_out_description).
                    setPositiveButton(R.string.sign_in, listener).
                    setNegativeButton(R.string.submit_button, listener).create();

            // change the color of the button text
            alertDialog.setOnShowListener(dialog -> {
                // -1 and -2 are the values of BUTTON_POSITIVE and BUTTON_NEGATIVE. The buttons
                // exist only once the dialog is shown, which is why this runs in the show
                // listener.
                Button btnPositive = alertDialog.getButton(-1);
                Button btnNegative = alertDialog.getButton(-2);
                if (btnNegative != null) {
                    btnNegative.setTextColor(context.getResources().getColor(R.color.negative_color));
            }
            if (btnPositive != null) {
                btnPositive.setTextColor(ContextCompat.getColor(context, R.color.green_light));
        }
            });


            // display the dialog
            alertDialog.show();
        } catch (Throwable e) {
            FirebaseCrashlytics.getInstance().recordException(e);

        }
    }
}
