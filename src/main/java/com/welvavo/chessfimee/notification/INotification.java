/*
 * Declares a source of the Intent a notification should open.
 */
package com.welvavo.chessfimee.notification;

import android.content.Intent;

public interface INotification {
    Intent getNotificationIntent();
}
