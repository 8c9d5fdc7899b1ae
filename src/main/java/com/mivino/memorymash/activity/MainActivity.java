/*
 * The main menu screen. It sends the menu buttons to the single-player, multiplayer, help, credits
 * and achievements screens, shows the coin total, and keeps an online/offline checkbox in step
 * with the player's status string in Firebase Realtime Database. On create it prepares Play Games
 * sign-in, may open a daily reward dialog, and starts listening to the player's status path. That
 * status listener attaches or detaches the game invitation listener, and the invitation listener
 * opens an invitation dialog. Answers from the screens it starts (exit confirmation, username
 * creation, Google sign-in) come back through onActivityResult, keyed by request code, while the
 * Session and GameSession singletons hold the shared status, opponent and game id.
 */
package com.mivino.memorymash.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.mivino.memorymash.R;
import com.mivino.memorymash.application.MMApplication;
import com.mivino.memorymash.multiPlayer.activity.SelectGameType;
import com.mivino.memorymash.multiPlayer.dialog.CreateUsername;
import com.mivino.memorymash.multiPlayer.dialog.PlayerInvitationDialog;
import com.mivino.memorymash.multiPlayer.domain.firebase.GameInvitation;
import com.mivino.memorymash.multiPlayer.domain.firebase.Player;
import com.mivino.memorymash.multiPlayer.firebaseKeys.PlayerFirebaseKeys;
import com.mivino.memorymash.multiPlayer.service.firebase.PlayerService;
import com.mivino.memorymash.multiPlayer.service.server.UserService;
import com.mivino.memorymash.multiPlayer.status.PlayerStatus;
import com.mivino.memorymash.service.PlayGamesService;
import com.mivino.memorymash.session.GameSession;
import com.mivino.memorymash.session.Session;
import com.mivino.memorymash.utility.Constants;
import com.mivino.memorymash.utility.DailyRewardUtil;
import com.mivino.memorymash.utility.Keys;
import com.mivino.memorymash.utility.PrefKeys;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.Games;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class MainActivity extends BaseActivity implements View.OnClickListener{

    /**
     * The simple class name serves as the log tag and as the suffix of the analytics screen name.
     */
    private static final String mScreenName = MainActivity.class.getSimpleName();
    private static final String TAG = mScreenName;
    private ValueEventListener mGameStateValueEventListener;
    /**
     * The coin label is filled from preferences on create and from the session count on each
     * resume.
     */
    private TextView mCoins_total_tv;
    // unique request code to get response from google play service
    private static final int RC_SIGN_IN = 9001;
    /**
     * This is the request code for the Play Games achievements screen; onActivityResult has no
     * branch for it, so its result is dropped.
     */
    private static final int RC_UNUSED = 5001;
    /**
     * This is the request code for the daily reward dialog; onActivityResult has no branch for it
     * either.
     */
    private static final int DAILY_REWARD_ACT = 701;
    private Tracker mTracker;
    private PlayerService playerService = PlayerService.getInstance();
    private UserService userService = UserService.getInstance();
    private PlayGamesService mPlayGamesService  = PlayGamesService.getInstance();
    private FirebaseDatabase database = FirebaseDatabase.getInstance();
    /**
     * Checked means online. It is set only through setOnlineState and setOfflineState, so its text
     * and colour always match its checked state.
     */
    private CheckBox onOffSwitch_cx;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        MMApplication application = (MMApplication) getApplication();
        mTracker = application.getDefaultTracker();
        // This must run before startSignInIntent, which asks the same service for its sign-in
        // client.
        mPlayGamesService.initializeGoogleSignInClient(this);

        boolean toReward = DailyRewardUtil.toAwardDailyReward(this);
        if(toReward){
            startDailyRewardActivity();
        }
        findViewById(R.id.singleplayer).setOnClickListener(this);
        findViewById(R.id.howToPlay).setOnClickListener(this);
        findViewById(R.id.multiplayer).setOnClickListener(this);
        findViewById(R.id.credits).setOnClickListener(this);
        findViewById(R.id.achievements_main).setOnClickListener(this);

        onOffSwitch_cx = (CheckBox)findViewById(R.id.onOffSwitch);
        onOffSwitch_cx.setOnClickListener(this);
        mCoins_total_tv = (TextView)findViewById(R.id.total_coins_main);
        // This shows the stored total at first; onResume overwrites it straight away with
        // Session.getPlayerCoins().
        mCoins_total_tv.setText(""+PrefKeys.TOTAL_COINS.getVaule(this));
        String player_username = Session.getInstance().getCurrentUser().getUsername();
        // Firebase reports the current value once and then every change, so the checkbox and
        // session status sync soon after launch. onDestroy removes this listener using the
        // username read again at that time, so the removal only hits this path if the session user
        // is unchanged.
        database.getReference(PlayerFirebaseKeys.getPlayerStatusPath(player_username)).addValueEventListener(onPlayerStatusChangeListener);
    }


    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG,"on resume called");
        // Reading the count on every resume shows coins earned on other screens as soon as the
        // player comes back.
        mCoins_total_tv.setText(""+Session.getInstance().getPlayerCoins());
        // The status toggle is shown only once a username has been registered.
        if(!userService.isUserRegistered()) {
            onOffSwitch_cx.setVisibility(View.INVISIBLE);
        }else{
            onOffSwitch_cx.setVisibility(View.VISIBLE);
        }
        // The cached status is applied: PLAYING is shown the same as OFFLINE, and a null status
        // leaves the checkbox as it was.
        PlayerStatus playerStatus = Session.getInstance().getPlayerStatus();
        if(playerStatus != null){
            if(playerStatus == PlayerStatus.ONLINE){
                setOnlineState();
            }else if(playerStatus == PlayerStatus.OFFLINE){
                setOfflineState();
            }else if(playerStatus == PlayerStatus.PLAYING){
                setOfflineState();
            }
        }
        Log.i(TAG, "Setting screen name: " + mScreenName);
        // One screen view is sent per resume, named "Screen~MainActivity".
        mTracker.setScreenName("Screen~" + mScreenName);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A recreated screen adds its own listeners, so these go with this one.
        String player_username = Session.getInstance().getCurrentUser().getUsername();
        database.getReference(PlayerFirebaseKeys.getPlayerStatusPath(player_username)).removeEventListener(onPlayerStatusChangeListener);
        database.getReference(PlayerFirebaseKeys.getPlayerGameInvitationPath(player_username)).removeEventListener(onGameInvitationListener);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, ExitGame.class);
        // Back opens a confirmation screen instead of closing. Its answer arrives under
        // EXIT_DIALOG_REQUEST.
        startActivityForResult(intent,Constants.EXIT_DIALOG_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == Constants.EXIT_DIALOG_REQUEST){
            if(resultCode == RESULT_OK){
               // Only the exact string "EXIT" closes the menu; a missing or different extra keeps
               // it open.
               String exit_dialog_response =  data.getStringExtra(Keys.EXIT_DIALOG_RESPONSE.toString());
               if(exit_dialog_response!= null && exit_dialog_response.equals("EXIT")){
                   finish();
               }
            }
        }else if(requestCode == Constants.CREATE_USERNAME_DIALOG_REQUEST){
            // The username creation screen, started from the multiplayer button.
            if(resultCode == RESULT_OK){
                String create_username_response =  data.getStringExtra(Keys.CREATE_USERNAME_DIALOG.toString());
                if(create_username_response!= null && create_username_response.equals("SUCCESS")){
                    // A new user has no invitation listener yet, so one is attached before the
                    // multiplayer screen opens, the same way a registered user's multiplayer click
                    // proceeds.
                    database.getReference(PlayerFirebaseKeys.getPlayerGameInvitationPath(Session.getInstance().getCurrentUser().getUsername())).addValueEventListener(onGameInvitationListener);
                    startActivity(new Intent(getApplicationContext(), SelectGameType.class));
                }
            }
        }else if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result.isSuccess()) {
                // The signed in account is stored in the result.
                GoogleSignInAccount signedInAccount = result.getSignInAccount();
                // Play Games popups are anchored to this window's content view, at the top centre.
                Games.getGamesClient(MainActivity.this, signedInAccount).setViewForPopups(getWindow().getDecorView().findViewById(android.R.id.content));
                Games.getGamesClient(MainActivity.this, signedInAccount).setGravityForPopups(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                // The service records the account first, then achievements open at once, because
                // sign-in was started from the achievements button.
                mPlayGamesService.onConnected(signedInAccount);
                showAcievements();
            } else {
                String message = result.getStatus().getStatusMessage();
                if (message != null && message.isEmpty()) {
                }
                // Every failed sign-in shows the same toast, whatever the status message says.
                Toast.makeText(this, "Oops!! Try again later.", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * This changes only the widget; callers update Firebase and Session themselves.
     */
    private void setOnlineState() {
        onOffSwitch_cx.setChecked(true);
        String text = getResources().getString(R.string.player_online);
        onOffSwitch_cx.setText(text);
        onOffSwitch_cx.setTextColor(getResources().getColor(R.color.holo_green_light));
    }

    private void setOfflineState() {
        onOffSwitch_cx.setChecked(false);
        String text = getResources().getString(R.string.player_offline);
        onOffSwitch_cx.setText(text);
        onOffSwitch_cx.setTextColor(getResources().getColor(android.R.color.black));
    }

    /**
     * The result arrives in onActivityResult under RC_SIGN_IN.
     */
    private void startSignInIntent() {
        startActivityForResult(mPlayGamesService.getGoogleSignInClient().getSignInIntent(), RC_SIGN_IN);
    }
    /**
     * Whatever the exception, the user sees a dialog with the fixed text "error".
     */
    private void handleException(Exception e, String details) {
        if (e instanceof ApiException) {
            ApiException apiException = (ApiException) e;
            apiException.getStatusCode();
        }

        String error = "error";

        new AlertDialog.Builder(MainActivity.this).setMessage(error).setNeutralButton(android.R.string.ok, null).show();
    }

    @Override
    public void onClick(View v) {
        // Handle menu clicks
        switch (v.getId()) {
            case R.id.singleplayer:
                Intent intent = new Intent(this,com.mivino.memorymash.singlePlayer.activity.SelectGameType.class);
                intent.putExtra(Keys.SOURCE.toString(),"MainActivity");
                startActivity(intent);
                break;
            case R.id.credits:
                startActivity(new Intent(getApplicationContext(), Credits.class));
                break;
            case R.id.howToPlay:
                startActivity((new Intent(this,HowToPlay.class)));
                break;
            case R.id.multiplayer:
                if(!userService.isUserRegistered()){
                    startActivityForResult(new Intent(getApplicationContext(),CreateUsername.class) , Constants.CREATE_USERNAME_DIALOG_REQUEST);
                }else{
                    startActivity(new Intent(getApplicationContext(), SelectGameType.class));
                }
                break;
            case R.id.onOffSwitch:
                // The checkbox has already toggled when onClick runs, so isChecked() is the new
                // state: unchecked writes OFFLINE, checked writes ONLINE, to both Firebase and
                // Session. The Firebase write also fires onPlayerStatusChangeListener, which
                // attaches or detaches the invitation listener.
                if(!onOffSwitch_cx.isChecked()){
                    setOfflineState();
                    playerService.updatePlayerStatus((Session.getInstance().getCurrentUser().getUsername()),PlayerStatus.OFFLINE);
                    Session.getInstance().setPlayerStatus(PlayerStatus.OFFLINE);
                }else{
                    setOnlineState();
                    playerService.updatePlayerStatus(Session.getInstance().getCurrentUser().getUsername(),PlayerStatus.ONLINE);
                    Session.getInstance().setPlayerStatus(PlayerStatus.ONLINE);
                }
                break;
            case R.id.achievements_main:
                    // If the player is not signed in, sign-in starts and the method returns; a
                    // successful sign-in then opens the Play Games achievements screen through
                    // showAcievements. If the player is already signed in, the app's own
                    // Achievements activity opens instead.
                    if (!mPlayGamesService.isSignedIn()) {
                        startSignInIntent();
                        return;
                    }
                    startActivity(new Intent(this, Achievements.class));
                    break;
        }
    }

    /*
     * Show Achievements
     */
    private void showAcievements() {
        // The intent is fetched asynchronously, so the screen opens only when the task succeeds,
        // and a failed task shows the error dialog.
        mPlayGamesService.getAchievementsClient().getAchievementsIntent()
                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent intent) {
                        startActivityForResult(intent, RC_UNUSED);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        handleException(e, "achievement error");
                    }
                });
    }



    /**
     * This reads the GameInvitation at the current user's invitation path. A null value, meaning
     * no invitation is stored there, does nothing. Every change that leaves an invitation present
     * opens the dialog again, after saving the game id in GameSession and the opponent in Session.
     */
    private ValueEventListener onGameInvitationListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            GameInvitation gameInvitation = dataSnapshot.getValue(GameInvitation.class);
            if(null != gameInvitation){
                String gameId = gameInvitation.getGameId();
                String invitee = gameInvitation.getInvitee();
                GameSession.getInstance().setGameUniqueId(gameId);
                // The opponent is built from the invitation's invitee name with status ONLINE, for
                // the invitation dialog to read from Session.
                Session.getInstance().setOpponentPlayer(new Player(invitee,"toBeUpdated", PlayerStatus.ONLINE.toString()));
                startActivity(new Intent(getApplicationContext(), PlayerInvitationDialog.class));
            }
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {

        }
    };

    /**
     * This mirrors the player's status string from Firebase into the checkbox, the Session status
     * and invitation listening, so changes made elsewhere are picked up too.
     */
    private ValueEventListener onPlayerStatusChangeListener = new ValueEventListener() {

        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            if(null != dataSnapshot){
                String status = dataSnapshot.getValue(String.class);
                if(null != status){
                    // ONLINE checks the box and starts listening for invitations. OFFLINE and
                    // PLAYING both uncheck it and stop listening, and the session status records
                    // which of the two it was. Any other string changes nothing.
                    if(status.equals(PlayerStatus.ONLINE.toString())){
                        // change to on state
                        setOnlineState();
                        database.getReference(PlayerFirebaseKeys.getPlayerGameInvitationPath(Session.getInstance().getCurrentUser().getUsername())).addValueEventListener(onGameInvitationListener);
                        Session.getInstance().setPlayerStatus(PlayerStatus.ONLINE);
                    }else if(status.equals(PlayerStatus.OFFLINE.toString())){
                        //change to off state
                        setOfflineState();
                        database.getReference(PlayerFirebaseKeys.getPlayerGameInvitationPath(Session.getInstance().getCurrentUser().getUsername())).removeEventListener(onGameInvitationListener);
                        Session.getInstance().setPlayerStatus(PlayerStatus.OFFLINE);

                    }else if(status.equals(PlayerStatus.PLAYING.toString())){
                        //change to playing state
                        setOfflineState();
                        database.getReference(PlayerFirebaseKeys.getPlayerGameInvitationPath(Session.getInstance().getCurrentUser().getUsername())).removeEventListener(onGameInvitationListener);
                        Session.getInstance().setPlayerStatus(PlayerStatus.PLAYING);
                    }
                }
            }
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {

        }
    };

    /**
     * The coin amount is read from a string resource and placed in both the message and the button
     * text; for a resource of 50, the button reads "GET 50 COINS".
     */
    private void startDailyRewardActivity(){
        String daily_coins_amt = getResources().getString(R.string.daily_reward_coins);
        Intent intent = new Intent();
        intent.putExtra(Keys.TITLE_INS.toString(),getResources().getString(R.string.daily_reward));
        intent.putExtra(Keys.TEXT_INS.toString(),"Congrats!! " +
                "You just got "+daily_coins_amt+" coins as daily reward. Play and get rewards daily.");
        intent.putExtra(Keys.BTN_TEXT_INS.toString(),"GET "+daily_coins_amt+" COINS");
        intent.setClass(this,InstructionDialog.class);
        startActivityForResult(intent,DAILY_REWARD_ACT);
    }

}
