/*
 * Shows a save dialog with a text field prefilled with a board name. Pressing save passes the
 * edited text to a Callback, and pressing cancel closes the dialog. The keyboard is asked to
 * appear with the dialog, button colours are set once it is shown, and any failure is sent to
 * Crashlytics.
 */
package com.welvavo.chessfimee.savedgames.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.welvavo.chessfimee.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class SaveFenDialog {
    public void create(final Context context, final String name, final Callback callback) {
        try {
            final View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.dialog_save_board, null);

            final EditText editText = view.findViewById(R.id.editTextSaveEvent);
            editText.setText(name);
            editText.setText(name);
            // Moves the cursor to the end of the prefilled name, so typing adds to it instead of
            // replacing it.
            editText.setSelection(editText.getText().length());

            // Save hands over whatever text the field holds at that moment, which may be empty.
            // Cancel closes the dialog without calling the callback.
            final DialogInterface.OnClickListener listener = (dialog, which) -> {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        if (callback != null) {
                            callback.onPositiveButtonClick(editText.getText().toString());
                        }
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.cancel();
                        break;
                }
            };
            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.action_save_board)
                    .setView(view)
                    .setPositiveButton(R.string.save, listener)
                    .setNegativeButton(R.string.cancel_button, listener);

            final AlertDialog dialog = builder.create();
            // Asks for the soft keyboard to be visible when the dialog opens, so the name can be
            // edited at once.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            dialog.setOnShowListener(dialogInterface -> {

                final Button buttonPositive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                final Button buttonNegative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);

                if (buttonPositive != null) {
                    buttonPositive.setTextColor(ContextCompat.getColor(context, R.color.green_light));
                }

                if (buttonNegative != null) {
                    buttonNegative.setTextColor(ContextCompat.getColor(context, R.color.negative_color));
                }
            });
            dialog.show();
        } catch (Throwable e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Gets the name as the user typed it. It is not trimmed or checked.
     */
    public interface Callback {
        void onPositiveButtonClick(String name);
    }
}
