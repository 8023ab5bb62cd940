package com.welvavo.chessfimee.settings;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.welvavo.chessfimee.R;

/**
 * Shown when the system's notification settings screen can't be opened: tells where to turn the
 * app's notifications on or off by hand.
 */
public class NotificationDialog {

    private final Context mContext;

    public NotificationDialog(Context context) {
        mContext = context;
    }

    public void create() {
        new AlertDialog.Builder(mContext)
                .setTitle(R.string.notifications)
                .setMessage(R.string.dialog_notification_settings)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
