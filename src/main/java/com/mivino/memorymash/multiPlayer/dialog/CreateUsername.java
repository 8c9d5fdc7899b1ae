/*
 * Lets a player choose a unique username and registers them for multiplayer. A click sends a
 * non-empty name to the server's availability check, and a free name is remembered in
 * mCheckedUsername while an anonymous Firebase sign-in starts. The auth-state listener, attached
 * in onStart and removed in onStop, then saves the user details under the Firebase uid. A
 * successful save writes the user into preferences and Session, refreshes the FCM token and
 * creates the Player entry, and the player-saved callback ends the screen with RESULT_OK. Network
 * and server errors clear the field and show a toast.
 */
package com.mivino.memorymash.multiPlayer.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mivino.memorymash.R;
import com.mivino.memorymash.activity.BaseActivity;
import com.mivino.memorymash.application.MMApplication;
import com.mivino.memorymash.multiPlayer.domain.firebase.Player;
import com.mivino.memorymash.multiPlayer.domain.server.Response;
import com.mivino.memorymash.multiPlayer.domain.server.ResponseText;
import com.mivino.memorymash.multiPlayer.domain.server.User;
import com.mivino.memorymash.multiPlayer.service.firebase.PlayerService;
import com.mivino.memorymash.multiPlayer.service.server.AuthService;
import com.mivino.memorymash.multiPlayer.service.server.NotificationService;
import com.mivino.memorymash.multiPlayer.service.server.UserService;
import com.mivino.memorymash.multiPlayer.status.PlayerStatus;
import com.mivino.memorymash.session.Session;
import com.mivino.memorymash.utility.Keys;
import com.mivino.memorymash.utility.PrefKeys;
import com.mivino.memorymash.utility.ResponseCodes;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.iid.FirebaseInstanceId;

public class CreateUsername extends BaseActivity{

    private static final String mScreenName =  CreateUsername.class.getSimpleName();
    private static final String TAG = mScreenName;
    private UserService mUserService = UserService.getInstance();
    private AuthService mAuthService = AuthService.getInstance();
    private NotificationService mNotificationService = NotificationService.getInstance();
    private PlayerService playerService = PlayerService.getInstance();
    private Activity mContext = this;
    private FirebaseAuth mAuth;
    private TextView errorText_tv;
    private Tracker mTracker;
    private EditText username_et;
    /**
     * Stays null until the server reports a name free; the auth listener saves only this value,
     * not the live text field.
     */
    private String mCheckedUsername;

    /**
     * Runs on every auth change while the screen is started, including once when it is attached,
     * so the signed-in state drives the save step.
     */
    private FirebaseAuth.AuthStateListener mAuthListener = new FirebaseAuth.AuthStateListener() {

        @Override
        public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
            FirebaseUser user = firebaseAuth.getCurrentUser();

            if(user != null){
                Log.d(TAG, "onAuthStateChanged:signed_in:" + user.getUid());
                // IS_USER_SAVED is set to true in updateUserInPreferences, so auth events after a
                // successful save start no second one.
                boolean isUserSaved = (boolean) PrefKeys.IS_USER_SAVED.getVaule(getApplicationContext());

                // Only a name the server reported free is saved, once its check started the
                // sign-in; a user already signed in when the screen starts waits for one.
                if(!isUserSaved && mCheckedUsername != null) {
                    showProgressDialog("Please Wait...");
                    // The result goes to onUserDataSavedListener and is keyed by the uid of the
                    // anonymous Firebase user.
                    mUserService.saveUserDetails(mContext, mCheckedUsername, user.getUid(), onUserDataSavedListener);
                }
            }
            else {
                Log.d(TAG, "onAuthStateChanged:signed_out");
            }
        }
    };

    /**
     * Handles the server's answer to saving the user; a null response counts as a network error.
     */
    private UserService.DataAvailableListener onUserDataSavedListener = new UserService.DataAvailableListener() {
        @Override
        public void onDataAvailable(Response response) {
            hideProgressDialog();

            if(response!= null){
                ResponseText responseText = response.responseText;
                User user = response.responseBody;
                Log.i(TAG,"response text  = "+responseText+" response body = "+user);

                // The server can still report the name as taken at save time; its message is shown
                // and the screen stays open.
                if(responseText.code == ResponseCodes.EXISTING_USER_FOUND.getValue()){
                    errorText_tv.setText(responseText.msg);
                }
                else if(responseText.code == ResponseCodes.USER_SAVED.getValue() && user!= null){
                    // Session is refreshed right after the preferences hold the new user.
                    updateUserInPreferences(user);
                    Session.getInstance().updateCurrentUser(getApplicationContext());

                    showProgressDialog("Please wait...");
                    String fcmToken = FirebaseInstanceId.getInstance().getToken();
                    // The token update takes the base progress dialog and hides it through its own
                    // callback; the player write below starts without waiting for that callback.
                    mNotificationService.updateFcmToken(mContext, fcmToken, getBaseProgressDialog(),
                            new NotificationService.OnFcmTokenUpdatedListener() {
                        @Override
                        public void onFcmTokenUpdated() {
                            hideProgressDialog();
                        }
                    });

                    // The new player starts ONLINE with the coin total kept in preferences, cast
                    // to int.
                    Player player = new Player(user.getUsername(),user.getUid(),PlayerStatus.ONLINE.toString(),
                            (int) PrefKeys.TOTAL_COINS.getVaule(mContext));

                    // Completion is reported to the OnPlayerSavedListener set in onCreate, which
                    // closes this screen.
                    playerService.initializeNewPlayer(player);
                }
                else{
                    // Any other code, and a USER_SAVED answer with no user body, counts as a
                    // server error.
                    username_et.setText("");
                    Toast.makeText(getApplicationContext(),"We are sorry. There is some internal server error",
                            Toast.LENGTH_LONG).show();
                }
            }
            else{
                username_et.setText("");
                Toast.makeText(getApplicationContext(),"Network error. Please check your internet connection.",
                        Toast.LENGTH_LONG).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_multiplayer_create_username);

        MMApplication application = (MMApplication) getApplication();
        mTracker = application.getDefaultTracker();

        mAuth = FirebaseAuth.getInstance();
        errorText_tv = (TextView) findViewById(R.id.errorText);

        // Set on the shared PlayerService before any save can start; this is the only place the
        // screen sets a result.
        playerService.setPlayerSavedListener(new PlayerService.OnPlayerSavedListener() {
            @Override
            public void onPlayerSaved(DatabaseError databaseError, DatabaseReference databaseReference) {
                // A failed player write is no success: the caller gets no result.
                if(databaseError != null) {
                    hideProgressDialog();
                    Toast.makeText(getApplicationContext(),"Network error. Please check your internet connection.",
                            Toast.LENGTH_LONG).show();
                    finish();
                    return;
                }
                // Success is signalled in two ways: RESULT_OK plus the CREATE_USERNAME_DIALOG
                // extra set to "SUCCESS".
                Intent intent = new Intent();
                intent.putExtra(Keys.CREATE_USERNAME_DIALOG.toString(),"SUCCESS");
                setResult(Activity.RESULT_OK,intent);
                finish();
            }
        });

        username_et = (EditText) findViewById(R.id.username_text);

        username_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any edit clears a server error message already on screen.
                errorText_tv.setText("");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        Button createUsername_b = (Button) findViewById(R.id.createUsername);
        createUsername_b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an exactly empty text is rejected; a name of spaces, such as "  ", still
                // goes to the server.
                if(!username_et.getText().toString().equals("")) {
                    showProgressDialog("Please Wait ...");
                    mUserService.isUsernameAvailable(mContext, username_et.getText().toString(), isUsernameAvailableListener);
                }
                else{
                    Toast.makeText(getApplicationContext(), "Username can not be empty",
                            Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    /**
     * Although it is written below onCreate, this is a field initializer and is set before
     * onCreate runs, so the click handler never passes null.
     */
    private UserService.DataAvailableListener isUsernameAvailableListener = new UserService.DataAvailableListener() {
        @Override
        public void onDataAvailable(Response response) {
            hideProgressDialog();

            if(response!= null) {
                ResponseText responseText = response.responseText;
                if (responseText.code == ResponseCodes.NO_USER_FOUND.getValue()) {
                    // Read from the field when the answer arrives; this copy is what gets saved
                    // later.
                    mCheckedUsername = username_et.getText().toString();
                    showProgressDialog("Please Wait ...");
                    // Sign-in completion only hides the dialog; the save itself runs from
                    // mAuthListener once a signed-in user appears.
                    mAuthService.signInAnonymously(mContext, mAuth, new AuthService.OnSignInCompletedListener() {
                                @Override
                                public void onSignInCompleted() {
                                    hideProgressDialog();
                                }
                            });
                }
                else if (responseText.code == ResponseCodes.EXISTING_USER_FOUND.getValue()) {
                    errorText_tv.setVisibility(View.VISIBLE);
                    errorText_tv.setText(responseText.msg);
                }
                else{
                    username_et.setText("");
                    Toast.makeText(getApplicationContext(),"We are sorry. There is some internal server error",
                            Toast.LENGTH_LONG).show();
                }
            }
            else{
                username_et.setText("");
                Toast.makeText(getApplicationContext(),"Network error. Please check your internet connection.",
                        Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * Sends one screen-view hit per resume, under a prefixed screen name.
     */
    @Override
    protected void onResume() {
        super.onResume();

        Log.i(TAG, "Setting screen name: " + mScreenName);
        mTracker.setScreenName("Dilaog~" + mScreenName);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Paired with the removal in onStop, so auth events reach this screen only while it is
     * started.
     */
    @Override
    protected void onStart() {
        super.onStart();
        mAuth.addAuthStateListener(mAuthListener);
    }


    @Override
    protected void onStop() {
        super.onStop();
        mAuth.removeAuthStateListener(mAuthListener);
    }

    /**
     * Stores the saved user's display name and username and marks the user as saved, which is the
     * flag mAuthListener checks.
     */
    private void updateUserInPreferences(User user){
        PrefKeys.DISPLAY_NAME.setValue(getApplicationContext(),user.getDisplayName());
        PrefKeys.USERNAME.setValue(getApplicationContext(),user.getUsername());
        PrefKeys.IS_USER_SAVED.setValue(getApplicationContext(),true);
    }
}
