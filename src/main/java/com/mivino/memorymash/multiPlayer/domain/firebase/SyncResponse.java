/*
 * Pairs the current player's and the opponent's answer for one synchronised screen, both as plain
 * strings; the database client takes the property names player_response and opponent_response from
 * the getters.
 */
package com.mivino.memorymash.multiPlayer.domain.firebase;

public class SyncResponse {
    private String player_response;
    private String opponent_response;

    public String getPlayer_response() {
        return player_response;
    }

    public void setPlayer_response(String player_response) {
        this.player_response = player_response;
    }

    public String getOpponent_response() {
        return opponent_response;
    }

    public void setOpponent_response(String opponent_response) {
        this.opponent_response = opponent_response;
    }
}
