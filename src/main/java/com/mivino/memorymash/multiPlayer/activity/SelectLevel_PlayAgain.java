/*
 * Lets a player whose multiplayer round has ended pick a level for a new game and wait until that
 * game is accepted. A grid click detaches the listener on the old game's state and clears the
 * GameSession. It then asks EncounterService to set up the encounter, and the service reports the
 * new game through encounterInitiatedListener. From then on onGameStateChangeListener watches that
 * game's state node and opens the instructions screen once it reads ACCEPTED. Until the new game
 * exists, onStart only watches the previous game for an exit, and mNewGameId decides which of the
 * two nodes a restart listens to.
 */
package com.mivino.memorymash.multiPlayer.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.mivino.memorymash.R;
import com.mivino.memorymash.activity.BaseActivity;
import com.mivino.memorymash.application.MMApplication;
import com.mivino.memorymash.multiPlayer.adapter.MultiplayerGameTypeAdapter;
import com.mivino.memorymash.multiPlayer.dialog.ExitEncounter;
import com.mivino.memorymash.multiPlayer.dialog.GameExited;
import com.mivino.memorymash.multiPlayer.dialog.MultiplayerGameInstruction;
import com.mivino.memorymash.multiPlayer.domain.firebase.MultiplayerGame;
import com.mivino.memorymash.multiPlayer.firebaseKeys.MultiplayerGameFirebaseKeys;
import com.mivino.memorymash.multiPlayer.service.firebase.EncounterService;
import com.mivino.memorymash.multiPlayer.status.EncounterStatus;
import com.mivino.memorymash.multiPlayer.status.GameState;
import com.mivino.memorymash.session.GameSession;
import com.mivino.memorymash.utility.Constants;
import com.mivino.memorymash.utility.GameUtil;
import com.mivino.memorymash.utility.Keys;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class SelectLevel_PlayAgain extends BaseActivity {
    private MultiplayerGameTypeAdapter mGameTypeAdapter;
    /**
     * Obtained through getInstance; onCreate registers encounterInitiatedListener on it so the
     * service can report the game created by a grid click.
     */
    private EncounterService encounterService = EncounterService.getInstance();
    private Context mContext = this;
    private FirebaseDatabase database  = FirebaseDatabase.getInstance();
    private Tracker mTracker;
    /**
     * Set only when the service reports the new game and null before that, so onStart can tell
     * whether to watch the new game or the previous one.
     */
    private String mNewGameId;

    private static final String mScreenName = SelectLevel_PlayAgain.class.getSimpleName();
    private static final String TAG = mScreenName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multiplayer_select_level_play_again);


        // Obtain the shared Tracker instance.
        MMApplication application = (MMApplication) getApplication();
        mTracker = application.getDefaultTracker();

        // set adapter to gridview
        mGameTypeAdapter = new MultiplayerGameTypeAdapter(this);
        GridView selectGameType_gv = (GridView) findViewById(R.id.gameType_st_mp_playAgain);
        selectGameType_gv.setAdapter(mGameTypeAdapter);

        // set initialized encounter listener
        encounterService.setEncounterInitiatedListener(encounterInitiatedListener);

        // handle gridview
        selectGameType_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                showProgressDialog("Creating new game. Please wait ...");

                // remove Listener for previous game
                final String prevGameId = GameSession.getInstance().getGameUniqueId();
                // The id used here is read before clearPreviousGameSession runs below, so the
                // removal targets the same path onStart used to attach
                // onPreviousGameStateListener.
                database.getReference(MultiplayerGameFirebaseKeys.getGameStatePath(prevGameId)).removeEventListener(onPreviousGameStateListener);

                // The clicked grid position is mapped to a game type by GameUtil, so the adapter's
                // item order and that mapping must agree.
                String mGameType = GameUtil.getTypeOfGameFromLevel(position);
                // clear the previous game and create a new one for the selected level
                GameSession.getInstance().clearPreviousGameSession();
                // The new game is requested in ACCEPTED state with an ACTIVE encounter. The answer
                // arrives later through encounterInitiatedListener, and the progress dialog stays
                // up until the game state reads ACCEPTED.
                encounterService.initializeOrUpdateEncounter(mContext,mGameType,GameState.ACCEPTED, EncounterStatus.ACTIVE,true);
            }
        });

    }

    private EncounterService.OnEncounterInitiatedListener encounterInitiatedListener = new EncounterService.OnEncounterInitiatedListener() {
        @Override
        public void onEncounterInitiated(MultiplayerGame game) {
            // Add listener to the new multiplayer game to check when it is accepted or exited

            mNewGameId = game.getUniqueId();
            // The listener is attached here and not in the click handler because the new game's id
            // is only known once the service reports the game.
            database.getReference(MultiplayerGameFirebaseKeys.getGameStatePath(game.getUniqueId())).addValueEventListener(onGameStateChangeListener);
        }
    };


    private ValueEventListener onGameStateChangeListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            String gameState = dataSnapshot.getValue(String.class);
            // State strings are compared with the enum names. A missing node gives null and is
            // ignored, and so is any state other than ACCEPTED or EXITED.
            if(gameState != null && gameState.equals(GameState.ACCEPTED.toString())) {

                //dismiss progress dialog
                hideProgressDialog();

                Intent startNewGameInstructionIntent = new Intent(mContext, MultiplayerGameInstruction.class);
                startActivity(startNewGameInstructionIntent);
                // Finishing takes this screen off the back stack, so pressing back on the
                // instructions does not return to level selection.
                finish();
            } else if( gameState != null &&  gameState.equals(GameState.EXITED.toString())) {
                Intent encounterExitIntent = new Intent(getApplicationContext(), GameExited.class);
                // The player's choice in the exit dialog is handled in onActivityResult under
                // GAME_EXITED_DIALOG_REQUEST.
                startActivityForResult(encounterExitIntent, Constants.GAME_EXITED_DIALOG_REQUEST);
            }

        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
        }
    };


    @Override
    public void onBackPressed() {
        // Back does not leave the screen directly. It asks for confirmation, and the screen is
        // left only on an "EXIT" answer in onActivityResult.
        Intent exitDialogIntent = new Intent(this, ExitEncounter.class);
        startActivityForResult(exitDialogIntent, Constants.EXIT_DIALOG_REQUEST);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "Setting screen name: " + mScreenName);
        mTracker.setScreenName("Screen~" + mScreenName);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    protected void onStart() {
        super.onStart();


        // Once the new game is created, a restart listens to its state again instead
        if(mNewGameId != null) {
            database.getReference(MultiplayerGameFirebaseKeys.getGameStatePath(mNewGameId)).addValueEventListener(onGameStateChangeListener);
            return;
        }
        // Listen to the state of the previous game
        final String prevGameId = GameSession.getInstance().getGameUniqueId();
        // Attached each time the screen starts. It is removed on a grid click and in onStop.
        database.getReference(MultiplayerGameFirebaseKeys.getGameStatePath(prevGameId)).addValueEventListener(onPreviousGameStateListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(onGameStateChangeListener != null) {
            String gameId = GameSession.getInstance().getGameUniqueId();
            // Both removals build their path from the session's current game id, not from
            // mNewGameId.
            database.getReference(MultiplayerGameFirebaseKeys.getGameStatePath(gameId)).removeEventListener(onGameStateChangeListener);
        }
        if(onPreviousGameStateListener != null) {
            final String prevGameId = GameSession.getInstance().getGameUniqueId();
            database.getReference(MultiplayerGameFirebaseKeys.getGameStatePath(prevGameId)).removeEventListener(onPreviousGameStateListener);
        }
    }

    // listener for previous game session series. Handle only exit event
    private ValueEventListener onPreviousGameStateListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            String gameState = dataSnapshot.getValue(String.class);

            if(gameState != null && gameState.equals(GameState.EXITED.toString())) {
                Intent encounterExitIntent = new Intent(getApplicationContext(), GameExited.class);
                startActivityForResult(encounterExitIntent, Constants.GAME_EXITED_DIALOG_REQUEST);
            }

        }

        @Override
        public void onCancelled(DatabaseError databaseError) {

        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both dialogs are handled alike: only RESULT_OK with the response "EXIT" goes back to the
        // main screen, and any other result keeps the player here.
        if(requestCode == Constants.EXIT_DIALOG_REQUEST) {
            if(resultCode == Activity.RESULT_OK) {
                String exit_dialog_response = data.getStringExtra(Keys.EXIT_DIALOG_RESPONSE.toString());
                if(exit_dialog_response != null && exit_dialog_response.equals("EXIT")) {
                    moveBackToMainScreen();
                }
            }
        } else if(requestCode == Constants.GAME_EXITED_DIALOG_REQUEST) {
            if(resultCode == Activity.RESULT_OK) {
                String exit_dialog_response = data.getStringExtra(Keys.GAME_EXITED_DIALOG_RESPONSE.toString());
                if(exit_dialog_response != null && exit_dialog_response.equals("EXIT")) {
                    moveBackToMainScreen();
                }
            }
        }
    }
}
