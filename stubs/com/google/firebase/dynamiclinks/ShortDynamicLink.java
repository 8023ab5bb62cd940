/*
 * Stand-in for ShortDynamicLink of Firebase Dynamic Links
 * (com.google.firebase:firebase-dynamic-links). With no link server, the "short" link is the long
 * form that DynamicLink.Builder makes; the preview link is the same with d=1.
 */
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public class ShortDynamicLink {

    public static final class Suffix {
        public static final int UNGUESSABLE = 1;
        public static final int SHORT = 2;
    }

    private final Uri mShortLink;

    ShortDynamicLink(Uri shortLink) {
        mShortLink = shortLink;
    }

    public Uri getShortLink() {
        return mShortLink;
    }

    public Uri getPreviewLink() {
        return mShortLink.buildUpon().appendQueryParameter("d", "1").build();
    }
}
