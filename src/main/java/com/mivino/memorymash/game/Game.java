/*
 * Sets up one memory round: a deck of numbered cards shown by Splash, and the number the player
 * must identify. The count constructor shuffles 1..n and holds back the last shuffled number as
 * the answer, so the deck has n-1 cards. The string constructor rebuilds a deck from a serialized
 * number list, keeps every number and takes the answer it is given. start, stop and pause simply
 * forward to Splash.
 */
package com.mivino.memorymash.game;

import android.content.Context;
import android.util.Log;

import com.mivino.memorymash.splash.Splash;
import com.mivino.memorymash.utility.GameUtil;

import java.util.ArrayList;
import java.util.Collections;

public class Game implements IGame {
    private static final String TAG = "Game";

    private Context mContext;
    private Splash mSplash;
    private Integer mCorrectAnswer;
    private ArrayList<Card> mRandomizedCards;

    public Game(Context context, int numberOfCardsToSplash) {
        mContext = context;
        // randomizeCards also sets mCorrectAnswer as a side effect, so no separate answer is
        // needed here.
        mRandomizedCards = randomizeCards(numberOfCardsToSplash);
        mSplash = new Splash(mContext, mRandomizedCards);
    }

    public Game(Context context, String randomizedNumbers, String correctAnswer) {
        mContext = context;
        mRandomizedCards = deserializeRandomizedCards(randomizedNumbers);
        // Throws NumberFormatException if correctAnswer is not a plain integer.
        mCorrectAnswer = Integer.parseInt(correctAnswer);
        mSplash = new Splash(mContext, mRandomizedCards);
    }

    @Override
    public void start() {
        mSplash.start();

    }

    @Override
    public void stop() {
        mSplash.stop();
    }

    @Override
    public void pause() {
        mSplash.pause();
    }

    @Override
    public ArrayList<Card> randomizeCards(int numberOfCardsToRandomize) {
        ArrayList<Integer> numbersToRandomize = new ArrayList<>();
        for(int i = 1; i <= numberOfCardsToRandomize; i++) {
            numbersToRandomize.add(i);
        }

        Collections.shuffle(numbersToRandomize);
        // The answer is the number missing from the deck: with n = 4 shuffled to [3, 1, 4, 2], the
        // answer is 2 and the deck holds cards 3, 1 and 4.
        mCorrectAnswer = numbersToRandomize.get(numbersToRandomize.size()-1);

        ArrayList<Card> randomizeCardList = createRandomizedCardsFromNumbers(numbersToRandomize, false);
        return randomizeCardList;
    }

    @Override
    public Integer getCorrectAnswer() {
        return mCorrectAnswer;
    }

    public ArrayList<Card> getRandomizedDeck(){
        return mRandomizedCards;
    }

    private ArrayList<Card> createRandomizedCardsFromNumbers(ArrayList<Integer> randomizedNumbers, boolean withAnswer) {
        ArrayList<Card> randomizeCardList = new ArrayList<>();
        int numberOfCardsReqd;
        // With the answer included every number becomes a card; otherwise the final entry is
        // skipped.
        if(withAnswer) {
            numberOfCardsReqd = randomizedNumbers.size();
        }
        else {
            numberOfCardsReqd = randomizedNumbers.size() - 1;  // leave out last one  because that is the answer
        }

        for(int i=0; i < numberOfCardsReqd; i++) {
            Log.d(TAG," entry num : " + i + " entry : " + String.valueOf(randomizedNumbers.get(i)));
            Integer cardNum = randomizedNumbers.get(i);
            Integer cardResourceId = GameUtil.getCardResourceId(randomizedNumbers.get(i));
            Card card = new Card(cardNum, cardResourceId);
            randomizeCardList.add(card);
        }
        return randomizeCardList;
    }

    private ArrayList<Card> deserializeRandomizedCards(String randomizedCards) {
        // Expects the List.toString layout, such as "[3, 1, 4]", which becomes "3", "1", "4"; any
        // other separator, or an empty "[]", makes parseInt throw.
        String[] randomizedNumberArray = randomizedCards.replace("[","").replace("]","").split(", ");
        ArrayList<Integer> randimizedNumbers = new ArrayList<>();
        for(String s : randomizedNumberArray) {
            randimizedNumbers.add(Integer.parseInt(s));
        }
        ArrayList<Card> randomizeCardList = createRandomizedCardsFromNumbers(randimizedNumbers, true);
        return randomizeCardList;
    }
}
