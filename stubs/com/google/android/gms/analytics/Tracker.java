/*
 * Stand-in for Tracker of classic Google Analytics
 * (com.google.android.gms:play-services-analytics-impl), which no registry serves: records each hit
 * with the tracker's own fields, with no network.
 */
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    private final Map<String, String> mFields = new HashMap<>();
    private final List<Map<String, String>> mHits = new ArrayList<>();

    Tracker() {
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
        mFields.put("advertisingIdCollection", String.valueOf(enabled));
    }

    public void setScreenName(String screenName) {
        mFields.put("screenName", screenName);
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(mFields);
        hit.putAll(params);
        mHits.add(hit);
    }
}
