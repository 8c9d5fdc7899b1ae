/*
 * Pairs a card's number with the drawable resource id used to draw it; Game builds these from
 * shuffled numbers, and neither value changes after construction.
 */
package com.mivino.memorymash.game;

public class Card {
    private static String TAG = Card.class.getSimpleName();
    private Integer mCardNumber;
    private Integer mCardResourceId;

    public Card(Integer cardNumber, Integer cardResourceId) {
        mCardNumber = cardNumber;
        mCardResourceId = cardResourceId;
    }

    public Integer getCardNumber() {
        return mCardNumber;
    }

    public Integer getCardResourceId() {
        return mCardResourceId;
    }
}
