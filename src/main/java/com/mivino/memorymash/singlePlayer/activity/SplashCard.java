/*
 * Plays one single-player round by showing a sequence of card images and then handing over to the
 * answer screen. Registering itself as Splash's static listener lets the splash code drive this
 * activity. onNextSplash swaps the shown image, and onSplashFinished launches ResponseActivity
 * with the game's correct answer and the type. Each resume reads the game type, shows the
 * ScoreCard's scores and starts a new Game; pausing pauses that game, and stopping also finishes
 * the activity.
 */
package com.mivino.memorymash.singlePlayer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivino.memorymash.R;
import com.mivino.memorymash.application.MMApplication;
import com.mivino.memorymash.game.Game;
import com.mivino.memorymash.game.ScoreCard;
import com.mivino.memorymash.splash.OnSplashListener;
import com.mivino.memorymash.splash.Splash;
import com.mivino.memorymash.utility.Keys;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class SplashCard extends AppCompatActivity implements OnSplashListener {

    private final static String mScreenName=SplashCard.class.getSimpleName();
    private final static String TAG=mScreenName;
    private ImageView mImageView;
    private ScoreCard mScoreCard;
    private Game mGame;
    private String mGameType;
    private Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_card);

        MMApplication application = (MMApplication) getApplication();
        mTracker=application.getDefaultTracker();

        mImageView = (ImageView) findViewById(R.id.imageView);
        // The listener is a static field, so it points at whichever SplashCard set it most
        // recently.
        Splash.mSplashListener = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mGameType=getIntent().getStringExtra(Keys.TYPE_OF_GAME.toString());
        mScoreCard=ScoreCard.getInstance(this, mGameType);
        updateScoreViews(mScoreCard);
        // A fresh Game is built on every resume, so returning after only a pause starts a new
        // round rather than continuing the old one.
        mGame=new Game(this, Integer.parseInt(mGameType));
        mGame.start();

        Log.i(TAG, "Setting screen name: " + mScreenName);
        mTracker.setScreenName("Screen~" + mScreenName);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    protected void onStop() {
        mGame.pause();
        super.onStop();
        // Finishing on stop means a round left in the background is never returned to.
        finish();
    }

    @Override
    protected void onPause() {
        mGame.pause();
        super.onPause();
    }

    @Override
    public void onSplashStarted() {
        Log.d(TAG, "in onSplashStarted()");
    }

    @Override
    public void onSplashPaused() {
        Log.d(TAG, "in onSplashPaused()");
    }

    @Override
    public void onSplashFinished() {
        Log.d(TAG, "in onSplashFinished()");
        Intent intent=new Intent(this, ResponseActivity.class);
        intent.putExtra(Keys.ANSWER.toString(), mGame.getCorrectAnswer());
        intent.putExtra(Keys.TYPE_OF_GAME.toString(), mGameType);
        startActivity(intent);
        finish();

    }

    @Override
    public void onNextSplash(int cardResourceId) {
        Log.d(TAG, "in onNextSplash()");
        mImageView.setImageResource(cardResourceId);
    }

    private void updateScoreViews(ScoreCard scoreCard) {
        TextView mPositive_value_tv = (TextView) findViewById(R.id.player1_displayName);
        TextView mNegative_value_tv = (TextView) findViewById(R.id.neg_value);
        TextView mTotal_value_tv = (TextView) findViewById(R.id.player2_displayName);

        // Concatenating with "" turns the int into a String, so setText shows the number instead
        // of treating it as a string resource id. Going by the calls, the positive score goes into
        // player1_displayName and the total into player2_displayName.
        mPositive_value_tv.setText("" + scoreCard.getPositive_score());
        mNegative_value_tv.setText("" + scoreCard.getNegative_score());
        mTotal_value_tv.setText("" + scoreCard.getTotalScore());
    }


}
