package com.mivino.memorymash.multiPlayer.domain.firebase;

/**
 * Stored at encounter/<node>/players/<username>. score is text and stays null until the player's
 * first answer; the no-arg constructor lets Firebase rebuild it from a snapshot.
 */
public class EncounterPlayerDetails {

    private String username;
    private String score;

    public EncounterPlayerDetails() {
    }

    public EncounterPlayerDetails(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }
}
