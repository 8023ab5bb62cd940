/*
 * Shows a non-cancellable dialog that offers an engine update, with a "never ask again" checkbox.
 * The user's choice is reported through Callback: onUpdate for the positive button, or onCancel
 * with the checkbox state for the negative one. The static alertDialog keeps a second dialog from
 * opening while one is showing. isDisplayedForCurrentSession is set once a dialog has been shown,
 * for other code to read.
 */
package com.welvavo.chessfimee.engine;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.welvavo.chessfimee.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class UpdateEngineDialog {
    private static final String TAG = UpdateEngineDialog.class.getSimpleName();

    public static boolean isDisplayedForCurrentSession;
    private static AlertDialog alertDialog;

    public static void create(Context context, Callback callback) {
        try {
            // While a dialog is showing, a new call returns at once and its callback is never
            // invoked.
            if (alertDialog != null && alertDialog.isShowing()) return;

            LinearLayout container = new LinearLayout(context);
            // getDimension returns pixels for the current density, and the int cast drops the
            // fraction.
            int paddingTop = (int) context.getResources().getDimension(R.dimen.margin_8dp);
            int paddingLeft = (int) context.getResources().getDimension(R.dimen.margin_16dp);
            container.setPadding(paddingLeft, paddingTop, paddingLeft, 0);
            final CheckBox neverAskAgain = new CheckBox(context);
            neverAskAgain.setText(R.string.never_ask_again);
            container.addView(neverAskAgain);

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCancelable(false);

            // One listener serves both buttons; the checkbox is read at click time, so onCancel
            // gets its final state.
            DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        callback.onUpdate();
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        callback.onCancel(neverAskAgain.isChecked());
                        break;
                }
            };

            builder.setTitle(R.string.update_available_title)
                .setMessage(R.string.update_engine_available_description)
                .setView(container)
                .setPositiveButton(R.string.update_available_update, dialogClickListener)
                .setNegativeButton(R.string.cancel_button, dialogClickListener);

            alertDialog = builder.create();
            // With both the builder and the dialog non-cancellable and outside touches ignored,
            // only the two buttons close it.
            alertDialog.setCancelable(false);
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
            // Set only after show succeeds; any exception above is recorded and swallowed, leaving
            // the flag unchanged.
            isDisplayedForCurrentSession = true;
        } catch (Throwable e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public interface Callback {
        void onUpdate();
        void onCancel(boolean neverAskAgain);
    }
}
