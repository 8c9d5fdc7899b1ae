/*
 * Lists the ten game sizes, 4 to 13 cards, each carrying a string value that toString returns. A
 * static map turns those strings back into constants. The same value also prefixes the
 * SharedPreferences keys under which ScoreCard keeps each type's correct and wrong counts.
 */
package com.mivino.memorymash.game;

import android.content.Context;
import android.content.SharedPreferences;

import com.mivino.memorymash.utility.PreferenceManager;

import java.util.HashMap;
import java.util.Map;

public enum TypeOfGame {
    GAME_OF_4("4"),
    GAME_OF_5("5"),
    GAME_OF_6("6"),
    GAME_OF_7("7"),
    GAME_OF_8("8"),
    GAME_OF_9("9"),
    GAME_OF_10("10"),
    GAME_OF_11("11"),
    GAME_OF_12("12"),
    GAME_OF_13("13");

    String typeOfGame;

    /**
     * Filled once in the static block, keyed by toString; getEnumFromValue returns null for any
     * string not among the ten values.
     */
    private static final Map<String, TypeOfGame> lookUp = new HashMap<>();

    static {
        for (TypeOfGame t : TypeOfGame.values()) {
            lookUp.put(t.toString(), t);
        }
    }

    TypeOfGame(String typeOfGame) {
        this.typeOfGame = typeOfGame;
    }

    public static TypeOfGame getEnumFromValue(String value) {
        return lookUp.get(value);
    }

    @Override
    public String toString() {
        return typeOfGame;
    }

    public int getPositiveScoreFromPref(Context context) {
        SharedPreferences sp = PreferenceManager.getPreferences(context);
        // Reads 0 when no score has been stored yet.
        int posValue = sp.getInt(getPositiveKeyAccToGameType(context), 0);
        return posValue;
    }

    public int getNegativeScoreFromPref(Context context) {
        SharedPreferences sp = PreferenceManager.getPreferences(context);
        int negValue = sp.getInt(getNegativeKeyAccToGameType(context), 0);
        return negValue;
    }

    public String getPositiveKeyAccToGameType(Context context) {
        // The key depends only on the value, such as "7_POSITIVES" for GAME_OF_7; the context
        // argument is not used.
        return this.toString() + "_POSITIVES";
    }

    public String getNegativeKeyAccToGameType(Context context) {
        return this.toString() + "_NEGATIVES";
    }
}
