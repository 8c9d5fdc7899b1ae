/*
 * Runs a Firebase anonymous sign-in through one shared instance. When the sign-in task finishes,
 * the callback logs any failure and then notifies the caller's listener, so the caller goes on
 * whether or not sign-in worked.
 */
package com.mivino.memorymash.multiPlayer.service.server;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;

public class AuthService {

    private static final String TAG = "AuthService";

    public interface OnSignInCompletedListener{
        void onSignInCompleted();
    }

    private static AuthService ourInstance = new AuthService();

    public static AuthService getInstance() {
        return ourInstance;
    }

    private AuthService() {
    }

    public void signInAnonymously(Activity activity, FirebaseAuth firebaseAuth, final OnSignInCompletedListener signInCompletedListener) {
        firebaseAuth.signInAnonymously()
                .addOnCompleteListener(activity, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (!task.isSuccessful()) {
                            Log.d(TAG, "signInAnonymously", task.getException());
                        }
                        // Reached on success and on failure alike, and the listener is given no
                        // result, so the outcome is not passed on.
                        signInCompletedListener.onSignInCompleted();
                    }
                });
    }


}
