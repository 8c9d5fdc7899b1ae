/*
 * Shows both players' scores and answers after a multiplayer round and lets them start the next
 * round or leave the encounter. onCreate reads the opponent's encounter details and the opponent's
 * answer once from Firebase. It stores each one in GameSession before filling the score and result
 * views from the session. Between onStart and onStop the screen watches the current game's state
 * for an exit and the encounter's list of games for a new entry. When a game appears directly
 * after the current one, its details are loaded, the session is switched to it and the
 * instructions screen starts. Only the admin player opens level selection, while the other player
 * waits here for that new game.
 */
package com.mivino.memorymash.multiPlayer.activity;

import android.app.Activity;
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
import com.mivino.memorymash.multiPlayer.dialog.ExitEncounter;
import com.mivino.memorymash.multiPlayer.dialog.GameExited;
import com.mivino.memorymash.multiPlayer.dialog.MultiplayerGameInstruction;
import com.mivino.memorymash.multiPlayer.domain.firebase.EncounterPlayerDetails;
import com.mivino.memorymash.multiPlayer.domain.firebase.MultiplayerGame;
import com.mivino.memorymash.multiPlayer.domain.firebase.SyncResponse;
import com.mivino.memorymash.multiPlayer.firebaseKeys.EncounterFirebaseKeys;
import com.mivino.memorymash.multiPlayer.firebaseKeys.MultiplayerGameFirebaseKeys;
import com.mivino.memorymash.multiPlayer.status.GameState;
import com.mivino.memorymash.session.GameSession;
import com.mivino.memorymash.session.Session;
import com.mivino.memorymash.utility.Constants;
import com.mivino.memorymash.utility.Keys;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class ShowScore extends BaseActivity {
    private FirebaseDatabase database  = FirebaseDatabase.getInstance();
    private Context mContext = this;
    /**
     * Read once in onCreate from the running game and used only as text inside the result message.
     */
    private String mGameType;
    private Tracker mTracker;

    private static final String mScreenName = ShowScore.class.getSimpleName();
    private static final String TAG = mScreenName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFinishOnTouchOutside(false);
        setContentView(R.layout.activity_multiplayer_show_score);


        // Obtain the shared Tracker instance.
        MMApplication application = (MMApplication) getApplication();
        mTracker = application.getDefaultTracker();

        // The current user, the opponent and the running game must already be in the sessions when
        // this screen opens. These values are read once here and are not refreshed.
        String player_username = Session.getInstance().getCurrentUser().getUsername();
        String opponent_username = Session.getInstance().getOpponentPlayer().getUsername();
        String gameId = GameSession.getInstance().getGameUniqueId();
        mGameType = GameSession.getInstance().getRunningGame().getTypeOfGame();

        // get opponent's encounter details and response once
        database.getReference(EncounterFirebaseKeys.getEncounterPlayerDetailPath(opponent_username, player_username))
                .addListenerForSingleValueEvent(getEncounterOpponentDetalis);

        // The opponent's answer is read from this game's response node under the opponent's
        // username. If that node is empty, the listener does nothing.
        database.getReference(MultiplayerGameFirebaseKeys.getResponseUsernamePath(gameId,opponent_username))
                .addListenerForSingleValueEvent(getResponseScreenResponseListener);


        Button playAgain_b = (Button) findViewById(R.id.playGame_score_mp);
        Button exitGame_b = (Button) findViewById(R.id.exitGmae_score_mp);

        playAgain_b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String text_progresssBar = "Please wait ...";
                showProgressDialog(text_progresssBar);

                // The admin creates the next game on SelectLevel_PlayAgain. A non-admin stays here
                // with a waiting dialog until onEncounterGameChildChangedListener sees the new
                // game and moves on.
                boolean isPlayerAdmin = GameSession.getInstance().isPlayerAdmin();

                if(isPlayerAdmin) {
                    Intent playAgainIntent = new Intent(mContext,SelectLevel_PlayAgain.class);
                    startActivity(playAgainIntent);
                    finish();
                } else {
                    String text_progressDialog = Session.getInstance().getOpponentPlayer().getUsername() + " is creating a new game. Please wait...";
                    showProgressDialog(text_progressDialog);
                }
            }
        });

        exitGame_b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The answer from this dialog is processed in onActivityResult under
                // EXIT_DIALOG_REQUEST.
                Intent exitDialogIntent = new Intent(getApplicationContext(), ExitEncounter.class);
                startActivityForResult(exitDialogIntent,Constants.EXIT_DIALOG_REQUEST);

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

    @Override
    public void onBackPressed() {
        Intent exitDialogIntent = new Intent(this, ExitEncounter.class);
        startActivityForResult(exitDialogIntent, Constants.EXIT_DIALOG_REQUEST);
    }

    @Override
    protected void onStart() {
        super.onStart();
        String player_username = Session.getInstance().getCurrentUser().getUsername();
        String opponent_username = Session.getInstance().getOpponentPlayer().getUsername();

        String gameId = GameSession.getInstance().getGameUniqueId();
        // The state and child listeners are attached here and detached in onStop, so they react
        // only while the screen is started.
        database.getReference(MultiplayerGameFirebaseKeys.getGameStatePath(gameId)).addValueEventListener(onGameStateChangeListener);
        // When a child listener is attached, Firebase delivers onChildAdded for every child that
        // already exists, each with the key of the child before it. The check in onChildAdded
        // picks out only the entry that follows the current game.
        database.getReference(EncounterFirebaseKeys.getEncounterGamesPath(player_username,opponent_username)).addChildEventListener(onEncounterGameChildChangedListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(onEncounterGameChildChangedListener != null ) {
            String player_username = Session.getInstance().getCurrentUser().getUsername();
            String opponent_username = Session.getInstance().getOpponentPlayer().getUsername();
            database.getReference(EncounterFirebaseKeys.getEncounterGamesPath(player_username, opponent_username)).removeEventListener(onEncounterGameChildChangedListener);
        }

        if(onGameStateChangeListener != null) {
            String gameId = GameSession.getInstance().getGameUniqueId();
            database.getReference(MultiplayerGameFirebaseKeys.getGameStatePath(gameId)).removeEventListener(onGameStateChangeListener);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both dialogs are handled the same way: only RESULT_OK with the response "EXIT" returns
        // to the main screen, and any other outcome leaves the player on the score screen.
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

    private ValueEventListener getEncounterOpponentDetalis = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {

            // The details are stored in the session before the update because updateScoreViews
            // reads both players' details from GameSession rather than from this snapshot.
            EncounterPlayerDetails opponentDetails =  dataSnapshot.getValue(EncounterPlayerDetails.class);
            GameSession.getInstance().setEncounterOpponentDetails(opponentDetails);

            updateScoreViews();
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {

        }
    };


    private ValueEventListener getResponseScreenResponseListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {

            String opponentResponseValue =  dataSnapshot.getValue(String.class);
            if(opponentResponseValue != null) {
                // An existing response object, which may already hold the player's own answer, is
                // reused so that only the opponent field is overwritten. A new object is created
                // only when the running game has none.
                SyncResponse previousResponse = GameSession.getInstance().getRunningGame().getResponseScreen();
                SyncResponse opponentResponse = previousResponse == null ? new SyncResponse() : previousResponse ;

                opponentResponse.setOpponent_response(opponentResponseValue);
                GameSession.getInstance().getRunningGame().setResponseScreen(opponentResponse);
                // The answer and result views are filled only after the opponent's answer is
                // known, and the code does not set them before that.
                updateResultViews();
            }
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {

        }
    };

    private ChildEventListener onEncounterGameChildChangedListener = new ChildEventListener() {
        @Override
        public void onChildAdded(DataSnapshot dataSnapshot, String previousChildKey) {

            String newGameKey = dataSnapshot.getKey();
            String previousGameKey = GameSession.getInstance().getGameUniqueId();
            // Only the child right after the current game matches: the first child (previousChildKey
            // null) never does, and with no current game in the session no child does.
            if(previousChildKey != null && previousChildKey.equals(previousGameKey)) {

                String value = dataSnapshot.getValue(String.class);
                // The value of the new child is only logged; what is used is its key, taken as the
                // new game's id.
                Log.i(TAG,"new game key = " + newGameKey + " value = " + value);
                // The new game's full node is read once, and getNewGameDetailListener does the
                // switch.
                database.getReference(MultiplayerGameFirebaseKeys.getCurrentgamePath(newGameKey))
                        .addListenerForSingleValueEvent(getNewGameDetailListener);

            }

        }

        @Override
        public void onChildChanged(DataSnapshot dataSnapshot, String previousChildKey) {

        }

        @Override
        public void onChildRemoved(DataSnapshot dataSnapshot) {

        }

        @Override
        public void onChildMoved(DataSnapshot dataSnapshot, String previousChildKey) {

        }

        @Override
        public void onCancelled(DatabaseError databaseError) {

        }
    };

    private ValueEventListener getNewGameDetailListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {

            MultiplayerGame newGame = dataSnapshot.getValue(MultiplayerGame.class);
            // A null game is ignored and the session stays on the current game.
            if(newGame != null) {
                // The encounter id is captured before the session is cleared and passed into the
                // new session. The old game's state listener is removed while the session still
                // names that game, since onStop runs only after the new game replaced it.
                database.getReference(MultiplayerGameFirebaseKeys.getGameStatePath(GameSession.getInstance().getGameUniqueId())).removeEventListener(onGameStateChangeListener);
                String encounterNode = GameSession.getInstance().getEncounterIdString();
                GameSession.getInstance().clearPreviousGameSession();
                // The new game's own unique id becomes the session's game id, so later calls to
                // getGameUniqueId, including the removals in onStop, point at the new game.
                GameSession.getInstance().initiateGameSession(newGame,newGame.getUniqueId(),encounterNode,false);

                Intent startNewGameInstructionIntent = new Intent(mContext, MultiplayerGameInstruction.class);
                startActivity(startNewGameInstructionIntent);
                // Finishing removes the score screen, so back from the instructions does not
                // return to it.
                finish();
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

            // Only EXITED is acted on here, and every other state is ignored. The dialog's answer
            // comes back under GAME_EXITED_DIALOG_REQUEST.
            if(gameState != null && gameState.equals(GameState.EXITED.toString())) {
                Intent encounterExitIntent = new Intent(getApplicationContext(), GameExited.class);
                startActivityForResult(encounterExitIntent, Constants.GAME_EXITED_DIALOG_REQUEST);
            }

        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
        }
    };


    private void updateScoreViews() {

        TextView player_username_tv = (TextView) findViewById(R.id.player_username_mp);
        TextView opponent_username_tv =  (TextView) findViewById(R.id.opponent_username_mp);
        TextView player_score_tv = (TextView) findViewById(R.id.player_score_mp);
        TextView opponent_score_tv =  (TextView) findViewById(R.id.opponent_score_mp);

        // The player's row shows the display name and the opponent's row the username. The
        // player's own encounter details must already be in GameSession, since this screen loads
        // only the opponent's details.
        String player_username = Session.getInstance().getCurrentUser().getDisplayName();
        String oppoent_username = Session.getInstance().getOpponentPlayer().getUsername();
        String player_score = GameSession.getInstance().getEncounterPlayerDetails().getScore();
        String opponent_score = GameSession.getInstance().getEncounterOpponentDetails().getScore();

        player_username_tv.setText(player_username + " : ");
        opponent_username_tv.setText(oppoent_username + " : ");
        player_score_tv.setText(player_score);
        opponent_score_tv.setText(opponent_score);

    }

    private void updateResultViews() {
        TextView player_answer_tv = (TextView) findViewById(R.id.player_answer_mp);
        TextView opponent_answer_tv = (TextView) findViewById(R.id.opponent_answer_mp);
        TextView result_tv = (TextView) findViewById(R.id.result_mp);
        TextView total_coins_tv = (TextView) findViewById(R.id.coins_total_score_mp);

        // The running game must hold a response object at this point.
        // getResponseScreenResponseListener makes sure of that before calling this method.
        String opponent_answer = GameSession.getInstance().getRunningGame().getResponseScreen().getOpponent_response();
        String player_answer = GameSession.getInstance().getRunningGame().getResponseScreen().getPlayer_response();
        String correctAnswer = GameSession.getInstance().getRunningGame().getCorrectAnswer();

        player_answer_tv.setText(player_answer);
        opponent_answer_tv.setText(opponent_answer);
        // The coin total is shown as the session holds it, and this screen does not change it.
        total_coins_tv.setText(""+Session.getInstance().getPlayerCoins());


        // Answers are compared as exact strings with the stored correct answer. An answer the
        // session does not hold is null and counts as wrong.
        boolean isPlayerAnswerCorrect = correctAnswer.equals(player_answer);
        boolean isOpponentAnswerCorrect = correctAnswer.equals(opponent_answer);

        // The two answer flags pick one of four messages in setResultString.
        setResultString(isPlayerAnswerCorrect, isOpponentAnswerCorrect, result_tv);
    }

    private void setResultString(boolean isPlayerAnswerCorrect, boolean isOpponentAnswerCorrect, TextView resultTextView) {
        // Both colours are resolved from resources. In the branches below, green is used whenever
        // the player's answer is correct and yellow whenever it is wrong.
        int color_green = getResources().getColor(R.color.holo_green_light);
        int color_yellow = getResources().getColor(R.color.yellow);

        String output;
        // For example, player correct and opponent wrong gives "YOU WON", a line break, then the
        // game type followed by " coins!!", in green. Both wrong gives "DRAW" with the same second
        // line in yellow. Both correct gives "DRAW!!" with " coins won!!" in green.
        if(isPlayerAnswerCorrect && isOpponentAnswerCorrect) {
            //Both right
            output =  "DRAW!!\n" + mGameType + " coins won!!";
            resultTextView.setTextColor(color_green);
        } else if(isPlayerAnswerCorrect && !isOpponentAnswerCorrect) {
            // Only player right
            output = "YOU WON\n" + mGameType + " coins!!";
            resultTextView.setTextColor(color_green);
        } else if(!isPlayerAnswerCorrect && isOpponentAnswerCorrect) {
            // Only opponent right
            output = "YOU LOST\n" + mGameType + " coins!!";
            resultTextView.setTextColor(color_yellow);
        } else {
            // both wrong
            output=  "DRAW\n" + mGameType + " coins!!";
            resultTextView.setTextColor(color_yellow);
        }
        resultTextView.setText(output);
    }
}
