/*
 * Shows the multiplayer rules for the running game's type and coordinates the start of play
 * between the two players through the realtime database. Pressing Play writes this player's PLAY
 * response and listens to the opponent's response node. Seeing the opponent's PLAY there sets the
 * shared game state to SPLASH. A second listener on the game state is attached in onStart and
 * removed in onStop, and it moves both devices on: SPLASH opens the card sync splash and closes
 * this dialog, while EXITED asks GameExited for an answer. Back press and GameExited both report
 * through onActivityResult, where an EXIT answer leaves for the main screen.
 */
package com.mivino.memorymash.multiPlayer.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mivino.memorymash.R;
import com.mivino.memorymash.activity.BaseActivity;
import com.mivino.memorymash.application.MMApplication;
import com.mivino.memorymash.multiPlayer.activity.SplashCardSync;
import com.mivino.memorymash.multiPlayer.firebaseKeys.MultiplayerGameFirebaseKeys;
import com.mivino.memorymash.multiPlayer.service.firebase.MultiplayerGameService;
import com.mivino.memorymash.multiPlayer.status.GameInstructionResponse;
import com.mivino.memorymash.multiPlayer.status.GameState;
import com.mivino.memorymash.session.GameSession;
import com.mivino.memorymash.session.Session;
import com.mivino.memorymash.utility.Constants;
import com.mivino.memorymash.utility.Keys;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class MultiplayerGameInstruction extends BaseActivity {
    private static final String TAG = "MultiplayerGameIns";
    private static final String mScreenName = MultiplayerGameInstruction.class.getSimpleName();
    private MultiplayerGameService gameService = MultiplayerGameService.getInstance();
    private FirebaseDatabase database = FirebaseDatabase.getInstance();
    private Context mContext = this;
    private Tracker mTracker;
    /**
     * Set once Play is pressed and never cleared, so that onStart can reattach the opponent
     * listener that onStop removed when the activity comes back into view.
     */
    private boolean mPlayPressed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touching outside the dialog window does not dismiss it, so an outside touch cannot drop
        // the player out of the game start.
        setFinishOnTouchOutside(false);
        setContentView(R.layout.activity_multiplayer_game_instruction);
        MMApplication application = (MMApplication) getApplication();
        // onResume uses the tracker, and onResume always runs after onCreate, so the tracker is
        // set by then.
        mTracker = application.getDefaultTracker();


        // GameSession must already hold a running game, and its type must be a numeric string
        // because createStringFromTemplate parses it as an integer.
        String gameType = GameSession.getInstance().getRunningGame().getTypeOfGame();
        TextView gameInstruction_multiplayer = (TextView) findViewById(R.id.gameInstruction_multiplater);
        String gameInstructions = createStringFromTemplate(gameType);
        gameInstruction_multiplayer.setText(gameInstructions);


        Button playGame_multiplayer = (Button) findViewById(R.id.playGame_multiplayer);
        playGame_multiplayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Each player records PLAY and then listens to the opponent's response while the
                // dialog is started. Whoever sees the other's PLAY moves the state to SPLASH, so
                // two presses at the same moment, each missing the other's write, still meet.
                showProgressDialog(getProgressDialogText());
                mPlayPressed = true;
                gameService.updateGameInstructionResponse(GameInstructionResponse.PLAY);
                String gameId = GameSession.getInstance().getGameUniqueId();
                String opponent_username = Session.getInstance().getOpponentPlayer().getUsername();
                // Firebase delivers the current value to a newly added value listener right away,
                // so if the opponent pressed Play earlier, the first callback already sets SPLASH.
                database.getReference(MultiplayerGameFirebaseKeys.getGameInstructionUsernamePath(gameId, opponent_username)).addValueEventListener(getOpponentResponseListener);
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

    @Override
    protected void onStart() {
        super.onStart();
        String gameId = GameSession.getInstance().getGameUniqueId();
        // Attached on every start so the dialog reacts to SPLASH or EXITED while it is visible.
        // The removal in onStop keeps this to one registration for each visible period.
        database.getReference(MultiplayerGameFirebaseKeys.getGameStatePath(gameId)).addValueEventListener(onGameStateChangeListener);
        if (mPlayPressed) {
            String opponent_username = Session.getInstance().getOpponentPlayer().getUsername();
            database.getReference(MultiplayerGameFirebaseKeys.getGameInstructionUsernamePath(gameId, opponent_username)).addValueEventListener(getOpponentResponseListener);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (onGameStateChangeListener != null) {
            String gameId = GameSession.getInstance().getGameUniqueId();
            database.getReference(MultiplayerGameFirebaseKeys.getGameStatePath(gameId)).removeEventListener(onGameStateChangeListener);
            String opponent_username = Session.getInstance().getOpponentPlayer().getUsername();
            // The opponent listener is removed here whether or not Play was pressed, and onStart
            // adds it back only when mPlayPressed is true.
            database.getReference(MultiplayerGameFirebaseKeys.getGameInstructionUsernamePath(gameId, opponent_username)).removeEventListener(getOpponentResponseListener);
        }
    }

    // "?" is replaced by the game type, "|" by the game type minus one
    private String createStringFromTemplate(String gameType) {
        String gameInstruction_t1 = getResources().getString(R.string.howToPlay_template);
        gameInstruction_t1 = gameInstruction_t1.replace("?", gameType);
        // Example: with gameType "4", every "?" becomes "4" and every "|" becomes "3". A
        // non-numeric type makes Integer.parseInt throw NumberFormatException.
        String gameInstruction_t2 = gameInstruction_t1.replace("|", "" + (Integer.parseInt(gameType) - 1));

        return gameInstruction_t2;
    }

    @Override
    public void onBackPressed() {
        Intent exit_intent = new Intent(this, ExitEncounter.class);
        // The request code must match the branch in onActivityResult that handles the
        // ExitEncounter response.
        startActivityForResult(exit_intent, Constants.EXIT_DIALOG_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // EXIT_DIALOG_REQUEST comes from ExitEncounter and GAME_EXITED_DIALOG_REQUEST from
        // GameExited. Each returns its answer under a different key, and only "EXIT" leaves the
        // game.
        if (requestCode == Constants.EXIT_DIALOG_REQUEST) {
            if (resultCode == RESULT_OK) {
                String exit_dialog_response = data.getStringExtra(Keys.EXIT_DIALOG_RESPONSE.toString());
                if (exit_dialog_response != null && exit_dialog_response.equals("EXIT")) {
                    moveBackToMainScreen();
                }
            }
        } else if (requestCode == Constants.GAME_EXITED_DIALOG_REQUEST) {
            if (resultCode == RESULT_OK) {
                String exit_dialog_response = data.getStringExtra(Keys.GAME_EXITED_DIALOG_RESPONSE.toString());
                if (exit_dialog_response != null && exit_dialog_response.equals("EXIT")) {
                    moveBackToMainScreen();
                }
            }
        }
    }

    private ValueEventListener getOpponentResponseListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {

            // The node holds the opponent's response as a string. A missing node gives null, which
            // is ignored, so no state change happens before the opponent answers.
            String opponentResponse = dataSnapshot.getValue(String.class);

            if (opponentResponse != null) {
                if (opponentResponse.equals(GameInstructionResponse.PLAY.toString())) {
                    // Only PLAY advances the state, and any other stored response leaves the game
                    // state untouched.
                    gameService.updateGameState(GameState.SPLASH);
                }
            }
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {

        }
    };

    private ValueEventListener onGameStateChangeListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {

            String gameState = dataSnapshot.getValue(String.class);
            if (gameState != null) {
                // Both devices receive SPLASH, so each one opens SplashCardSync and finishes its
                // own instruction dialog, which keeps this dialog out of the back stack.
                if (gameState.equals(GameState.SPLASH.toString())) {
                    hideProgressDialog();
                    startActivity(new Intent(getApplicationContext(), SplashCardSync.class));
                    finish();
                } else if (gameState.equals(GameState.EXITED.toString())) {
                    // When the opponent has exited, GameExited reports back under
                    // GAME_EXITED_DIALOG_REQUEST.
                    startActivityForResult(new Intent(getApplicationContext(), GameExited.class), Constants.GAME_EXITED_DIALOG_REQUEST);
                }
            }
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {

        }
    };

    private String getProgressDialogText() {
        String template_progressDialog = getResources().getString(R.string.template_progress_dialog);
        // Every "?u" in the template becomes the opponent's username, so the waiting message names
        // the player being waited for.
        String text_progressDialog = template_progressDialog.replace("?u", Session.getInstance().getOpponentPlayer().getUsername());
        return text_progressDialog;
    }
}
