/*
 * States a multiplayer game can be in, such as invited, accepted, splash, response, score or
 * exited; toString returns each constant's name.
 */
package com.mivino.memorymash.multiPlayer.status;

public enum GameState {

    INVITED("INVITED"),
    ACCEPTED("ACCEPTED"),
    REJECTED("REJECTED"),
    SPLASH("SPLASH"),
    RESPONSE("RESPONSE"),
    SCORE("SCORE"),
    EXITED("EXITED");

    String value;

    GameState(String value){
            this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
