/*
 * Shows an AlertDialog with a hidden EditText for the PIN and four boxes that mirror how many
 * characters are typed. create reads the lock state once, so the dialog acts on the state as it
 * was when it opened. Once four characters are in, a text watcher stores a new PIN or checks the
 * stored one, then flips the activity's setting and reports. Every other way of closing the dialog
 * goes through the dismiss listener, which reports the old state.
 */
package com.welvavo.chessfimee.settings;

import android.app.Activity;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.welvavo.chessfimee.BaseActivity;
import com.welvavo.chessfimee.R;
import com.welvavo.chessfimee.SharedKeys;

/**
 * Four-digit PIN for parental control. While the control is on, the stored PIN turns it off and
 * the callback gets lock(false). While it is off, the PIN typed is stored, the control turns on
 * and the callback gets lock(true). Cancelling reports the state unchanged.
 */
public class ParentalControlDialog {

    private static final int PIN_LENGTH = 4;

    private final Activity mActivity;
    private Callback mCallback;
    /**
     * Set only on a confirmed PIN and never reset, so each object should create just one dialog.
     */
    private boolean mIsConfirmed = false;

    public ParentalControlDialog(Activity activity) {
        mActivity = activity;
    }

    public void setOnPinConfirmation(Callback callback) {
        mCallback = callback;
    }

    public void create() {
        // The activity passed in must be a BaseActivity, or this cast throws ClassCastException.
        final BaseActivity activity = (BaseActivity) mActivity;
        final SharedPreferences prefs = activity.getPrefs();
        final boolean isLocked = activity.isParentalControlEnabled();

        final View view = mActivity.getLayoutInflater().inflate(R.layout.dialog_parental_control, null);
        final TextView label = view.findViewById(R.id.PIN_text);
        final EditText pinInput = view.findViewById(R.id.pin_hidden);
        final TextView[] pinViews = {view.findViewById(R.id.pin_first), view.findViewById(R.id.pin_second),
                view.findViewById(R.id.pin_third), view.findViewById(R.id.pin_forth)};
        label.setText(isLocked ? R.string.pin_label_text : R.string.establish_new_pin);

        final AlertDialog dialog = new AlertDialog.Builder(mActivity)
                .setTitle(R.string.parental_control)
                .setView(view)
                .setNegativeButton(R.string.cancel_button, null)
                .create();
        dialog.setOnDismissListener(d -> {
            if (!mIsConfirmed) {
                report(isLocked);
            }
        });

        pinInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each box shows a dot once its digit is typed.
                for (int i = 0; i < PIN_LENGTH; i++) {
                    pinViews[i].setText(i < s.length() ? "\u25CF" : "");
                }
                // Until the fourth character arrives, nothing is stored or checked.
                if (s.length() < PIN_LENGTH) {
                    return;
                }
                String pin = s.toString();
                if (!isLocked) {
                    // With the control off, whatever four characters were typed become the new
                    // PIN, written asynchronously with apply.
                    prefs.edit().putString(SharedKeys.sharedParentalControlPIN, pin).apply();
                } else if (!pin.equals(prefs.getString(SharedKeys.sharedParentalControlPIN, null))) {
                    // A wrong PIN, or no stored PIN at all, shows the error and clears the input.
                    // The clear runs this watcher again, which blanks the boxes and returns early.
                    label.setText(R.string.wrong_pin);
                    s.clear();
                    return;
                }
                activity.setParentalControlEnabled(!isLocked);
                // Set before dismiss so the dismiss listener does not report the old state as
                // well.
                mIsConfirmed = true;
                dialog.dismiss();
                report(!isLocked);
            }
        });

        // Opens the keyboard together with the dialog; requestFocus below then sends the typing
        // into the PIN field.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();
        pinInput.requestFocus();
    }

    private void report(boolean isLock) {
        if (mCallback != null) {
            mCallback.lock(isLock);
        }
    }

    public interface Callback {
        /**
         * isLock tells whether parental control is on after the dialog.
         */
        void lock(boolean isLock);
    }
}
