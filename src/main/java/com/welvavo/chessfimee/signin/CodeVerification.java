/*
 * Drives a six-box numeric code entry: each box holds one digit, typing moves focus forward,
 * Delete clears a box and steps back, and filling the last box hands the joined code to the
 * callback. The constructor looks up the boxes, clears them, and then attaches this object as key
 * listener plus one text watcher per box. The watchers split multi-character input across
 * neighbouring boxes and call checkCode once the sixth box holds a digit. getInputCode reads all
 * boxes left to right.
 */
package com.welvavo.chessfimee.signin;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatEditText;

import com.welvavo.chessfimee.R;
import com.welvavo.chessfimee.utils.Utils;

public class CodeVerification implements View.OnKeyListener {
    private final Context mContext;
    /**
     * Must equal the number of box ids looked up in initViews, since the loops index the array
     * from 0 up to this value.
     */
    public static final int MAX_CODE_LENGTH = 6;

    private AppCompatEditText[] mEditCodeViews;
    private final View mParentView;
    private final OnCodeCallback mCodeCallback;

    private static final String TAG = CodeVerification.class.getSimpleName();

    public CodeVerification(Context context, View parentView, OnCodeCallback codeCallback) {
        mParentView = parentView;
        mCodeCallback = codeCallback;
        mContext = context;
        initViews();
    }

    private void initViews() {
        // The casts assume each id resolves to an AppCompatEditText in the parent layout, and the
        // array order defines the digit order in the code.
        mEditCodeViews = new AppCompatEditText[]{(AppCompatEditText) mParentView.findViewById(R.id.editCode1),
                (AppCompatEditText) mParentView.findViewById(R.id.editCode2),
                (AppCompatEditText) mParentView.findViewById(R.id.editCode3),
                (AppCompatEditText) mParentView.findViewById(R.id.editCode4),
                (AppCompatEditText) mParentView.findViewById(R.id.editCode5),
                (AppCompatEditText) mParentView.findViewById(R.id.editCode6)};

        for (AppCompatEditText editView : mEditCodeViews) {
            // The raw type only asks the keyboard for digits; it installs no digits-only key
            // listener.
            editView.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        }

        Utils.showSoftKeyboard(mContext, mEditCodeViews[0]);
        // Clearing runs before any listener is attached, so resetting the text fires no watcher.
        setToInitialFocus();
        setPINListeners();
    }

    private void checkCode() {
        try {
            String pin = getInputCode();
            Log.i(TAG, "checkCode: " + pin);
            // Any exception from the callback is logged and swallowed, so a failing handler does
            // not escape the text watcher that called it.
            mCodeCallback.call(pin);

        } catch (Throwable e){
            Log.e(TAG, "checkCode: ", e);

        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Only key-down is handled, so one press acts once; the key-up of the same press
            // passes through.
            if (keyCode == KeyEvent.KEYCODE_DEL) {

                int idx;
                int vId = v.getId();
                if (vId == R.id.editCode1) {
                    idx = 0;
                } else if (vId == R.id.editCode2) {
                    idx = 1;
                } else if (vId == R.id.editCode3) {
                    idx = 2;
                } else if (vId == R.id.editCode4) {
                    idx = 3;
                } else if (vId == R.id.editCode5) {
                    idx = 4;
                } else if (vId == R.id.editCode6) {
                    idx = 5;
                } else {
                    // Views other than the six boxes are ignored.
                    return false;
                }

                Log.i(TAG, "onKey: clearEditText pos = " + idx);
                // The current box is cleared even if it is already empty, and focus moves to the
                // previous box without clearing it: Delete in box 3 (idx 2) empties box 3 and
                // focuses box 2. Returning false below still lets the field handle the key itself.
                clearEditText(mEditCodeViews[idx]);

                if (idx > 0) {
                    setFocus(mEditCodeViews[idx - 1]);
                }
            }
        }


        return false;
    }

    private void setFocus(EditText editText) {
        if (editText == null) {
            return;
        }

        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // The cursor goes after any existing digit.
        editText.setSelection(editText.getText().length());
    }

    private void clearEditText(EditText editText) {
        if (editText == null) {
            return;
        }

        editText.setText("");
    }

    public void setPINListeners() {

        mEditCodeViews[0].setOnKeyListener(this);
        mEditCodeViews[1].setOnKeyListener(this);
        mEditCodeViews[2].setOnKeyListener(this);
        mEditCodeViews[3].setOnKeyListener(this);
        mEditCodeViews[4].setOnKeyListener(this);
        mEditCodeViews[5].setOnKeyListener(this);

        for (int i = 0; i < MAX_CODE_LENGTH; i++) {
            final int position = i;
            mEditCodeViews[position].addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    String text = mEditCodeViews[position].getText().toString();
                    Log.i(TAG, "afterTextChanged: " + text);
                    int textLength = text.length();

                    // Two characters arrive when typing into a filled box or pasting. In a middle
                    // box the first character stays and the last moves on: box 2 holding "47"
                    // becomes "4" and box 3 gets "7". Each setText re-fires that box's watcher
                    // with one character, so when the next box is the last one, checkCode runs
                    // from its watcher; the setFocus after it leaves focus on the next box.
                    if (textLength > 1) {
                        String firstChar = text.substring(0, 1);
                        String lastChar = text.substring(textLength - 1, textLength);

                        // The last box has no neighbour, so it keeps only the newest character:
                        // "35" becomes "5", which re-fires this watcher as a single digit and
                        // submits.
                        if (position == MAX_CODE_LENGTH - 1) {
                            mEditCodeViews[position].setText(lastChar);
                        } else {
                            mEditCodeViews[position].setText(firstChar);
                            mEditCodeViews[position + 1].setText(lastChar);
                            setFocus(mEditCodeViews[position + 1]);
                        }
                    } else if (textLength == 1) {

                        // A single digit in boxes 1 to 5 advances focus; in box 6 it hides the
                        // keyboard and submits whatever the boxes hold, even if an earlier box is
                        // empty. Empty text, as after clearing, does nothing.
                        if (position != MAX_CODE_LENGTH - 1) {
                            setFocus(mEditCodeViews[position + 1]);
                        } else {
                            Utils.hideSoftKeyboard(mContext, mEditCodeViews[position]);
                            checkCode();
                        }
                    }
                }
            });
        }

    }

    public String getInputCode() {
        StringBuilder stringBuffer = new StringBuilder();

        for (int i = 0; i < MAX_CODE_LENGTH; i++) {
            // Empty boxes add nothing, so the result can be shorter than six: boxes "1", "", "3"
            // give "13".
            stringBuffer.append(mEditCodeViews[i].getText());
        }

        return stringBuffer.toString();
    }

    private void setToInitialFocus() {
        for (int i = 0; i < MAX_CODE_LENGTH; i++) {
            setDefaultPinBackground(mEditCodeViews[i]);
            mEditCodeViews[i].setText("");
        }
    }


    public void showKeyboard() {
        Utils.showSoftKeyboard(mContext, mEditCodeViews[0]);
    }

    public void clearInputCode() {
        for (AppCompatEditText editView : mEditCodeViews) {
            clearEditText(editView);
        }
        // Clearing fires the watchers with empty text, which they ignore, so focus must be moved
        // back to the first box here.
        setFocus(mEditCodeViews[0]);
    }
    public void startFocus() {
        mEditCodeViews[0].requestFocus();
        showKeyboard();
    }
    private void setDefaultPinBackground(EditText editText) {
    }

    public interface OnCodeCallback {
        void call(String code);
    }
}
