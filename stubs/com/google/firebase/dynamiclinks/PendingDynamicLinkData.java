/*
 * Stand-in for PendingDynamicLinkData of Firebase Dynamic Links
 * (com.google.firebase:firebase-dynamic-links): the link that an opened dynamic link carries.
 */
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public class PendingDynamicLinkData {

    private final Uri mLink;

    PendingDynamicLinkData(Uri link) {
        mLink = link;
    }

    public Uri getLink() {
        return mLink;
    }
}
