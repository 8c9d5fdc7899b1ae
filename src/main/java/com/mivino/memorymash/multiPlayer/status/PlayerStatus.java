/*
 * Player presence as online, offline or playing; toString gives each constant's name as its text.
 */
package com.mivino.memorymash.multiPlayer.status;

public enum PlayerStatus {
    ONLINE("ONLINE"),
    OFFLINE("OFFLINE"),
    PLAYING("PLAYING");

    String value;
    PlayerStatus(String value){
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
