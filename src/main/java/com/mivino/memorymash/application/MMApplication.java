package com.mivino.memorymash.application;

import android.app.Application;

import com.mivino.memorymash.session.Session;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * Sets up the Session before any screen reads the current user, and holds the one analytics
 * Tracker that every screen shares.
 */
public class MMApplication extends Application {

    private static final String TRACKING_ID = "MemoryMash";
    private Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        Session.getInstance().initializeSession(this);
    }

    /**
     * Made on first use, then the same Tracker for every caller.
     */
    synchronized public Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker(TRACKING_ID);
        }
        return mTracker;
    }
}
