/*
 * Tells the player that the multiplayer game has ended once the game state became EXITED, as
 * SplashCardSync does when it sees that state. The exit button and the back key both run the same
 * cleanup, which puts the player back ONLINE, clears the game session and returns RESULT_OK.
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
import com.mivino.memorymash.multiPlayer.service.firebase.PlayerService;
import com.mivino.memorymash.multiPlayer.status.PlayerStatus;
import com.mivino.memorymash.session.GameSession;
import com.mivino.memorymash.session.Session;
import com.mivino.memorymash.utility.Keys;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class GameExited extends AppCompatActivity{

    private static final String mScreenName =  GameExited.class.getSimpleName();
    private static final String TAG = mScreenName;
    private Tracker mTracker;
    private PlayerService playerService = PlayerService.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multiplayer_game_exited);
        MMApplication application = (MMApplication) getApplication();
        mTracker = application.getDefaultTracker();

        Button game_exited = (Button) findViewById(R.id.exit_btn_mp);
        game_exited.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitCurrentSession();
            }
        });
    }

    /**
     * Sends a screen-view hit on each resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "Setting screen name: " + mScreenName);
        mTracker.setScreenName("Dialog~" + mScreenName);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Back does not just close the dialog; it performs the same exit as the button.
     */
    @Override
    public void onBackPressed() {
        exitCurrentSession();
    }

    /**
     * Sets this player ONLINE in Firebase and in Session, clears the game session, and finishes
     * with RESULT_OK and GAME_EXITED_DIALOG_RESPONSE set to "EXIT". The username is read before
     * the session is cleared.
     */
    private void exitCurrentSession(){
        String player_username = Session.getInstance().getCurrentUser().getUsername();
        playerService.updatePlayerStatus(player_username,PlayerStatus.ONLINE);
        Session.getInstance().setPlayerStatus(PlayerStatus.ONLINE);
        GameSession.getInstance().clearPreviousGameSession();

        Intent intent = new Intent();
        intent.putExtra(Keys.GAME_EXITED_DIALOG_RESPONSE.toString(),"EXIT");
        setResult(Activity.RESULT_OK,intent);
        finish();
    }
}
