// Stand-in for Google Analytics, with no server: one instance per application, whose trackers keep
// the hits they are sent.
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.Map;
import java.util.WeakHashMap;

public class GoogleAnalytics {
    private static final Map<Context, GoogleAnalytics> sInstances = new WeakHashMap<>();

    private GoogleAnalytics() {}

    public static synchronized GoogleAnalytics getInstance(Context context) {
        return sInstances.computeIfAbsent(context.getApplicationContext(), c -> new GoogleAnalytics());
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }

    /** A tracker configured by an XML resource. */
    public Tracker newTracker(int configResId) {
        // No XML is read here, unlike the real method, which configures the tracker from the
        // resource.
        return new Tracker("res:" + configResId);
    }
}
