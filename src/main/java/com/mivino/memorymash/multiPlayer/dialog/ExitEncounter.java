/*
 * Asks the player to confirm leaving a multiplayer encounter. Confirming marks the encounter
 * INACTIVE and the shared game state EXITED, which SplashCardSync's game-state listener answers by
 * opening GameExited. It then sets this player ONLINE both remotely and in Session, clears the
 * game session and returns RESULT_OK with an EXIT extra. Declining just closes the dialog.
 */
package com.mivino.memorymash.multiPlayer.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.mivino.memorymash.R;
import com.mivino.memorymash.application.MMApplication;
import com.mivino.memorymash.multiPlayer.service.firebase.EncounterService;
import com.mivino.memorymash.multiPlayer.service.firebase.MultiplayerGameService;
import com.mivino.memorymash.multiPlayer.service.firebase.PlayerService;
import com.mivino.memorymash.multiPlayer.status.EncounterStatus;
import com.mivino.memorymash.multiPlayer.status.GameState;
import com.mivino.memorymash.multiPlayer.status.PlayerStatus;
import com.mivino.memorymash.session.GameSession;
import com.mivino.memorymash.session.Session;
import com.mivino.memorymash.utility.Keys;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class ExitEncounter extends AppCompatActivity {

    private static final String mScreenName =  ExitEncounter.class.getSimpleName();
    private static final String TAG = mScreenName;
    private EncounterService encounterService = EncounterService.getInstance();
    private Tracker mTracker;
    private MultiplayerGameService gameService = MultiplayerGameService.getInstance();
    private PlayerService playerService = PlayerService.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multiplayer_exit_encounter);
        MMApplication application = (MMApplication) getApplication();
        mTracker = application.getDefaultTracker();


        Button yes_btn = (Button) findViewById(R.id.yes_btn_exit_encounter_mp);
        yes_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The username comes from Session, which this step does not reset, and is read
                // before the game session is cleared.
                String player_username = Session.getInstance().getCurrentUser().getUsername();

                // The remote updates are issued first, and the local game session is cleared only
                // after them.
                encounterService.updateEncounterStatus(EncounterStatus.INACTIVE);
                gameService.updateGameState(GameState.EXITED);
                playerService.updatePlayerStatus(player_username,PlayerStatus.ONLINE);
                Session.getInstance().setPlayerStatus(PlayerStatus.ONLINE);
                GameSession.getInstance().clearPreviousGameSession();

                // The caller gets Keys.EXIT_DIALOG_RESPONSE set to "EXIT" together with RESULT_OK.
                Intent intent = new Intent();
                intent.putExtra(Keys.EXIT_DIALOG_RESPONSE.toString(),"EXIT");
                setResult(Activity.RESULT_OK,intent);
                finish();
            }
        });

        Button no_btn = (Button) findViewById(R.id.no_btn_exit_encounter_mp);
        no_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing without setResult leaves the result as RESULT_CANCELED, so a decline
                // can be told apart from an exit.
                finish();
            }
        });
    }

    /**
     * Sends one screen-view hit per resume, under the name prefixed with "Dialog~".
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "Setting screen name: " + mScreenName);
        mTracker.setScreenName("Dialog~" + mScreenName);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
