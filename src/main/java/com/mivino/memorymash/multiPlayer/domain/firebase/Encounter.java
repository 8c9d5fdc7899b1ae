/*
 * Holds one encounter record as read from and written to the realtime database: a status string, a
 * games map keyed by game id (EncounterService stores each id as both key and value), and
 * per-player details keyed by username.
 */
package com.mivino.memorymash.multiPlayer.domain.firebase;

import java.util.HashMap;

public class Encounter {
    private String status;
    private HashMap<String, String> games;
    private HashMap<String, EncounterPlayerDetails> players;

    public Encounter(String encounterStatus, HashMap<String, String> games, HashMap<String, EncounterPlayerDetails> playerDetails){
        this.status = encounterStatus;
        this.games = games;
        this.players = playerDetails;
    }

    /**
     * The no-argument constructor lets the Firebase database build an Encounter from a snapshot,
     * then fill it through the setters.
     */
    public Encounter() {
    }

    public HashMap<String, String> getGames() {
        return games;
    }

    public void setGames(HashMap<String, String> games) {
        this.games = games;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public HashMap<String, EncounterPlayerDetails> getPlayers() {
        return players;
    }

    public void setPlayers(HashMap<String, EncounterPlayerDetails> players) {
        this.players = players;
    }
}
