/*
 * Shows a non-cancelable progress dialog while DownloadLCZeroEngine fetches the LcZero files, and
 * updates a percent label and a progress bar from its progress callback. With no network
 * connection, create calls onCanceled at once and shows nothing. The Cancel button calls
 * onCanceled and deletes the files. Completion goes straight to the caller's callback; this class
 * does not dismiss the dialog then, and close does that.
 */
package com.welvavo.chessfimee.engine;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.welvavo.chessfimee.R;
import com.welvavo.chessfimee.utils.Utils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class DownloadLcZeroDialog {

  public static void create(Context context, final DownloadLCZeroEngine.Callback callback) {
    try {
      // callback is called here and in the cancel handler without a null check, so callers must
      // pass one.
      if (!Utils.checkNetworkConnection(context)) {
        callback.onCanceled();
        return;
      }
      LayoutInflater inflater =
          (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      final View view = inflater.inflate(R.layout.dialog_download, null);
      AlertDialog.Builder builder = new AlertDialog.Builder(context);

      final TextView textDescription = view.findViewById(R.id.text_description);
      final ProgressBar progressBar = view.findViewById(R.id.progress_bar);
      final DownloadLCZeroEngine downloadLCZeroEngine = new DownloadLCZeroEngine(context);
      // The download starts before the dialog is built, so progress can reach the label and bar
      // before the dialog is on screen.
      downloadLCZeroEngine.downloadEngineFiles(
          callback,
          progress -> {
            textDescription.setText(progress + "%");
            // The animated setProgress overload exists only from API 24 (Android N); older devices
            // get the plain call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
              progressBar.setProgress(progress, true);
            } else {
              progressBar.setProgress(progress);
            }
          });

      DialogInterface.OnClickListener dialogClickListener =
          (dialog, which) -> {
            if (which == DialogInterface.BUTTON_NEGATIVE) {
              callback.onCanceled();
              downloadLCZeroEngine.deleteFiles();
            }
          };
      builder
          .setTitle(R.string.downloading_lc_zero)
          .setView(view)
          .setNegativeButton(R.string.cancel_button, dialogClickListener);
      alertDialog = builder.create();
      // Only the Cancel button can close it; back presses and outside touches are ignored.
      alertDialog.setCancelable(false);
      alertDialog.setCanceledOnTouchOutside(false);
      alertDialog.show();
    } catch (Throwable t) {
      FirebaseCrashlytics.getInstance().recordException(t);
    }
  }

  public static void close() {
    if (alertDialog != null) alertDialog.dismiss();
  }

  private static AlertDialog alertDialog;
  private static final String TAG = DownloadLcZeroDialog.class.getSimpleName();
}
