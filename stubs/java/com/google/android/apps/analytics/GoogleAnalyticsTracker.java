// Stand-in for com.google.android.apps.analytics.GoogleAnalyticsTracker (legacy Google Analytics
// for Android): nothing is sent; page views and events are written to the log.
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

public class GoogleAnalyticsTracker {

    private static final String TAG = "GoogleAnalyticsTracker";
    private static GoogleAnalyticsTracker instance;
    private String accountId;

    public static GoogleAnalyticsTracker getInstance() {
        if (instance == null) instance = new GoogleAnalyticsTracker();
        return instance;
    }

    public void start(String accountId, int dispatchPeriodSeconds, Context context) {
        this.accountId = accountId;
    }

    public void trackPageView(String pageUrl) {
        Log.i(TAG, accountId + " page view: " + pageUrl);
    }

    public void trackEvent(String category, String action, String label, int value) {
        Log.i(TAG, accountId + " event: " + category + " / " + action + " / " + label + " / " + value);
    }
}
