/*
 * Invites another registered player to an encounter of the game type passed in the intent.
 * Pressing invite lowercases the entered username, rejects the player's own name, and asks the
 * server UserService whether that name exists. A known name leads to a single Firebase read of the
 * opponent's status, while an unknown one opens the not-registered dialog. Only an ONLINE opponent
 * gets an encounter created in INVITED state, after which the screen watches that game's state
 * until the opponent accepts or rejects. The two progress dialogs bracket the username check and
 * the status read.
 */
package com.mivino.memorymash.multiPlayer.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mivino.memorymash.R;
import com.mivino.memorymash.activity.BaseActivity;
import com.mivino.memorymash.application.MMApplication;
import com.mivino.memorymash.multiPlayer.dialog.MultiplayerGameInstruction;
import com.mivino.memorymash.multiPlayer.dialog.UserNotRegistered;
import com.mivino.memorymash.multiPlayer.domain.firebase.MultiplayerGame;
import com.mivino.memorymash.multiPlayer.domain.firebase.Player;
import com.mivino.memorymash.multiPlayer.domain.server.Response;
import com.mivino.memorymash.multiPlayer.domain.server.ResponseText;
import com.mivino.memorymash.multiPlayer.domain.server.User;
import com.mivino.memorymash.multiPlayer.firebaseKeys.MultiplayerGameFirebaseKeys;
import com.mivino.memorymash.multiPlayer.firebaseKeys.PlayerFirebaseKeys;
import com.mivino.memorymash.multiPlayer.service.firebase.EncounterService;
import com.mivino.memorymash.multiPlayer.service.server.UserService;
import com.mivino.memorymash.multiPlayer.status.EncounterStatus;
import com.mivino.memorymash.multiPlayer.status.GameState;
import com.mivino.memorymash.multiPlayer.status.PlayerStatus;
import com.mivino.memorymash.session.GameSession;
import com.mivino.memorymash.session.Session;
import com.mivino.memorymash.utility.Keys;
import com.mivino.memorymash.utility.ResponseCodes;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class InviteOpponent extends BaseActivity {

    private String mUsername_opponent;

    private String mGameType;
    private User mUser;
    private Activity mContext;
    private EditText player_opponent_et;
    /**
     * Request code that links the not-registered dialog to its result in onActivityResult.
     */
    private static final int INVITE_USER_DIALOG_EXIT_REQUEST_CODE = 79;
    private Tracker mTracker;
    private EncounterService encounterService = EncounterService.getInstance();
    private UserService userService = UserService.getInstance();
    private FirebaseDatabase database;

    private static final String mScreenName = InviteOpponent.class.getSimpleName();
    private static final String TAG = mScreenName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multiplayer_invite_opponent);

        mContext = this;

        mUser = Session.getInstance().getCurrentUser();

        MMApplication application = (MMApplication) getApplication();
        mTracker = application.getDefaultTracker();

        database = FirebaseDatabase.getInstance();

        // Set by SelectGameType from the tapped grid cell and passed on unchanged to the
        // encounter.
        mGameType = getIntent().getStringExtra(Keys.TYPE_OF_GAME.toString());

        designUserNameTab();


        player_opponent_et = (EditText) findViewById(R.id.friend_username);
        Button invite_btn = (Button) findViewById(R.id.invite);

        invite_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Lowercased before the self-check and the lookups, so "Alice" is checked as
                // "alice". The current username is compared as stored.
                mUsername_opponent = player_opponent_et.getText().toString().toLowerCase();

                if(!(mUsername_opponent.equals(Session.getInstance().getCurrentUser().getUsername()))){
                    showProgressDialog("Please wait ...");
                    //checking whether the username is registered
                    userService.isUsernameAvailable(mContext, mUsername_opponent, isusernameAvailableListener);

                } else{
                    Toast.makeText(getApplicationContext(), "You can not challenge yourself. Enter your friend's username", Toast.LENGTH_LONG).show();
                }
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Choosing EXIT in the not-registered dialog clears the field so another name can be
        // typed.
        if(requestCode == INVITE_USER_DIALOG_EXIT_REQUEST_CODE){

            if(resultCode == RESULT_OK){
                String exit_dialog_response = data.getStringExtra(Keys.EXIT_DIALOG_RESPONSE.toString());

                if(exit_dialog_response != null && (exit_dialog_response.equals("EXIT"))){
                    player_opponent_et.setText("");
                }
            }


        }
    }

    private void designUserNameTab() {

        TextView displayName_text_tv = (TextView) findViewById(R.id.displayName_text);
        TextView userImageView_tv = (TextView) findViewById(R.id.user_image_view);

        //styling
        int color = Color.argb(255, 160, 82, 45);
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(color);
        userImageView_tv.setBackgroundDrawable(shape);


        // The avatar shows the first character of the display name, so the name must be non-empty.
        userImageView_tv.setText(mUser.getDisplayName().charAt(0)+"");
        userImageView_tv.setTextColor(Color.WHITE);

        displayName_text_tv.setText(mUser.getDisplayName());

    }


    private UserService.DataAvailableListener isusernameAvailableListener = new UserService.DataAvailableListener() {
        @Override
        public void onDataAvailable(Response response) {

            // Hidden on every outcome, including a null response, so the wait dialog never stays
            // up after the lookup.
            hideProgressDialog();

            if(response != null){
                ResponseText responseText = response.responseText;

                // Only the EXISTING_USER_FOUND code counts as registered. Any other code opens the
                // not-registered dialog.
                if(responseText.code == ResponseCodes.EXISTING_USER_FOUND.getValue()){

                    //checking whether the opponent is online
                    showProgressDialog("Please wait ...");

                    database.getReference(PlayerFirebaseKeys.getPlayerStatusPath(mUsername_opponent)).addListenerForSingleValueEvent(isOpponentOnlineListener);


                } else{
                    startActivityForResult(new Intent(getApplicationContext(), UserNotRegistered.class), INVITE_USER_DIALOG_EXIT_REQUEST_CODE);
                }

                // The opponent is stored in the session for both registered and unregistered
                // codes, with the fixed "toBeUpdated" value and OFFLINE status. It is stored only
                // when the server gave a response.
                Session.getInstance().setOpponentPlayer(new Player(mUsername_opponent, "toBeUpdated", PlayerStatus.OFFLINE.toString()));

            } else{
                Toast.makeText(getApplicationContext(), "Network error. Please check your internet connection.", Toast.LENGTH_LONG).show();
            }

        }
    };


    private ValueEventListener isOpponentOnlineListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {

            hideProgressDialog();
            Log.d(TAG, "on data change "+ dataSnapshot.getValue());

            // The snapshot key is the last segment of the status path, so it is "status" for the
            // node read here.
            String key = dataSnapshot.getKey();
            String opponentStatus = (String)dataSnapshot.getValue();

            // A registered opponent with no status yet has never been online.
            if(key.equals("status") && (opponentStatus == null || opponentStatus.equals(PlayerStatus.OFFLINE.toString()))){
                Toast.makeText(getApplicationContext(), "Opponent is offline", Toast.LENGTH_LONG).show();

            } else if(key.equals("status") && (opponentStatus.equals(PlayerStatus.PLAYING.toString()))) {
                Toast.makeText(getApplicationContext(), "This player is currently playing with someone else", Toast.LENGTH_LONG).show();
            } else if(key.equals("status") && (opponentStatus.equals(PlayerStatus.ONLINE.toString()))) {

                // The running game is read from GameSession straight after this call to find the
                // state node to watch.
                encounterService.initializeOrUpdateEncounter(mContext, mGameType, GameState.INVITED, EncounterStatus.INACTIVE, true);
                MultiplayerGame currentGame = GameSession.getInstance().getRunningGame();


                //hook onto the game state listener
                database.getReference(MultiplayerGameFirebaseKeys.getGameStatePath(currentGame)).addValueEventListener(onGameStateChangedListener);

                // Stays up while waiting for the opponent. Only the ACCEPTED branch below hides
                // it.
                showProgressDialog(getProgressDialogText());


            }



        }

        @Override
        public void onCancelled(DatabaseError databaseError) {

        }
    };

    //Listens to the following cases
    //Rejected by the other party
    //Accepted and then starts the Intraction screen
    private ValueEventListener onGameStateChangedListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {

            String gameState = dataSnapshot.getValue(String.class);

            // A missing state node gives null, which is neither answer.
            if(gameState != null && gameState.equals(GameState.ACCEPTED.toString())){

                hideProgressDialog();
                // The listener removes itself before moving on, so later state changes cannot
                // start the instruction screen again or finish another screen.
                database.getReference(MultiplayerGameFirebaseKeys.getGameStatePath(GameSession.getInstance().getRunningGame())).removeEventListener(this);

                startActivity(new Intent(mContext, MultiplayerGameInstruction.class));
                finish();

            } else if(gameState != null && gameState.equals(GameState.REJECTED.toString())){
                database.getReference(MultiplayerGameFirebaseKeys.getGameStatePath(GameSession.getInstance().getRunningGame())).removeEventListener(this);
                // Rejection closes the invite screen without a message.
                finish(); //means the other party rejected the request

            }


        }

        @Override
        public void onCancelled(DatabaseError databaseError) {

        }
    };

    private String getProgressDialogText() {
        String template_progressDialog = getResources().getString(R.string.template_progress_dialog);
        // Uses the text as typed, not the lowercased name, so the dialog shows "Alice" if that was
        // entered.
        String text_progressDialog = template_progressDialog.replace("?u", player_opponent_et.getText().toString());
        return text_progressDialog;
    }


}
