/*
 * Confirmation dialog for leaving the game. Yes marks the current user OFFLINE, first in the
 * player store through PlayerService and then in the local Session. It then returns RESULT_OK with
 * an "EXIT" extra to the activity that started it and finishes. No only finishes, which leaves the
 * default cancelled result with no data. A screen view is recorded on every resume.
 */
package com.mivino.memorymash.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.mivino.memorymash.R;
import com.mivino.memorymash.application.MMApplication;
import com.mivino.memorymash.multiPlayer.service.firebase.PlayerService;
import com.mivino.memorymash.multiPlayer.status.PlayerStatus;
import com.mivino.memorymash.session.Session;
import com.mivino.memorymash.utility.Keys;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class ExitGame extends AppCompatActivity {

    private static final String mScreenName = ExitGame.class.getSimpleName();
    private static final String TAG = mScreenName;

    /**
     * Shared singleton used only by the yes handler, to update the player's status in the player
     * store.
     */
    private PlayerService playerService = PlayerService.getInstance();

    private Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit_game);

        // Set up the default tracker to monitor analytics
        MMApplication application = (MMApplication) getApplication();
        mTracker = application.getDefaultTracker();

        Button yes_btn = (Button) findViewById(R.id.yes_btn_mp);
        yes_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Depends on Session holding a current user. The player store is updated before
                // the local Session, so both end up showing OFFLINE.
                playerService.updatePlayerStatus(Session.getInstance().getCurrentUser().getUsername(), PlayerStatus.OFFLINE);
                Session.getInstance().setPlayerStatus(PlayerStatus.OFFLINE);

                Intent intent = new Intent();
                // "EXIT" is stored under the EXIT_DIALOG_RESPONSE key so the starting activity can
                // detect a confirmed exit when it receives the result.
                intent.putExtra(Keys.EXIT_DIALOG_RESPONSE.toString(),"EXIT");
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        Button no_btn = (Button) findViewById(R.id.no_btn_mp);
        no_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No result is set here, so the caller receives RESULT_CANCELED with no intent
                // data.
                finish();
            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();

        Log.i(TAG, "Setting screen name: " + mScreenName);
        mTracker.setScreenName("Dialog~" + mScreenName);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
