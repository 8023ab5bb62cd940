/*
 * Shows a dialog of four checkboxes for editing castling rights and stores the choice in the
 * hosting activity's CastlingManager. The context must be a BaseWebViewActivity, because
 * getActivity casts it. create checks each box from the manager's effective rights and disables
 * boxes for rights the position does not allow. On Submit it stores a new CastlingData as the
 * user's choice and then calls the callback's onDone. Failures while building or submitting are
 * recorded to Crashlytics instead of propagating.
 */
package com.welvavo.chessfimee.castling;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;

import com.welvavo.chessfimee.BaseWebViewActivity;
import com.welvavo.chessfimee.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class CastlingDialog extends AlertDialog {

    private final Context mContext;
    private final Callback mCallback;

    public interface Callback{
        void onDone();
    }
    public CastlingDialog(Context context, Callback callback) {
        super(context);
        mContext = context;
        mCallback = callback;
    }


    /**
     * Builds and shows a separate AlertDialog through a builder; any failure here, including a
     * context of the wrong type, is only recorded and no dialog appears.
     */
    public void create() {
        // get castling data
        try {
            LayoutInflater inflater = getActivity().getLayoutInflater();
            View inflatedView = inflater.inflate(R.layout.dialog_castling_mode, null);
            final CheckBox whiteOO = (CheckBox) inflatedView.findViewById(R.id.white_O_O);
            final CheckBox whiteOOO = (CheckBox) inflatedView.findViewById(R.id.white_O_O_O);
            final CheckBox blackOO = (CheckBox) inflatedView.findViewById(R.id.black_O_O);
            final CheckBox blackOOO = (CheckBox) inflatedView.findViewById(R.id.black_O_O_O);
            // getCastling intersects the user's choice with the available rights, so a box starts
            // checked only if its right is both chosen and available.
            CastlingData data = getActivity().mCastlingManager.getCastling();
            whiteOO.setChecked(data.whiteOO);
            whiteOOO.setChecked(data.whiteOOO);
            blackOO.setChecked(data.blackOO);
            blackOOO.setChecked(data.blackOOO);

            // Because the initial state is already intersected with these rights, every box
            // disabled here also starts unchecked.
            CastlingData availableData = getActivity().mCastlingManager.availableCastling();
            whiteOO.setEnabled(availableData.whiteOO);
            whiteOOO.setEnabled(availableData.whiteOOO);
            blackOO.setEnabled(availableData.blackOO);
            blackOOO.setEnabled(availableData.blackOOO);

            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which){
                        case DialogInterface.BUTTON_POSITIVE:
                            try {
                                // The boxes are read as they stand; disabled boxes cannot be
                                // toggled and start unchecked, so rights that are not available
                                // stay off in what gets stored.
                                CastlingData data = new CastlingData();
                                data.whiteOO = whiteOO.isChecked();
                                data.whiteOOO = whiteOOO.isChecked();
                                data.blackOO = blackOO.isChecked();
                                data.blackOOO = blackOOO.isChecked();
                                getActivity().mCastlingManager.setUsersCastling(data);
                                // onDone runs only after the new choice is stored, so the callback
                                // can read the updated rights from the manager.
                                mCallback.onDone();
                            } catch (Throwable e) {
                                FirebaseCrashlytics.getInstance().recordException(e);
                                e.printStackTrace();
                            }
                            break;
                        // Cancel needs no action; the builder's dialog closes itself on either
                        // button.
                        case DialogInterface.BUTTON_NEGATIVE:
                            break;
                    }
                }
            };

            builder.setView(inflatedView)
                    .setTitle(R.string.action_choose_castling)
                    .setPositiveButton(R.string.submit_button, listener)
                    .setNegativeButton(R.string.cancel_button, listener)
                    .show();

        } catch (Throwable e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    private BaseWebViewActivity getActivity(){
        return (BaseWebViewActivity) mContext;
    }

}
