/*
 * Stand-in for FirebaseInAppMessaging of Firebase In-App Messaging
 * (com.google.firebase:firebase-inappmessaging), which no registry serves. No messages come from a
 * server, so the click listeners it is given are only kept.
 */
package com.google.firebase.inappmessaging;

import java.util.ArrayList;
import java.util.List;

public class FirebaseInAppMessaging {

    private static final FirebaseInAppMessaging sInstance = new FirebaseInAppMessaging();
    private final List<FirebaseInAppMessagingClickListener> mClickListeners = new ArrayList<>();

    public static FirebaseInAppMessaging getInstance() {
        return sInstance;
    }

    public void addClickListener(FirebaseInAppMessagingClickListener listener) {
        mClickListeners.add(listener);
    }

    public void removeClickListener(FirebaseInAppMessagingClickListener listener) {
        mClickListeners.remove(listener);
    }
}
