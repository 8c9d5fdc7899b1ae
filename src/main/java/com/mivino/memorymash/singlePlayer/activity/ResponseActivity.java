/*
 * Collects the player's answer after a single-player round and passes it to scoring, coins and the
 * result screen. onCreate reads the correct answer and game type from the launching intent, binds
 * a grid of choices built from the game type, and listens for a tap. The tap becomes a 1-based
 * number that is compared with the answer and recorded on the ScoreCard. GameUtil then awards or
 * deducts coins, and the outcome goes on with the game type to ResponseResultDialog.
 */
package com.mivino.memorymash.singlePlayer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.mivino.memorymash.R;
import com.mivino.memorymash.adapter.ResponseGridAdapter;
import com.mivino.memorymash.application.MMApplication;
import com.mivino.memorymash.game.ScoreCard;
import com.mivino.memorymash.singlePlayer.dialog.ResponseResultDialog;
import com.mivino.memorymash.utility.GameUtil;
import com.mivino.memorymash.utility.Keys;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class ResponseActivity extends AppCompatActivity{

    private final static String mScreenName = ResponseActivity.class.getSimpleName();
    private final static String TAG = mScreenName;
    private int mCorrectAnswer;
    private ScoreCard mScoreCard;
    private ResponseGridAdapter mResponseGridAdapter;
    private String mGameType;
    private Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_response);

        MMApplication application = (MMApplication) getApplication();
        mTracker=application.getDefaultTracker();

        // Defaults to -1 when the extra is absent; since entered numbers start at 1, every tap
        // would then count as wrong.
        mCorrectAnswer = getIntent().getIntExtra(Keys.ANSWER.toString(), -1);
        mGameType = getIntent().getStringExtra(Keys.TYPE_OF_GAME.toString());
        mScoreCard = ScoreCard.getInstance(this, mGameType);

        Log.d(TAG, "the correct is : " + mCorrectAnswer);

        GridView mResponseGrid = (GridView) findViewById(R.id.responseGrid_rs);
        // The game type arrives as a string and must parse as an integer here and in the coin
        // calls below, or NumberFormatException is thrown.
        mResponseGridAdapter = new ResponseGridAdapter(this, Integer.parseInt(mGameType));
        mResponseGrid.setAdapter(mResponseGridAdapter);

        mResponseGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Grid positions start at 0 and answers at 1: tapping the third cell gives
                // position 2 and entered_number 3.
                int entered_number = position + 1;
                // The activity is not finished here. Only the first tap answers: the grid stops
                // listening, so a further tap neither scores nor moves coins again.
                parent.setOnItemClickListener(null);
                mScoreCard.updateScores(entered_number, mCorrectAnswer);
                boolean isAnswerCorrect = entered_number == mCorrectAnswer;

                if(isAnswerCorrect)
                    GameUtil.awardCoins(getApplicationContext(),Integer.parseInt(mGameType));
                else
                    GameUtil.deductCoins(getApplicationContext(),Integer.parseInt(mGameType));

                // The result screen receives the same type string that came in, together with the
                // boolean outcome.
                Intent result_intent = new Intent(getApplicationContext(), ResponseResultDialog.class);
                result_intent.putExtra(Keys.TYPE_OF_GAME.toString(), mGameType);
                result_intent.putExtra(Keys.IS_ANSWER_CORRECT.toString(), isAnswerCorrect);
                startActivity(result_intent);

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
}
