/*
 * Keeps the signed-in user's profile, status, current opponent and coin count in one shared
 * instance. initializeSession replaces the user with a fresh User, fills it through
 * updateCurrentUser and loads the coin total from preferences. updateCurrentUser copies the stored
 * username and display name, the Firebase Auth uid and the FCM token onto that user. Because it
 * writes into mCurrentUser, initializeSession must have run at least once first, or the call fails
 * on a null user.
 */
package com.mivino.memorymash.session;

import android.content.Context;

import com.mivino.memorymash.multiPlayer.domain.firebase.Player;
import com.mivino.memorymash.multiPlayer.domain.server.User;
import com.mivino.memorymash.multiPlayer.status.PlayerStatus;
import com.mivino.memorymash.utility.PrefKeys;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.iid.FirebaseInstanceId;

public class Session {

    private static final String TAG = Session.class.getSimpleName();
    private static Session ourInstance = new Session();
    private User mCurrentUser;
    private PlayerStatus playerStatus;
    private Player mOpponentPlayer;
    private int mPlayerCoins;

    public static Session getInstance() {
        return ourInstance;
    }

    private Session() {
    }

    public User getCurrentUser() {
        return mCurrentUser;
    }

    public Player getOpponentPlayer() {
        return mOpponentPlayer;
    }

    public void setPlayerCoins(int mPlayerCoins) {
        this.mPlayerCoins = mPlayerCoins;
    }

    public int getPlayerCoins() {
        return mPlayerCoins;
    }

    public void setOpponentPlayer(Player mOpponentPlayer) {
        this.mOpponentPlayer = mOpponentPlayer;
    }

    public PlayerStatus getPlayerStatus() {
        return playerStatus;
    }

    public void setPlayerStatus(PlayerStatus playerStatus) {
        this.playerStatus = playerStatus;
    }

    public User initializeSession(Context context) {
        mCurrentUser = new User();
        updateCurrentUser(context);

        // The stored value is cast to Integer and unboxed into an int, so a null from preferences
        // would throw NullPointerException here.
        mPlayerCoins = (Integer) PrefKeys.TOTAL_COINS.getVaule(context);

        return mCurrentUser;
    }

    public void updateCurrentUser(Context context) {
        String mExisting_username = (String) PrefKeys.USERNAME.getVaule(context);
        // Each source is applied only when it yields a non-null value, so on a later update a
        // field already on the user is kept rather than cleared when its source is empty.
        if (mExisting_username != null)
            mCurrentUser.setUsername(mExisting_username);

        String mExisting_displayName = (String) PrefKeys.DISPLAY_NAME.getVaule(context);
        if (mExisting_displayName != null)
            mCurrentUser.setDisplayName(mExisting_displayName);

        FirebaseUser firebaseuser = FirebaseAuth.getInstance().getCurrentUser();
        if (firebaseuser != null) {
            String uid = firebaseuser.getUid();
            mCurrentUser.setUid(uid);
        }

        String fcmToken = FirebaseInstanceId.getInstance().getToken();
        if(fcmToken != null){
            mCurrentUser.setFcmToken(fcmToken);
        }
    }
}
