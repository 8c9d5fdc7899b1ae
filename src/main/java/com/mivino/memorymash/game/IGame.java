package com.mivino.memorymash.game;

import java.util.ArrayList;

public interface IGame {
    // starts the game
    void start();

    //stops the game
    void stop();

    //pauses the game
    void pause();

    ArrayList<Card> randomizeCards(int numberOfCardsToRandomize);

    Integer getCorrectAnswer();
}
