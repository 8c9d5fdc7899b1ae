/*
 * Lists the multiplayer game types and starts an invitation for the chosen one. Creating the
 * screen marks the current player ONLINE both in the Firebase player record and in the session,
 * which lets others find and invite them. A tap turns the grid position into a game type through
 * GameUtil and passes it to InviteOpponent as the TYPE_OF_GAME extra. Each resume reports a screen
 * view to the analytics tracker.
 */
package com.mivino.memorymash.multiPlayer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.mivino.memorymash.R;
import com.mivino.memorymash.application.MMApplication;
import com.mivino.memorymash.multiPlayer.adapter.MultiplayerGameTypeAdapter;
import com.mivino.memorymash.multiPlayer.service.firebase.PlayerService;
import com.mivino.memorymash.multiPlayer.status.PlayerStatus;
import com.mivino.memorymash.session.Session;
import com.mivino.memorymash.utility.GameUtil;
import com.mivino.memorymash.utility.Keys;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class SelectGameType extends AppCompatActivity {

    private MultiplayerGameTypeAdapter mGameTypeAdapter;
    private PlayerService playerService = PlayerService.getInstance();
    private Tracker mTracker;
    private static final String mScreenName = SelectGameType.class.getSimpleName();
    private static final String TAG = mScreenName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multiplayer_select_game_type);

        MMApplication application = (MMApplication) getApplication();
        mTracker = application.getDefaultTracker();

        mGameTypeAdapter = new MultiplayerGameTypeAdapter(this);

        GridView selectGameType_gv = (GridView) findViewById(R.id.gameType_st_mp);
        selectGameType_gv.setAdapter(mGameTypeAdapter);

        //marking the status of the player as ONLINE
        String player_username = Session.getInstance().getCurrentUser().getUsername();
        // The backend and the session are updated together so both show the same status.
        playerService.updatePlayerStatus(player_username, PlayerStatus.ONLINE);
        Session.getInstance().setPlayerStatus(PlayerStatus.ONLINE);


        selectGameType_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // The position is zero-based and is passed as the level. The string returned is
                // what InviteOpponent later parses as an int.
                String mGameType = GameUtil.getTypeOfGameFromLevel(i);

                Intent gameInsDialog_intent = new Intent(getApplicationContext(), InviteOpponent.class);
                gameInsDialog_intent.putExtra(Keys.TYPE_OF_GAME.toString(), mGameType);
                // This screen stays on the back stack, so leaving an invite returns here to pick
                // again.
                startActivity(gameInsDialog_intent);

            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "Setting screen name: " + mScreenName);
        mTracker.setScreenName("Screen~" + mScreenName);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());


    }



}
