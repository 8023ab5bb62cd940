package com.welvavo.chessfimee.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.welvavo.chessfimee.BaseActivity;
import com.welvavo.chessfimee.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class UpdateUtils {

    private static final String TAG = "UpdateUtils";
    public static boolean onNextTimeClicked = false;
    /**
     * One shared dialog, so a call made while it is showing does nothing instead of stacking a
     * second dialog.
     */
    private static AlertDialog alertDialog;

    public static void showUpdateDialog(Context context, boolean isForceUpdate, int latestVersion) {
        createDialog(context, isForceUpdate, latestVersion);
    }

    public static void showUpdateDialog(Context context, boolean isForceUpdate) {
        // Without a caller-given version, 276 is used. It is the value "skip this version" stores.
        createDialog(context, isForceUpdate, 276);
    }

    private static void createDialog(Context context, boolean isForceUpdate, int latestVersion) {
        try {
            if (alertDialog == null || !alertDialog.isShowing()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                // The dialog cannot be cancelled, so only its buttons close it. A forced update
                // offers only the Update button.
                builder.setCancelable(false);

                DialogInterface.OnClickListener onClickListener = (dialog, which) -> {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE://update
                            // The context must be a BaseActivity. 23 is the request code the
                            // result returns with.
                            openPlayStoreChessify((BaseActivity) context, 23);
                            break;
                        case DialogInterface.BUTTON_NEGATIVE://skip this version
                            skipUpdateForThisVersion(context, latestVersion);
                            break;
                        case DialogInterface.BUTTON_NEUTRAL://next time
                            // This only sets a static flag, which lasts for the rest of the
                            // process.
                            onNextTimeClicked = true;
                            break;
                    }
                };

                builder.setTitle(R.string.update_available_title)
                        .setMessage(R.string.update_available_description)
                        .setPositiveButton(R.string.update_available_update, onClickListener);

                if (!isForceUpdate) {
                    builder.setNegativeButton(R.string.update_available_skip_this_version, onClickListener);
                    builder.setNeutralButton(R.string.update_available_next_time, onClickListener);
                }

                alertDialog = builder.create();
                // The buttons exist only once the dialog is shown, so colours are set here. The
                // negative button is null for a forced update.
                alertDialog.setOnShowListener(dialog -> {
                    Button negative = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                    Button positive = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);

                    if (negative != null) {
                        negative.setTextColor(context.getResources().getColor(R.color.negative_color));
                    }

                    if (positive != null) {
                        positive.setTextColor(ContextCompat.getColor(context, R.color.green_light));
                    }
                });

                alertDialog.setCancelable(false);
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.show();
            }
        } catch (Throwable e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    private static void skipUpdateForThisVersion(Context context, int latestVersion) {
        try {
            BaseActivity baseActivity = (BaseActivity) context;
            // Stores the skipped version under "app_last_update_checked_version". A context that
            // is not a BaseActivity is logged, not thrown.
            baseActivity.getPrefs().edit().putInt("app_last_update_checked_version", latestVersion).apply();
        }
        catch (Throwable throwable){
            android.util.Log.e(TAG, "skipUpdateForThisVersion: ", throwable);
        }
    }

    public static void openPlayStoreChessify(Activity context, int rcReq) {
        final String appPackageName = context.getPackageName();
        try {
            context.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)), rcReq);
        } catch (ActivityNotFoundException anfe) {
            context.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)), rcReq);
        }
    }


}
