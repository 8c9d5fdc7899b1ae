/*
 * Lets the local player pick an answer in a multiplayer round, then settles the score and coins
 * and waits until both players have answered. A tap records a 1-based answer in the game session
 * and response screen, then reads this player's encounter details once. From those it computes the
 * new score, moves coins and writes both back. It then watches the opponent's response node, and
 * this player marks the game as SCORE once any non-EXIT answer appears there. A separate
 * game-state listener, attached in onStart and removed in onStop, moves on to the score screen on
 * SCORE or opens the exited dialog on EXITED.
 */
package com.mivino.memorymash.multiPlayer.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.mivino.memorymash.R;
import com.mivino.memorymash.activity.BaseActivity;
import com.mivino.memorymash.adapter.ResponseGridAdapter;
import com.mivino.memorymash.application.MMApplication;
import com.mivino.memorymash.multiPlayer.dialog.ExitEncounter;
import com.mivino.memorymash.multiPlayer.dialog.GameExited;
import com.mivino.memorymash.multiPlayer.domain.firebase.EncounterPlayerDetails;
import com.mivino.memorymash.multiPlayer.domain.firebase.SyncResponse;
import com.mivino.memorymash.multiPlayer.firebaseKeys.EncounterFirebaseKeys;
import com.mivino.memorymash.multiPlayer.firebaseKeys.MultiplayerGameFirebaseKeys;
import com.mivino.memorymash.multiPlayer.service.firebase.EncounterService;
import com.mivino.memorymash.multiPlayer.service.firebase.MultiplayerGameService;
import com.mivino.memorymash.multiPlayer.service.firebase.PlayerService;
import com.mivino.memorymash.multiPlayer.status.GameState;
import com.mivino.memorymash.multiPlayer.status.ResponseScreenResponse;
import com.mivino.memorymash.session.GameSession;
import com.mivino.memorymash.session.Session;
import com.mivino.memorymash.utility.Constants;
import com.mivino.memorymash.utility.GameUtil;
import com.mivino.memorymash.utility.Keys;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class GiveResponse extends BaseActivity {

    private ResponseGridAdapter mResponseGridAdapter;
    private String mCorrectAnswer;
    private String mAnswerGiven;
    private String mPreviousScore;
    private String mGameType;
    private Tracker mTracker;
    private ProgressDialog mProgressDialog;

    private MultiplayerGameService gameService = MultiplayerGameService.getInstance();
    private EncounterService encounterService = EncounterService.getInstance();
    private PlayerService playerService = PlayerService.getInstance();
    private FirebaseDatabase database = FirebaseDatabase.getInstance();
    /**
     * Held as a Context so the coin helpers in the score callback receive this activity.
     */
    private Context mContext = this;
    private static final String mScreenName = GiveResponse.class.getSimpleName();
    private static final String TAG = mScreenName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multiplayer_give_response);

        MMApplication application = (MMApplication) getApplication();
        mTracker = application.getDefaultTracker();
        mCorrectAnswer = GameSession.getInstance().getRunningGame().getCorrectAnswer();
        mGameType = GameSession.getInstance().getRunningGame().getTypeOfGame();


        GridView mResponseGrid = (GridView) findViewById(R.id.responseGrid_rs_mp);
        // The adapter gets the game type as an int, so the running game's type must be a decimal
        // string.
        mResponseGridAdapter = new ResponseGridAdapter(this, Integer.parseInt(mGameType));
        mResponseGrid.setAdapter(mResponseGridAdapter);

        mResponseGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                //waiting for the opponent's response
                showProgressDialog(getProgressDialogText());
                // Only the first tap answers, so the score and coins move once.
                adapterView.setOnItemClickListener(null);

                // Grid positions start at 0 while answers start at 1, so tapping the third cell
                // gives "3", which is then compared as a string with mCorrectAnswer.
                mAnswerGiven = String.valueOf(i + 1);
                updatePlayerResponseInGameSession();
                //updating the response screen with the answer response and the username
                gameService.updateResponseScreenResponse(mAnswerGiven);


                //determine if the answer is correct or wrong
                String player_username_opponent = Session.getInstance().getOpponentPlayer().getUsername();
                String player_username = Session.getInstance().getCurrentUser().getUsername();

                // A single read is enough because getCurrentScoreListener only needs the score as
                // it stands at answer time before writing the new one.
                database.getReference(EncounterFirebaseKeys.getEncounterPlayerDetailPath(player_username,player_username_opponent)).addListenerForSingleValueEvent(getCurrentScoreListener);
            }
        });

    }


    @Override
    public void onBackPressed() {
        // Back does not leave directly; the ExitEncounter dialog's result decides it in
        // onActivityResult.
        startActivityForResult(new Intent(this, ExitEncounter.class), Constants.EXIT_DIALOG_REQUEST);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "Setting screen name: " + mScreenName);
        // The "Screen~" prefix plus the class simple name form the name reported on each resume.
        mTracker.setScreenName("Screen~" + mScreenName);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

    }

    @Override
    protected void onStart() {
        super.onStart();

        String gameId = GameSession.getInstance().getGameUniqueId();
        // Re-attached on every start because onStop removes it, so state changes are only acted on
        // while the screen is visible.
        database.getReference(MultiplayerGameFirebaseKeys.getGameStatePath(gameId)).addValueEventListener(onGameStateChangeListener);
        // mAnswerGiven is only set by a tap, so the opponent listener is restored only when this
        // screen stops and starts again after an answer. Before that, getCurrentScoreListener
        // attaches it itself.
        if (mAnswerGiven != null) {
            String player_username_opponent = Session.getInstance().getOpponentPlayer().getUsername();
            database.getReference(MultiplayerGameFirebaseKeys.getResponseUsernamePath(gameId, player_username_opponent)).addValueEventListener(getOpponentResponseListener);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();

        // Both listeners are removed together. The opponent listener may never have been added if
        // no answer was given, and removing one that is not attached leaves nothing to undo.
        if (onGameStateChangeListener != null) {
            String gameId = GameSession.getInstance().getGameUniqueId();
            database.getReference(MultiplayerGameFirebaseKeys.getGameStatePath(gameId)).removeEventListener(onGameStateChangeListener);
            String player_username_opponent = Session.getInstance().getOpponentPlayer().getUsername();
            database.getReference(MultiplayerGameFirebaseKeys.getResponseUsernamePath(gameId, player_username_opponent)).removeEventListener(getOpponentResponseListener);

        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Both dialogs go back to the main screen only when they return RESULT_OK with the "EXIT"
        // extra. Any other result keeps this screen open.
        if(requestCode == Constants.EXIT_DIALOG_REQUEST){

            if(resultCode == RESULT_OK){
                String exit_dialog_response = data.getStringExtra(Keys.EXIT_DIALOG_RESPONSE.toString());

                if(exit_dialog_response != null && (exit_dialog_response.equals("EXIT"))){
                    moveBackToMainScreen();
                }
            }


        } else if(requestCode == Constants.GAME_EXITED_DIALOG_REQUEST){

            if(resultCode == RESULT_OK){
                String exit_dialog_response = data.getStringExtra(Keys.GAME_EXITED_DIALOG_RESPONSE.toString());

                if(exit_dialog_response != null && (exit_dialog_response.equals("EXIT"))){
                    moveBackToMainScreen();
                }

            }

        }

    }

    private ValueEventListener onGameStateChangeListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {

            String gameState = dataSnapshot.getValue(String.class);

            // A null value, from a missing node, matches neither state and is ignored.
            if(gameState != null && gameState.equals(GameState.SCORE.toString())){

                hideProgressDialog();

                startActivity(new Intent(getApplicationContext(), ShowScore.class));
                // Finishing keeps this screen off the back stack, so Back from the score screen
                // does not return to an answered round.
                finish();
            } else if(gameState != null && gameState.equals(GameState.EXITED.toString())){

                // Started for result so the choice in GameExited comes back under
                // GAME_EXITED_DIALOG_REQUEST.
                startActivityForResult(new Intent(getApplicationContext(), GameExited.class), Constants.GAME_EXITED_DIALOG_REQUEST);

            }

        }

        @Override
        public void onCancelled(DatabaseError databaseError) {

        }
    };

    //called when the response is received from the opponent
    private ValueEventListener getOpponentResponseListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {

            // The node holds the opponent's answer. It is null until they answer, and EXIT when
            // they left rather than answered.
            String opponentResponse = dataSnapshot.getValue(String.class);
            //this means that the opponent has clicked on the response
            if(opponentResponse != null && (!opponentResponse.equals(ResponseScreenResponse.EXIT.toString()))){

                //marking the game state as SCORE in firebase
                gameService.updateGameState(GameState.SCORE);

            }

        }

        @Override
        public void onCancelled(DatabaseError databaseError) {

        }
    };

    //updates the player's score and coins once the current score is read
    private ValueEventListener getCurrentScoreListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {


            EncounterPlayerDetails encounterPlayerDetails = dataSnapshot.getValue(EncounterPlayerDetails.class);

            //update the Game session
            GameSession.getInstance().setEncounterPlayerDetails(encounterPlayerDetails);

            // Assumes the read found an EncounterPlayerDetails object. Only its score may be
            // missing.
            String score = encounterPlayerDetails.getScore();

            if(score == null){
                // A missing score counts as 0, and the session copy is set to match so later
                // readers see a number.
                mPreviousScore = "0";
                //update the score into the session manually
                GameSession.getInstance().getEncounterPlayerDetails().setScore(mPreviousScore);

            } else{
                mPreviousScore = score;
            }


            //determine if the answer is correct or not and the update the encounter details accordingly
            String updatedScore;

            String player_username = Session.getInstance().getCurrentUser().getUsername();

            // Worked case: the previous score is "4". A correct answer stores "5" and awards coins
            // for this game type. A wrong one keeps "4" and deducts coins. Either way the
            // session's coin total is then pushed for this username.
            if(mCorrectAnswer.equals(mAnswerGiven)){
                updatedScore = (Integer.parseInt(mPreviousScore) + 1)+"";

                //awarding coins locally
                int gameType = Integer.parseInt(mGameType);
                GameUtil.awardCoins(mContext, gameType);

                //updating the new coins to the firebase backend
                playerService.updatePlayerCoins(player_username, Session.getInstance().getPlayerCoins());

            } else{
                updatedScore = mPreviousScore;

                //deducting coins locally
                GameUtil.deductCoins(mContext, Integer.parseInt(mGameType));

                //updating the new coins to the firebase backend
                playerService.updatePlayerCoins(player_username, Session.getInstance().getPlayerCoins());
            }

            // The same value goes to the encounter in the backend and to the session copy below,
            // so both agree after an answer.
            encounterService.updateScoreInEncounterDetails(updatedScore);

            //update the score into the session manually
            GameSession.getInstance().getEncounterPlayerDetails().setScore(updatedScore);

            //listening for the opponent's response, which may already be there, until the screen stops
            String gameId = GameSession.getInstance().getGameUniqueId();
            String player_username_opponent = Session.getInstance().getOpponentPlayer().getUsername();
            // Value listeners also fire with the current value, so an answer the opponent gave
            // earlier triggers SCORE at once.
            database.getReference(MultiplayerGameFirebaseKeys.getResponseUsernamePath(gameId, player_username_opponent)).addValueEventListener(getOpponentResponseListener);



        }

        @Override
        public void onCancelled(DatabaseError databaseError) {

        }
    };

    /**
     * Keeps any response object the running game already has and sets only this player's field. A
     * new one is created when none exists yet.
     */
    private void updatePlayerResponseInGameSession() {
        SyncResponse previousResponse = GameSession.getInstance().getRunningGame().getResponseScreen();

        if(previousResponse == null){
            previousResponse = new SyncResponse();
        }

        previousResponse.setPlayer_response(mAnswerGiven);

        GameSession.getInstance().getRunningGame().setResponseScreen(previousResponse);
    }

    private String getProgressDialogText() {
        String template_progressDialog = getResources().getString(R.string.template_progress_dialog);
        // The string resource marks where the opponent's username goes with "?u". Each occurrence
        // is replaced.
        String text_progressDialog = template_progressDialog.replace("?u", Session.getInstance().getOpponentPlayer().getUsername());
        return text_progressDialog;
    }






}
