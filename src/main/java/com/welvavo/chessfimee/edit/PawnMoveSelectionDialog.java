/*
 * Shows a non-cancelable dialog with up and down buttons for picking a pawn move direction, and
 * reports the choice through Callback. The dialog lives in one static field shared by create and
 * close. create does nothing while the previous dialog is still showing. Each button runs its
 * callback and then close, which dismisses the dialog and clears the field so the next create
 * builds a fresh one.
 */
package com.welvavo.chessfimee.edit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.welvavo.chessfimee.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class PawnMoveSelectionDialog {

  public static void create(final Context context, final Callback callback) {
    try {
      // Returning here keeps a second call from stacking another dialog over the one still open.
      if (dialog != null && dialog.isShowing()) return;

      LayoutInflater inflater = LayoutInflater.from(context);
      View view = inflater.inflate(R.layout.dialog_pawn_move_selection, null);
      View.OnClickListener clickListener =
          view1 -> {
            int id = view1.getId();
            if (id == R.id.btn_up) {
              if (callback != null) callback.onUp();
              close();
            } else if (id == R.id.btn_down) {
              if (callback != null) callback.onDown();
              close();
            }
          };

      view.findViewById(R.id.btn_up).setOnClickListener(clickListener);
      view.findViewById(R.id.btn_down).setOnClickListener(clickListener);

      AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
      alertDialogBuilder.setView(view);

      dialog = alertDialogBuilder.create();
      // Back presses and outside touches are ignored, so the dialog ends only through a button or
      // close.
      dialog.setCancelable(false);
      dialog.setCanceledOnTouchOutside(false);
      dialog.show();
    } catch (Throwable t) {
      FirebaseCrashlytics.getInstance().recordException(t);
      t.printStackTrace();
    }
  }

  public static void close() {
    if (dialog != null) dialog.dismiss();
    dialog = null;
  }

  public interface Callback {
    void onUp();

    void onDown();
  }

  private static AlertDialog dialog;
}
