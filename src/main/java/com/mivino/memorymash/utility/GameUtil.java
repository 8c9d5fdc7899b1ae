/*
 * Static helpers used across the game. They map card numbers 1 to 13 to full-size and thumbnail
 * drawable ids. They convert between game type and level using a fixed offset of 4 and pull card
 * numbers out of a card list. They also add or subtract coins, keeping the total in the
 * TOTAL_COINS preference and the Session in step.
 */
package com.mivino.memorymash.utility;

import android.content.Context;
import android.util.Log;

import com.mivino.memorymash.R;
import com.mivino.memorymash.game.Card;
import com.mivino.memorymash.game.TypeOfGame;
import com.mivino.memorymash.session.Session;

import java.util.ArrayList;

public class GameUtil {
    private static final String TAG = "GameUtil";

    /**
     * Index 0 holds card 1, so card numbers are shifted down by one on lookup.
     */
    private static int[] cardResourceIdArray = {
            R.drawable.spades1,
            R.drawable.spades2,
            R.drawable.spades3,
            R.drawable.spades4,
            R.drawable.spades5,
            R.drawable.spades6,
            R.drawable.spades7,
            R.drawable.spades8,
            R.drawable.spades9,
            R.drawable.spades10,
            R.drawable.spades11,
            R.drawable.spades12,
            R.drawable.spades13

    };

    private static int[] thumbnailResourceIdArray = {
            R.drawable.spades1_tb,
            R.drawable.spades2_tb,
            R.drawable.spades3_tb,
            R.drawable.spades4_tb,
            R.drawable.spades5_tb,
            R.drawable.spades6_tb,
            R.drawable.spades7_tb,
            R.drawable.spades8_tb,
            R.drawable.spades9_tb,
            R.drawable.spades10_tb,
            R.drawable.spades11_tb,
            R.drawable.spades12_tb,
            R.drawable.spades13_tb

    };

    public static Integer getCardResourceId(int cardNumber) {
        Log.d(TAG, "getting card resource id for the card number : " + cardNumber);
        // Only card numbers 1 to 13 work: 13 reads index 12, while 0 or 14 throw
        // ArrayIndexOutOfBoundsException.
        Integer cardResourceId = cardResourceIdArray[cardNumber - 1];
        return cardResourceId;
    }

    public static Integer getThumbnailResourceId(int cardThumbnailNumber) {
        // Uses the same 1 to 13 range and shift as getCardResourceId.
        Integer thumbnailResourceId = thumbnailResourceIdArray[cardThumbnailNumber - 1];
        return thumbnailResourceId;
    }

    public static int getLevelFromTypeOfGame(TypeOfGame typeOfGame) {
        // The type's text must parse as an int. For example, "5" gives level 1 and "4" gives level
        // 0.
        int level = Integer.parseInt(typeOfGame.toString()) - 4;
        return level;
    }

    public static int getLevelFromTypeOfGame(String gameType) {
        int level = Integer.parseInt(gameType) - 4;
        return level;
    }

    public static int getLevelFromTypeOfGame(int gameType) {
        int level = gameType - 4;
        return level;
    }

    public static String getTypeOfGameFromLevel(int level)
    {
        // The inverse of getLevelFromTypeOfGame: level 1 gives "5".
        return (""+(level+4));
    }

    public static ArrayList<Integer> getRandomizedNumbersFromDeck(ArrayList<Card> randomizedCards) {
        ArrayList<Integer> randomizedNumbers = new ArrayList<>();

        // Keeps the input order, so the result lines up index by index with the card list.
        for (Card card : randomizedCards) {
            randomizedNumbers.add(card.getCardNumber());
        }
        return randomizedNumbers;
    }

    public static void exitApp() {
        // Ends the app's own process at once.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static int awardCoins(Context context,int coins) {
        // The new total is both written to preferences and set on the Session, so the two agree.
        int prev_coins = (int) PrefKeys.TOTAL_COINS.getVaule(context);
        int new_coins = prev_coins + coins;
        PrefKeys.TOTAL_COINS.setValue(context, new_coins);
        Session.getInstance().setPlayerCoins(new_coins);

        return new_coins;
    }

    public static int deductCoins(Context context,int coins) {
        int prev_coins = (int) PrefKeys.TOTAL_COINS.getVaule(context);
        int new_coins = prev_coins - coins;

        // Never stores less than zero: 3 coins minus 5 is saved as 0, not -2.
        new_coins = new_coins<0? 0: new_coins;
        PrefKeys.TOTAL_COINS.setValue(context, new_coins);
        Session.getInstance().setPlayerCoins(new_coins);

        return new_coins;
    }
}
