/*
 * Shows a three-button alert asking whether to update an existing saved game, save it as a new
 * one, or skip, and passes the choice to a Callback. Button colours are set once the dialog is
 * shown, and any failure while building or showing it is logged and sent to Crashlytics.
 */
package com.welvavo.chessfimee.savedgames.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.welvavo.chessfimee.R;
import com.welvavo.chessfimee.utils.Log;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class SaveAsNewDialog {
    private static final String TAG = "SaveAsNewDialog";

    public static void create(final Context context, final Callback callback) {
        try {
            final AlertDialog.Builder builder = new AlertDialog.Builder(context);

            // One listener serves all three buttons and switches on which one was pressed:
            // positive goes to onUpdateClick, negative to onNewClick, neutral to onSkipClick. With
            // a null callback, a click just closes the dialog.
            final DialogInterface.OnClickListener listener = (dialog, which) -> {
                switch (which){
                    case AlertDialog.BUTTON_POSITIVE:
                        if(callback != null) {
                            callback.onUpdateClick();
                        }
                        break;
                    case AlertDialog.BUTTON_NEGATIVE:
                        if(callback != null) {
                            callback.onNewClick();
                        }
                        break;
                    case AlertDialog.BUTTON_NEUTRAL:
                        if(callback != null) {
                            callback.onSkipClick();
                        }
                        break;
                }
            };
            builder.setMessage(R.string.update_saved_game_description)
                    .setPositiveButton(R.string.update_available_update, listener)
                    .setNeutralButton(R.string.skip, listener)
                    .setNegativeButton(R.string.new_txt, listener);

            AlertDialog dialog = builder.create();

            // getButton returns the buttons only after the dialog exists on screen, which is why
            // the colouring happens in the show listener.
            dialog.setOnShowListener( dialogInterface -> {

                Button buttonPositive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                Button buttonNeutral = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
                Button buttonNegative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);

                if(buttonNegative != null) {
                    buttonNegative.setTextColor(context.getResources().getColor(R.color.negative_color));
                }

                if(buttonNeutral != null) {
                    buttonNeutral.setTextColor(ContextCompat.getColor(context, R.color.green_light));
                }

                if(buttonPositive != null) {
                    buttonPositive.setTextColor(ContextCompat.getColor(context, R.color.green_light));
                }

            });
            dialog.show();
        }catch (Throwable e){
            Log.e(TAG,"create: ", e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Exactly one of these methods is called for each button press.
     */
    public interface Callback {
        void onUpdateClick();
        void onNewClick();
        void onSkipClick();
    }
}
