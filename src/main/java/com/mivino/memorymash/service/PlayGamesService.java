/*
 * Handles Google Play Games sign-in and the achievements client through one shared instance.
 * initializeGoogleSignInClient must run first: it stores the activity and builds the sign-in
 * client that signInSilently and signOut use, and the activity that isSignedIn reads. A successful
 * silent sign-in goes to onConnected, which creates the achievements client, keeps the account and
 * tells the listener. signOut reports its outcome to the same listener.
 */
package com.mivino.memorymash.service;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class PlayGamesService {
    private static final String TAG = "PlayGamesService";
    /**
     * Static, so it is replaced each time initializeGoogleSignInClient runs; it serves as the
     * context for the Games client, toasts and task listeners.
     */
    private static Activity mActivity = null;
    /**
     * Null until initializeGoogleSignInClient runs, and signInSilently and signOut dereference it.
     */
    private GoogleSignInClient mGoogleSignInClient = null;
    /**
     * This field and the achievements client are set only in onConnected, so both stay null until
     * a sign-in succeeds or onConnected is called.
     */
    private GoogleSignInAccount mGoogleSignInAccount = null;
    private AchievementsClient mAchievementsClient = null;
    /**
     * signOut's callback calls it with no null check, so it must be set before signOut completes.
     */
    private PlayGamesListener playGamesListener;

    public void setPlayGamesListener(PlayGamesListener playGamesListener) {
        this.playGamesListener = playGamesListener;
    }

    public GoogleSignInAccount getGoogleSignInAccount() {
        return mGoogleSignInAccount;
    }

    public GoogleSignInClient getGoogleSignInClient() {
        return mGoogleSignInClient;
    }

    public AchievementsClient getAchievementsClient() {
        return mAchievementsClient;
    }

    private static final PlayGamesService ourInstance = new PlayGamesService();

    public static PlayGamesService getInstance() { return ourInstance; }

    private PlayGamesService() {
    }

    public interface PlayGamesListener{
        void onSignedOut(boolean isSuccessful);
        void onConnected(GoogleSignInAccount googleSignInAccount);
    }

    public void initializeGoogleSignInClient(Activity activity){
        mActivity = activity;
        GoogleSignInOptions signInOptions =
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).build();
        mGoogleSignInClient = GoogleSignIn.getClient(mActivity, signInOptions);
    }

    public void signInSilently() {
        Log.d(TAG, "signInSilently()");

        // The listener is bound to the activity, so the Tasks API drops it if the activity stops
        // before the task finishes.
        mGoogleSignInClient.silentSignIn().addOnCompleteListener(mActivity,
                new OnCompleteListener<GoogleSignInAccount>() {
                    @Override
                    public void onComplete(@NonNull Task<GoogleSignInAccount> task) {
                        if (task.isSuccessful()) {
                            Log.d(TAG, "signInSilently(): success");
                            onConnected(task.getResult());
                        } else {
                            Log.d(TAG, "signInSilently(): failure", task.getException());
                            // On failure only a toast is shown and the listener is not called, so
                            // listeners hear only of success.
                            Toast.makeText(mActivity,"signIn failure. Please try later.",Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * The achievements client and account are stored before the listener is told, so the listener
     * can read them through the getters.
     */
    public void onConnected(GoogleSignInAccount googleSignInAccount) {
        mAchievementsClient = Games.getAchievementsClient(mActivity, googleSignInAccount);
        mGoogleSignInAccount= googleSignInAccount;
        if (playGamesListener != null) {
            playGamesListener.onConnected(googleSignInAccount);
        }
    }

    public void signOut() {
        Log.d(TAG, "signOut()");

        // Returns early without calling the listener, so an already signed-out state produces no
        // onSignedOut.
        if (!isSignedIn()) {
            Log.w(TAG, "signOut() called, but was not signed in!");
            return;
        }

        mGoogleSignInClient.signOut().addOnCompleteListener(mActivity,
                new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        boolean successful = task.isSuccessful();
                        Log.d(TAG, "signOut(): " + (successful ? "success" : "failed"));

                        // Gets false when the sign-out task failed.
                        playGamesListener.onSignedOut(successful);
                    }
                });
    }

    public boolean isSignedIn() {
        // Reads the account cached by Google Sign-In rather than mGoogleSignInAccount, so it can
        // be true before onConnected has run.
        return GoogleSignIn.getLastSignedInAccount(mActivity) != null;
    }

}
