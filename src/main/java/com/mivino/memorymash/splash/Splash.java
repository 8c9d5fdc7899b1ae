/*
 * Shows a list of cards one at a time on a java.util.Timer: the first after 500 ms, then one every
 * second. Each tick moves to the UI thread and reports the current card's resource id to the
 * static listener. It signals started before the first card and finished after the last.
 */
package com.mivino.memorymash.splash;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.mivino.memorymash.game.Card;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class Splash implements ISplash {
    private final static String TAG = "Splash";
    private ArrayList<Card> mCardsToSplash;
    private Timer mTimer;
    /**
     * Static, so it is shared by all Splash instances. Pause, stop and the last tick reset it to
     * 0.
     */
    static int counter = 0;
    private Activity mContext;
    /**
     * Must be assigned before start or pause, because both reach it without a null check.
     */
    public static OnSplashListener mSplashListener;

    public Splash(Context context, ArrayList<Card> cardsToSplash) {
        this.mContext = (Activity) context;
        this.mCardsToSplash = cardsToSplash;
        mTimer = new Timer();
    }

    /**
     * Method used to start the splash
     */
    @Override
    public void start() {
        // A Timer cannot be rescheduled after cancel, and a TimerTask cannot be scheduled twice,
        // so each instance can be started only once.
        mTimer.schedule(timerTask, 500, 1000);
    }

    /**
     * Method used to pause the splash
     */
    @Override
    public void pause() {
        mSplashListener.onSplashPaused();
        counter = 0;
        mTimer.cancel();
    }

    /**
     * Method to stop the splash
     */
    @Override
    public void stop() {
        counter = 0;
        mTimer.cancel();
    }

    /**
     * Time task launched after the delay time is set
     */
    TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            mContext.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // An empty list throws IndexOutOfBoundsException at the get call that follows.
                    if (counter == 0) {
                        mSplashListener.onSplashStarted();
                    }

                    Log.d(TAG, "resource printed id : " + mCardsToSplash.get(counter).getCardResourceId());
                    mSplashListener.onNextSplash(mCardsToSplash.get(counter).getCardResourceId());

                    // For three cards, the ticks show indexes 0, 1 and 2. The tick at index 2
                    // cancels the timer, resets the counter and reports finished.
                    if (counter == mCardsToSplash.size() - 1) {
                        mTimer.cancel();
                        counter = 0;
                        mSplashListener.onSplashFinished();
                    } else {
                        counter++;
                    }
                }

            });
        }
    };
}
