// Stand-in for Play Games GamesClient: popup placement is only logged, no popups are shown.
package com.google.android.gms.games;

import android.util.Log;
import android.view.View;

public class GamesClient {
    private static final String TAG = "GamesClient";

    GamesClient() {
    }

    public void setViewForPopups(View view) {
        Log.d(TAG, "setViewForPopups: " + view);
    }

    public void setGravityForPopups(int gravity) {
        Log.d(TAG, "setGravityForPopups: " + gravity);
    }
}
