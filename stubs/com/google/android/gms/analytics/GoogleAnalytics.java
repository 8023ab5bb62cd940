/*
 * Stand-in for GoogleAnalytics of classic Google Analytics
 * (com.google.android.gms:play-services-analytics-impl), which no registry serves. Nothing is sent
 * anywhere: the trackers only record their hits.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics sInstance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GoogleAnalytics();
        }
        return sInstance;
    }

    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
