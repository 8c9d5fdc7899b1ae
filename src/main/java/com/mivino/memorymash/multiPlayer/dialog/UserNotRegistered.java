/*
 * Tells the player that the chosen user is not registered and offers to share an invitation text
 * through another app. Both buttons end the dialog with RESULT_OK and an EXIT answer under
 * EXIT_DIALOG_RESPONSE, so the caller reacts the same way whichever button is pressed. The share
 * button only adds the send intent before that result.
 */
package com.mivino.memorymash.multiPlayer.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.mivino.memorymash.R;
import com.mivino.memorymash.application.MMApplication;
import com.mivino.memorymash.session.Session;
import com.mivino.memorymash.utility.Keys;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class UserNotRegistered extends AppCompatActivity {
    private static final String TAG = UserNotRegistered.class.getSimpleName();
    private static final String mScreenName = UserNotRegistered.class.getSimpleName();
    private Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multiplayer_user_not_registered);
        MMApplication application = (MMApplication) getApplication();
        mTracker = application.getDefaultTracker();
        Button share_b = (Button) findViewById(R.id.share_invite_user);
        share_b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent share_intent = new Intent(android.content.Intent.ACTION_SEND);
                String whatsappText_template = getResources().getString(R.string.whatsappText);
                // Every "~u" in the shared text becomes the current user's username, so the
                // message names who is inviting.
                String whatsappText = whatsappText_template.replace("~u", Session.getInstance().getCurrentUser().getUsername());
                share_intent.putExtra(android.content.Intent.EXTRA_TEXT, whatsappText);
                share_intent.setType("text/plain");
                // The send intent is started without a chooser. The result is set right after it,
                // without waiting for the share to complete.
                startActivity(share_intent);
                Intent exit_intent = new Intent();
                exit_intent.putExtra(Keys.EXIT_DIALOG_RESPONSE.toString(), "EXIT");
                setResult(RESULT_OK, exit_intent);
                finish();
            }
        });

        Button cancel_b = (Button) findViewById(R.id.cancel_invite_user);
        cancel_b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel returns the same EXIT answer as sharing. Leaving with the back button
                // instead returns RESULT_CANCELED with no data, because onBackPressed is not
                // overridden here.
                Intent exit_intent = new Intent();
                exit_intent.putExtra(Keys.EXIT_DIALOG_RESPONSE.toString(), "EXIT");
                setResult(RESULT_OK, exit_intent);
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "Setting screen name: " + mScreenName);
        // The "Dialog~" prefix matches the screen names of the other dialogs, which keeps dialog
        // views grouped in the analytics reports.
        mTracker.setScreenName("Dialog~" + mScreenName);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
