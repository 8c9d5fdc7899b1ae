/*
 * Replies from the score screen, play again or exited, each printing as its constant name.
 */
package com.mivino.memorymash.multiPlayer.status;

public enum  ScoreResponse {
    PLAY_AGAIN("PLAY_AGAIN"),
    EXITED("EXITED");

    String value;
    ScoreResponse(String value){
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
