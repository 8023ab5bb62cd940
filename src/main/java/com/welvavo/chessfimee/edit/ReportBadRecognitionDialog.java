/*
 * Asks a yes/no question with the caller's title and message, plus a "never ask again" check box
 * whose state is loaded from Config and saved back to it. One listener serves both buttons. Only
 * the positive button calls the Callback, but either button stores the check box state, so ticking
 * it and answering no still persists it. The show listener recolors the buttons after the dialog
 * exists.
 */
package com.welvavo.chessfimee.edit;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.welvavo.chessfimee.R;
import com.welvavo.chessfimee.api.Config;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class ReportBadRecognitionDialog {

  public static void create(
      final Context context,
      final String title,
      final String message,
      final Callback callback) {
    try {
      // The check box is wrapped in a RelativeLayout so the 16dp horizontal padding can be applied
      // around it.
      final RelativeLayout relativeLayout = new RelativeLayout(context);
      int margin = (int) context.getResources().getDimension(R.dimen.margin_16dp);
      final CheckBox checkBox = new CheckBox(context);
      checkBox.setText(R.string.never_ask_again);
      checkBox.setChecked(Config.isReportNeverAskAgainChecked());
      relativeLayout.addView(checkBox);
      relativeLayout.setPadding(margin, 0, margin, 0);
      AlertDialog.Builder builder = new AlertDialog.Builder(context);
      DialogInterface.OnClickListener dialogClickListener =
          (dialog, which) -> {
            try {
              if (which == DialogInterface.BUTTON_POSITIVE) {
                if (callback != null) callback.onPositiveButtonClick();
              }

              // The state is saved after the callback, whichever button was pressed. A failure
              // here or in the callback is logged and reported instead of escaping the click.
              Config.setReportNeverAskAgainChecked(checkBox.isChecked());
            } catch (Throwable t) {
              Log.e(TAG, "create: ", t);
              FirebaseCrashlytics.getInstance().recordException(t);
            }
          };

      builder
          .setTitle(title)
          .setMessage(message)
          .setView(relativeLayout)
          .setPositiveButton(R.string.yes_button, dialogClickListener)
          .setNegativeButton(R.string.no_button, dialogClickListener);
      AlertDialog alert = builder.create();
      alert.setOnShowListener(
          dialog -> {
            // getButton returns the buttons only once the dialog has been created and shown, which
            // is why the coloring is done in the show listener.
            Button b1 = alert.getButton(AlertDialog.BUTTON_POSITIVE);
            Button b2 = alert.getButton(AlertDialog.BUTTON_NEGATIVE);

            if (b2 != null) b2.setTextColor(context.getResources().getColor(R.color.negative_color));

            if (b1 != null)
              b1.setTextColor(ContextCompat.getColor(context, R.color.green_light));
          });
      alert.show();
    } catch (Throwable t) {
      Log.e(TAG, "create: ", t);
      FirebaseCrashlytics.getInstance().recordException(t);
    }
  }

  public interface Callback {
    void onPositiveButtonClick();
  }

  private static final String TAG = ReportBadRecognitionDialog.class.getSimpleName();
}
