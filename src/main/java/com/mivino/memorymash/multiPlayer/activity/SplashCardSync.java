/*
 * Runs the multiplayer card splash and keeps both players in step before the answer screen.
 * onResume builds a Game from the running game's card sequence and correct answer, and the splash
 * callbacks, received through the static Splash.mSplashListener, put each card image on screen.
 * When the local splash ends, this side writes SPLASH_FINISHED and starts watching the opponent's
 * splash entry. That watch moves the shared game state to RESPONSE once the opponent has finished
 * too. A game-state listener, attached in onStart and detached in onStop, then opens GiveResponse,
 * or GameExited if the state becomes EXITED.
 */
package com.mivino.memorymash.multiPlayer.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivino.memorymash.R;
import com.mivino.memorymash.activity.BaseActivity;
import com.mivino.memorymash.application.MMApplication;
import com.mivino.memorymash.game.Game;
import com.mivino.memorymash.multiPlayer.dialog.GameExited;
import com.mivino.memorymash.multiPlayer.domain.firebase.MultiplayerGame;
import com.mivino.memorymash.multiPlayer.firebaseKeys.MultiplayerGameFirebaseKeys;
import com.mivino.memorymash.multiPlayer.service.firebase.MultiplayerGameService;
import com.mivino.memorymash.multiPlayer.status.GameState;
import com.mivino.memorymash.multiPlayer.status.SplashResponse;
import com.mivino.memorymash.session.GameSession;
import com.mivino.memorymash.session.Session;
import com.mivino.memorymash.splash.OnSplashListener;
import com.mivino.memorymash.splash.Splash;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class SplashCardSync extends BaseActivity implements OnSplashListener{

    private static final String mScreenName =  SplashCardSync.class.getSimpleName();
    private static final String TAG = mScreenName;
    /**
     * Singleton service used here to write this player's splash response and the shared game
     * state.
     */
    MultiplayerGameService gameService = MultiplayerGameService.getInstance();
    private ImageView mImageView;
    private Tracker mTracker;
    private FirebaseDatabase database = FirebaseDatabase.getInstance();
    private final int EXIT_DIALOG_REQUEST = 78;
    private Context mContext = this;
    private boolean isSplashFinished = false;
    private ProgressDialog mProgressDialog;
    private Game mGame;
    /**
     * Both listeners are built once in onCreate and detached in onStop; the opponent one is
     * attached only when the local splash finishes.
     */
    private ValueEventListener onGameStateChangeListener, getOpponentResponseListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multiplayer_splash_card_sync);

        MMApplication application = (MMApplication) getApplication();
        mTracker = application.getDefaultTracker();

        mImageView = (ImageView) findViewById(R.id.imageView);

        // Because this is a static field, the splash reports to whichever screen assigned it last.
        Splash.mSplashListener = this;
        // Listened to from the end of the local splash until the screen stops. The waiting dialog
        // appears whatever the opponent's value is. The state moves to RESPONSE once the opponent
        // has also finished, whichever of the two finished first.
        getOpponentResponseListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                String opponentResponse = dataSnapshot.getValue(String.class);
                showProgressDialog(getProgressDialogText());

                // A null or any other value writes nothing, so the wait goes on until the
                // opponent's entry changes.
                if(opponentResponse != null && opponentResponse.equals(SplashResponse.SPLASH_FINISHED.toString())){
                    gameService.updateGameState(GameState.RESPONSE);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };

        onGameStateChangeListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Firebase calls this once with the current value on attach and then on each
                // change, so a game already in RESPONSE or EXITED moves on at once; a null or
                // other state is ignored.
                String gameState = dataSnapshot.getValue(String.class);

                if(gameState!= null && gameState.equals(GameState.RESPONSE.toString())){
                    hideProgressDialog();
                    startActivity(new Intent(getApplicationContext(),GiveResponse.class));
                    finish();
                }

                else if(gameState!= null && gameState.equals(GameState.EXITED.toString())){
                    // EXITED is the state ExitEncounter writes when a player confirms quitting.
                    startActivity(new Intent(getApplicationContext(),GameExited.class));
                    finish();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };

    }

    /**
     * Needs a running game in GameSession. Each resume builds a fresh Game from the stored
     * sequence and answer and starts it; the earlier one was paused in onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();

        MultiplayerGame multiplayerGame = GameSession.getInstance().getRunningGame();
        String cardSequence = multiplayerGame.getCardSequence();
        String correctAnswer = multiplayerGame.getCorrectAnswer();

        updateDisplayNames();

        mGame = new Game(this, cardSequence, correctAnswer);
        mGame.start();
    }

    /**
     * Attaches the game-state listener to the path built from the session's game id; onStop
     * detaches it from the same path.
     */
    @Override
    protected void onStart() {
        super.onStart();

        String gameId = GameSession.getInstance().getGameUniqueId();

        database.getReference(MultiplayerGameFirebaseKeys.getGameStatePath(gameId)).addValueEventListener(onGameStateChangeListener);
    }

    /**
     * Pauses the game and then finishes the activity, so leaving the screen ends the splash for
     * good. Both listeners are removed from the paths they were added to, with the opponent path
     * rebuilt from the session's opponent username.
     */
    @Override
    protected void onStop() {
        mGame.pause();
        super.onStop();
        finish();

        if(onGameStateChangeListener!= null){
            String gameId = GameSession.getInstance().getGameUniqueId();
            database.getReference(MultiplayerGameFirebaseKeys.getGameStatePath(gameId)).removeEventListener(onGameStateChangeListener);
            String opponent_username = Session.getInstance().getOpponentPlayer().getUsername();
            database.getReference(MultiplayerGameFirebaseKeys.getSplashUsernamepath(gameId, opponent_username)).removeEventListener(getOpponentResponseListener);
        }
    }

    @Override
    protected void onPause() {
        mGame.pause();
        super.onPause();
    }

    @Override
    public void onSplashStarted() {
    }

    @Override
    public void onSplashPaused() {
    }

    /**
     * This player's SPLASH_FINISHED is written first and only then is the opponent's entry
     * watched, so either device may be the one that writes RESPONSE.
     */
    @Override
    public void onSplashFinished(){
        gameService.updateSplashScreenResponse(SplashResponse.SPLASH_FINISHED);

        String gameId = GameSession.getInstance().getGameUniqueId();
        String opponent_username = Session.getInstance().getOpponentPlayer().getUsername();

        database.getReference(MultiplayerGameFirebaseKeys.getSplashUsernamepath(gameId,opponent_username))
                .addValueEventListener(getOpponentResponseListener);
    }

    @Override
    public void onNextSplash(int cardResourceId) {
        Log.d(TAG,"in onNextSplash()");
        // setImageResource takes the drawable resource id passed in for the current card.
        mImageView.setImageResource(cardResourceId);
    }

    /**
     * The empty override swallows the back key, so the splash cannot be left that way.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * The left label shows the current user's display name and the right label the opponent's
     * username, both taken from Session.
     */
    private void updateDisplayNames(){
        TextView player1_displayName = (TextView) findViewById(R.id.player_displayName);
        TextView player2_displayName = (TextView) findViewById(R.id.opponent_displayName);

        player1_displayName.setText(Session.getInstance().getCurrentUser().getDisplayName());
        player2_displayName.setText(Session.getInstance().getOpponentPlayer().getUsername());
    }

    /**
     * Builds the waiting-dialog text by replacing every "?u" in the string resource with the
     * opponent's username. For example, "?u is still watching" with opponent sam gives "sam is
     * still watching".
     */
    private String getProgressDialogText(){
        String template_progressDialog = getResources().getString(R.string.template_progress_dialog);
        String text_progressDialog = template_progressDialog.replace("?u",
                Session.getInstance().getOpponentPlayer().getUsername());
        return text_progressDialog;
    }
}
