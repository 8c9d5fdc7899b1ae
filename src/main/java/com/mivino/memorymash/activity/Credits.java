/*
 * Displays the credits layout. It obtains the app's default analytics tracker in onCreate and
 * sends a screen view to it every time the screen resumes.
 */
package com.mivino.memorymash.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.mivino.memorymash.R;
import com.mivino.memorymash.application.MMApplication;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class Credits extends AppCompatActivity {

    private static final String mScreenName = Credits.class.getSimpleName();
    private static final String TAG = mScreenName;

    private Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credits);

        // Set up the default tracker to monitor analytics
        MMApplication application = (MMApplication) getApplication();
        // Fetched once here, because onResume depends on it for every screen-view hit.
        mTracker = application.getDefaultTracker();
    }


    @Override
    protected void onResume() {
        super.onResume();

        Log.i(TAG, "Setting screen name: " + mScreenName);
        // The "Screen~" prefix marks full screens, while dialog-style activities use "Dialog~".
        mTracker.setScreenName("Screen~" + mScreenName);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
