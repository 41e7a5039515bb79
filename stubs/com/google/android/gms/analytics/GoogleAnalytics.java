// Stand-in for com.google.android.gms:play-services-analytics-impl (GoogleAnalytics), written from the app's callers.
// No analytics service stands behind it: trackers keep the hits they are sent (Tracker.getHits()).
package com.google.android.gms.analytics;

import android.content.Context;

public final class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
