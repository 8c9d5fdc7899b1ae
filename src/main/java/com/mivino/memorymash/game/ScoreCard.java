/*
 * Tracks correct and wrong answer counts for one game type in SharedPreferences and unlocks the
 * next game type as the player does well. One static instance is cached, and getInstance replaces
 * it whenever a different game type is asked for, reloading counts from preferences. TypeOfGame
 * supplies the preference keys. updateScores rereads the stored counts, increments one, writes it
 * back and may raise UNLOCKED_GAME_TYPE.
 */
package com.mivino.memorymash.game;

import android.content.Context;
import android.content.SharedPreferences;

import com.mivino.memorymash.utility.PrefKeys;
import com.mivino.memorymash.utility.PreferenceManager;

import java.io.Serializable;

public class ScoreCard implements Serializable {
    private Context mContext;

    private int positive_score;
    private int negative_score;

    private TypeOfGame mTypeOfGame;

    private static ScoreCard instance = null;

    public static ScoreCard getInstance(Context context, TypeOfGame typeOfGame) {
        // Types are compared by their string value; a mismatch discards the cached instance so its
        // counts are reloaded for the new type.
        if (instance == null || !instance.mTypeOfGame.toString().equals(typeOfGame.toString())) {
            instance = null;
            instance = new ScoreCard(context, typeOfGame);
        }
        return instance;
    }

    public static ScoreCard getInstance(Context context, String gameType) {
        // gameType must be one of the values "4" to "13", or the new instance's mTypeOfGame is
        // null.
        if (instance == null || !instance.mTypeOfGame.toString().equals(gameType)) {
            instance = null;
            instance = new ScoreCard(context, gameType);
        }
        return instance;
    }

    private ScoreCard(Context context, TypeOfGame typeOfGame) {
        mContext = context;
        mTypeOfGame = typeOfGame;
        setScores(context);
    }

    private ScoreCard(Context context, String gameType) {
        mContext = context;
        mTypeOfGame = TypeOfGame.getEnumFromValue(gameType);
        setScores(context);
    }

    private void setScores(Context context) {
        positive_score = mTypeOfGame.getPositiveScoreFromPref(context);
        negative_score = mTypeOfGame.getNegativeScoreFromPref(context);
    }
    public int getNegative_score() {
        return negative_score;
    }

    public int getPositive_score() {
        return positive_score;
    }

    /**
     * Can be negative when wrong answers outnumber correct ones.
     */
    public int getTotalScore() {
        return positive_score - negative_score;
    }

    public void updateScores(int answer, int correctAnswer) {
        SharedPreferences.Editor preferenceEditor = PreferenceManager.getPreferenceEditor(mContext);
        SharedPreferences sp = PreferenceManager.getPreferences(mContext);
        // Counts are read from preferences rather than the cached fields, so each increment builds
        // on what is stored.
        int prevPosScore = mTypeOfGame.getPositiveScoreFromPref(mContext);
        int prevNegScore = mTypeOfGame.getNegativeScoreFromPref(mContext);
        // Falls back to "4" when nothing has been unlocked yet.
        String prevGameType = sp.getString(PrefKeys.UNLOCKED_GAME_TYPE.toString(),"4");
        // The total is taken before this answer is counted.
        int total = prevPosScore - prevNegScore;

        if (answer == correctAnswer) {
            prevPosScore++;
            preferenceEditor.putInt(mTypeOfGame.getPositiveKeyAccToGameType(mContext),prevPosScore).commit();
            positive_score = prevPosScore;
        } else {
            prevNegScore++;
            preferenceEditor.putInt(mTypeOfGame.getNegativeKeyAccToGameType(mContext),prevNegScore).commit();
            negative_score = prevNegScore;
        }

        //update game level
        int prevGameType_i = Integer.parseInt(prevGameType);
        int currentGameType_i = Integer.parseInt(mTypeOfGame.toString());

        // Unlocks when this answer is right, the earlier total was at least 2, and the stored
        // unlocked type is not above the one being played; for example, type 4 with 3 right and 1
        // wrong, unlocked "4", and a correct answer stores "5", while playing type 4 with "6"
        // unlocked changes nothing.
        if(answer == correctAnswer && total>= 2 && prevGameType_i <= currentGameType_i) {
            //game type 4 is unlocked by default, so unlock the game type after the last unlocked one
            ++prevGameType_i;
            PrefKeys.UNLOCKED_GAME_TYPE.setValue(mContext, ""+(prevGameType_i));
        }
    }
}
