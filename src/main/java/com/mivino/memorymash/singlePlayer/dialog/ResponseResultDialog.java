/*
 * Shows the outcome of one answer: the right, wrong and total counts from the ScoreCard for the
 * current game type, a message coloured by correctness, progress toward unlocking, and the stored
 * coin total. It logs a Firebase "post_score" event once in onCreate and sends a Tracker screen
 * view on every resume. Back presses and touches outside do nothing, so only the two buttons
 * leave, each using CLEAR_TOP navigation.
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
import com.mivino.memorymash.activity.MainActivity;
import com.mivino.memorymash.application.MMApplication;
import com.mivino.memorymash.game.ScoreCard;
import com.mivino.memorymash.service.PlayGamesService;
import com.mivino.memorymash.singlePlayer.activity.SelectGameType;
import com.mivino.memorymash.utility.Keys;
import com.mivino.memorymash.utility.PrefKeys;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;

public class ResponseResultDialog extends AppCompatActivity {

    /**
     * Fetched through ScoreCard.getInstance for the game type, and read only for display and
     * logging.
     */
    private ScoreCard mScoreCard;
    private String mGameType;
    private boolean isAnswerCorrect;
    private FirebaseAnalytics mFirebaseAnalytics;
    private Tracker mTracker;
    private static final String mScreenName = ResponseResultDialog.class.getSimpleName();
    private static final String TAG = mScreenName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_response_result_dialog);


// Obtain the shared Tracker instance.
        MMApplication application = (MMApplication) getApplication();
        mTracker = application.getDefaultTracker();

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        mGameType = getIntent().getStringExtra(Keys.TYPE_OF_GAME.toString());
        // Defaults to false, so a missing extra shows the negative message.
        isAnswerCorrect = getIntent().getBooleanExtra(Keys.IS_ANSWER_CORRECT.toString(), false);
        mScoreCard = ScoreCard.getInstance(this, mGameType);

        // Both calls read mScoreCard and mGameType, so they must come after those assignments.
        updateViews();
        postScoreEventLog();

        Button playGame_btn = (Button) findViewById(R.id.playGame_rd);
        playGame_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), SelectGameType.class);
                // With CLEAR_TOP, if SelectGameType is already in the task, every activity above
                // it is cleared, including this one.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });

        Button mainMenu_btn = (Button) findViewById(R.id.mainMenu_rd);
        mainMenu_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), MainActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });

        //set total coins collected
        TextView coins_tv = (TextView) findViewById(R.id.coins_total_sp);
        // The int is turned into text first, because TextView.setText(int) would treat it as a
        // string resource id.
        coins_tv.setText("" + PrefKeys.TOTAL_COINS.getVaule(this));

        // This setting and the empty onBackPressed together leave the two buttons as the only way
        // out.
        setFinishOnTouchOutside(false);
    }

    @Override
    public void onBackPressed() {
        //Disable back press
    }

    private void updateViews() {
        TextView correctAnswer_tv = (TextView) findViewById(R.id.correct_answer_rd);
        TextView wrongAnswer_tv = (TextView) findViewById(R.id.wrong_answer_rd);
        TextView totalScore_tv = (TextView) findViewById(R.id.total_score_rd);
        TextView resultText_tv = (TextView) findViewById(R.id.result_text_rd);
        TextView numberOfGames_tv = (TextView) findViewById(R.id.numOfGamesLeft_rd);

        correctAnswer_tv.setText("" + mScoreCard.getPositive_score());
        wrongAnswer_tv.setText("" + mScoreCard.getNegative_score());
        totalScore_tv.setText("" + mScoreCard.getTotalScore());

        String resultText;
        if (isAnswerCorrect) {
            if(PlayGamesService.getInstance().isSignedIn())
            {
            }

            String result_template = getResources().getString(R.string.result_text_positive);
            // Puts the game type in place of every "x?" placeholder in the message.
            resultText = result_template.replace("x?", "" + mGameType);

            resultText_tv.setTextColor(getResources().getColor(android.R.color.holo_green_light));
        } else {

            String result_template = getResources().getString(R.string.result_text_negative);
            resultText = result_template.replace("x?", "" + mGameType);

            resultText_tv.setTextColor(getResources().getColor(R.color.wrong_answer_color));
        }

        resultText_tv.setText(resultText);


        String number_of_games_template = getResources().getString(R.string.number_of_games_left_template);
        // Three points unlock the next level. A total of 1 gives 2, which fills the template. A
        // total of 3 gives 0, which shows the unlocked text. Above 3 the value is negative and the
        // text stays empty.
        int gamesLeftToUnlockLevel = 3 - mScoreCard.getTotalScore();
        String numberOfGamesLeft = "";

        if (gamesLeftToUnlockLevel > 0) {
            numberOfGamesLeft = number_of_games_template.replace("x?", "" + gamesLeftToUnlockLevel);

        } else if (gamesLeftToUnlockLevel == 0) {
            numberOfGamesLeft = getResources().getString(R.string.level_unlocked_text);
        }


        numberOfGames_tv.setText(numberOfGamesLeft);

    }

    /**
     * Sends the stored username (default "Username"), the game type as the level, and the total
     * score as a string.
     */
    private void postScoreEventLog() {

        String username = (String) PrefKeys.USERNAME.getVaule(this);

        Bundle bundle = new Bundle();
        bundle.putString("character", username);
        bundle.putString("level", mGameType);
        bundle.putString("score", "" + mScoreCard.getTotalScore());
        mFirebaseAnalytics.logEvent("post_score", bundle);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "Setting screen name: " + mScreenName);
        mTracker.setScreenName("Dialog~" + mScreenName);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

    }
}
