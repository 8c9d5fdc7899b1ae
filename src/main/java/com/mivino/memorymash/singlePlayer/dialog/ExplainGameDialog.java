/*
 * Shows the instructions for the game type passed in the TYPE_OF_GAME extra, filling a string
 * template with that type. The Play button then forwards the same type to SplashCard and closes
 * this screen. Each resume reports a screen view to the shared analytics Tracker.
 */
package com.mivino.memorymash.singlePlayer.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mivino.memorymash.R;
import com.mivino.memorymash.application.MMApplication;
import com.mivino.memorymash.singlePlayer.activity.SplashCard;
import com.mivino.memorymash.utility.Keys;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class ExplainGameDialog extends AppCompatActivity {
    private Tracker mTracker;
    private static final String mScreenName = ExplainGameDialog.class.getSimpleName();
    private static final String TAG = mScreenName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_explain_game_dialog);

        // Obtain the shared Tracker instance.
        MMApplication application = (MMApplication) getApplication();
        mTracker = application.getDefaultTracker();

        // A numeric string such as "5"; it is later parsed and also passed on unchanged.
        String gameType = getIntent().getStringExtra(Keys.TYPE_OF_GAME.toString());

        TextView gameInstruction_tv = (TextView) findViewById(R.id.gameInstruction);
        String gameInstructions = createStringFromTemplate(gameType);
        gameInstruction_tv.setText(gameInstructions);


        Button playGame = (Button) findViewById(R.id.playGame);
        playGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent splashCard_intent = new Intent(getApplicationContext(), SplashCard.class);
                splashCard_intent.putExtra(Keys.TYPE_OF_GAME.toString(), gameType);
                startActivity(splashCard_intent);
                // Ends this screen so that going back from the splash does not reopen the
                // instructions.
                finish();
            }
        });
    }

    /**
     * Replaces every "?" in the template with the game type and every "|" with the type minus one:
     * for "5", "?" becomes 5 and "|" becomes 4. A null type makes the String replace call throw,
     * and a non-numeric type makes parseInt throw NumberFormatException.
     */
    private String createStringFromTemplate(String gameType) {

        String gameInstruction_t1 = getResources().getString(R.string.howToPlay_template).replace("?", gameType);
        String gameInstruction_t2 = gameInstruction_t1.replace("|", "" + (Integer.parseInt(gameType) - 1));

        return gameInstruction_t2;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "Setting screen name: " + mScreenName);
        // The "Dialog~" prefix makes this screen name distinct from other screens in the analytics
        // reports.
        mTracker.setScreenName("Dialog~" + mScreenName);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

    }
}
