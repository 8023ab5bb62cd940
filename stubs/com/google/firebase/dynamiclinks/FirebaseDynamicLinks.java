/*
 * Stand-in for FirebaseDynamicLinks of Firebase Dynamic Links
 * (com.google.firebase:firebase-dynamic-links), whose link service needs Play services. No server
 * shortens or resolves links: a built link carries its target in its "link" parameter, and an
 * opened link is read from the intent's data.
 */
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseDynamicLinks {

    private static final FirebaseDynamicLinks sInstance = new FirebaseDynamicLinks();

    public static FirebaseDynamicLinks getInstance() {
        return sInstance;
    }

    public DynamicLink.Builder createDynamicLink() {
        return new DynamicLink.Builder();
    }

    /** The intent's link, or null when its data is no dynamic link. */
    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        Uri data = intent == null ? null : intent.getData();
        String link = (data == null || data.isOpaque()) ? null : data.getQueryParameter("link");
        return Tasks.forResult(link == null ? null : new PendingDynamicLinkData(Uri.parse(link)));
    }
}
