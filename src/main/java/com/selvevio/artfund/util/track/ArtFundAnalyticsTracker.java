/*
 * Sends screen views and events to Google Analytics through the shared GoogleAnalyticsTracker
 * instance, reading the account id from string resources through the Context given at
 * construction. Each track method starts the tracker again before it sends its hit, so neither
 * method depends on an earlier call.
 */
package com.selvevio.artfund.util.track;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.selvevio.artfund.R;

public class ArtFundAnalyticsTracker {

    private Context mContext;

    private GoogleAnalyticsTracker tracker = GoogleAnalyticsTracker.getInstance();

    public ArtFundAnalyticsTracker(Context context) {
        this.mContext = context;
    }

    public void pageViewTrack(String screenName){
        Resources res = mContext.getResources();
        tracker.start(res.getString(R.string.UAcode), 60, mContext);
        try {
            tracker.trackPageView(screenName);
        } catch(Exception e) {
            e.printStackTrace();
            Log.e("KFF", Log.getStackTraceString(e));

        }
    }

    public void pageEventTrack(String category, String action, String label){
    	Resources res = mContext.getResources();
    	tracker.start( res.getString(R.string.UAcode), 60, mContext);
    	// Unlike pageViewTrack, this passes any exception from the tracker on to the caller; the
    	// event value is always 0.
    	tracker.trackEvent(category, action, label, 0 );
    }

}
