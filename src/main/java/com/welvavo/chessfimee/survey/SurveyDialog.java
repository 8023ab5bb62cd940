/*
 * Asks the user whether to take the survey and records the answer in SurveyPreferenceHelper. The
 * prompt is built from the survey model in Config. create() builds and shows a separate
 * AlertDialog rather than this one. It keeps that dialog in the static mDialog, so only one prompt
 * is on screen across instances. The context must be a BaseActivity, because the builder and the
 * button colors reach it through a cast.
 */
package com.welvavo.chessfimee.survey;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.welvavo.chessfimee.Analytics;
import com.welvavo.chessfimee.BaseActivity;
import com.welvavo.chessfimee.R;
import com.welvavo.chessfimee.api.Config;
import com.welvavo.chessfimee.survey.model.SurveyModel;
import com.welvavo.chessfimee.utils.Log;

/**
 * Dialog asking the user to take the survey
 */
public class SurveyDialog extends AlertDialog {

    private static final String TAG = "SurveyDialog";
    /**
     * Shared by all instances; set when a prompt is shown and cleared when it is dismissed.
     */
    private static Dialog mDialog;
    private final Context mContext;
    private final Callback mCallback;

    public SurveyDialog(Context context, Callback callback) {
        super(context);
        mContext = context;
        mCallback = callback;
    }

    public static Dialog getInstance() {
        return mDialog;
    }

    @Override
    public void create() {
        try {
            Log.i(TAG, "create: ");
            SurveyModel surveyModel = Config.getSurveyOptionsModel(mContext);
            // With no survey URL there is nothing to open, so no prompt is shown and the show time
            // is not stamped.
            if (TextUtils.isEmpty(surveyModel.getUrl())) return;

            if (mDialog != null && mDialog.isShowing()) return;

            DialogInterface.OnClickListener listener = (dialog, which) -> {
                switch (which) {
                    // The callback runs before the answer is stored; the stored PASSED or CANCELED
                    // value later picks which model interval Survey.isOverRemindDate applies.
                    case DialogInterface.BUTTON_POSITIVE:
                        if (mCallback != null) {
                            mCallback.start();
                        }
                        SurveyPreferenceHelper.setUserAction(mContext, SurveyPreferenceHelper.USER_ACTION_PASSED);
                        Analytics.getInstance().trackSurvey("Passed", surveyModel.getId());
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        SurveyPreferenceHelper.setUserAction(mContext, SurveyPreferenceHelper.USER_ACTION_CANCELED);
                        Analytics.getInstance().trackSurvey("Canceled", surveyModel.getId());
                        break;
                }
            };

            // The dialog is not cancelable, so back presses and outside taps leave it open until a
            // button is chosen.
            final AlertDialog dialog = new Builder(getActivity(), R.style.CustomAlertDialog)
                    .setTitle(surveyModel.getStartPage().getTitle())
                    .setMessage(surveyModel.getStartPage().getBody())
                    .setPositiveButton(surveyModel.getButtons().getOk(), listener)
                    .setNegativeButton(surveyModel.getButtons().getNo(), listener)
                    .setCancelable(false)
                    .create();

            dialog.setOnShowListener(dialogInterface -> {
                Button btnPositive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                Button btnNegative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);

                if (btnNegative != null) {
                    btnNegative.setTextColor(getActivity().getResources().getColor(R.color.negative_color));
                }
                if (btnPositive != null) {
                    btnPositive.setTextColor(ContextCompat.getColor(getActivity(), R.color.green_light));
                }
            });

            // Clearing the static reference on dismiss lets the next create() show a prompt again.
            dialog.setOnDismissListener(dialogInterface -> mDialog = null);
            mDialog = dialog;
            dialog.show();
            // Stamps now as the remind date and clears the action count, so Survey measures its
            // next interval and action threshold from this showing; it runs only if show() did not
            // throw.
            SurveyPreferenceHelper.setOnShowDialog(mContext);
        } catch (Throwable throwable) {
            Log.e(TAG, "showDialog: ", throwable);
        }
    }

    private BaseActivity getActivity() {
        return (BaseActivity) this.mContext;
    }

    @Override
    public void onBackPressed() {
        // Dismisses whichever prompt the static field tracks, then lets the default back handling
        // close this dialog.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        super.onBackPressed();
    }

    /**
     * Represents methods to be called to notify that user agreed to take the survey
     */
    public interface Callback {
        void start();
    }
}
