/*
 * Replies from the game instruction step (play, not answered or back pressed), each printing as
 * its constant name.
 */
package com.mivino.memorymash.multiPlayer.status;

public enum GameInstructionResponse {
    PLAY("PLAY"),
    NOT_ANSWERED("NOT_ANSWERED"),
    BACK_PRESSED("BACK_PRESSED");

    String value;
    GameInstructionResponse(String value){
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
