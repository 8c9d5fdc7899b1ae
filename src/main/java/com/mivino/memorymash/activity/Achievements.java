/*
 * Screen where a player opens the Play Games achievements list or signs out. onCreate prepares the
 * shared PlayGamesService singleton with this activity and registers it as the listener, and
 * onResume attempts a silent sign-in and records a screen view. The show button fetches the
 * achievements intent asynchronously and launches it for a result. Coming back from that screen,
 * or receiving the sign-out callback, sends the user to the main screen. A failure to fetch the
 * intent shows a one-button alert.
 */
package com.mivino.memorymash.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.mivino.memorymash.R;
import com.mivino.memorymash.application.MMApplication;
import com.mivino.memorymash.service.PlayGamesService;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

public class Achievements extends BaseActivity implements
        View.OnClickListener,
        PlayGamesService.PlayGamesListener{

    private static final String mScreenName = Achievements.class.getSimpleName();
    private static final String TAG = mScreenName;

    /**
     * Shared singleton: the listener registered in onCreate decides which activity receives its
     * sign-in and sign-out callbacks.
     */
    private PlayGamesService mPlayGamesService = PlayGamesService.getInstance();
    /**
     * Request code used only so onActivityResult can recognise the return from the achievements
     * screen.
     */
    private static final int RC_UNUSED = 5001;

    private Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_achievements);

        // Set up the default tracker to monitor analytics
        MMApplication application = (MMApplication) getApplication();
        mTracker = application.getDefaultTracker();

        // The client is set up here so it is ready before onResume calls signInSilently.
        mPlayGamesService.initializeGoogleSignInClient(this);
        mPlayGamesService.setPlayGamesListener(this);

        findViewById(R.id.show_acv_dialog).setOnClickListener(this);
        findViewById(R.id.sign_out_acv_dialog).setOnClickListener(this);

    }


    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so each return to this screen retries sign-in without showing a
        // prompt.
        mPlayGamesService.signInSilently();

        Log.i(TAG, "Setting screen name: " + mScreenName);
        // The "Dialog~" prefix groups this screen with the other dialog-style screens, as opposed
        // to the "Screen~" prefix used by Credits and HowToPlay.
        mTracker.setScreenName("Dialog~" + mScreenName);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }


    @Override
    public void onConnected(GoogleSignInAccount googleSignInAccount) {

    }

    @Override
    public void onSignedOut(boolean isSignedOut) {
        // Reached after the sign-out button calls signOut on the service; the user is then taken
        // to the main screen.
        Toast.makeText(this,"Signed Out", Toast.LENGTH_SHORT).show();
        moveBackToMainScreen();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.show_acv_dialog:
                // show achievements screen
                if(mPlayGamesService != null){
                    // The intent arrives asynchronously; on success it is launched with RC_UNUSED,
                    // so its return is handled in onActivityResult.
                    mPlayGamesService.getAchievementsClient()
                            .getAchievementsIntent()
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
                                                  }
                            );
                }

                break;
            case R.id.sign_out_acv_dialog:
                mPlayGamesService.signOut();
                break;
            default:
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result code from the achievements screen, including a cancel, leads back to the main
        // screen.
        if (requestCode == RC_UNUSED) {
            moveBackToMainScreen();
        }
    }


    private void handleException(Exception e, String details) {
        if (e instanceof ApiException) {
            ApiException apiException = (ApiException) e;
            apiException.getStatusCode();
        }

        String message = "error";

        // The alert always shows the fixed text "error", and its OK button only dismisses it
        // because no click listener is set.
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setNeutralButton(android.R.string.ok, null)
                .show();
    }
}
