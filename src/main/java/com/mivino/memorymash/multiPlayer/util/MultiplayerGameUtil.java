/*
 * Builds a key for a pair of players that comes out the same whichever of the two players builds
 * it.
 */
package com.mivino.memorymash.multiPlayer.util;

public class MultiplayerGameUtil {
    public static String createEncounterNode(String player_username, String opponent_username){
        String encounter = null;
        String username1 = null;
        String username2 = null;
        // A case-insensitive compare puts the later name first: "bob" against "Alice" gives a
        // value above zero, so the key is "bob~Alice", and swapping the arguments yields the same
        // key.
        int lexicalValue = player_username.compareToIgnoreCase(opponent_username);
        if (lexicalValue > 0) {
            username1 = player_username;
            username2 = opponent_username;
            encounter = username1 + "~" + username2;

        }
        else if (lexicalValue < 0) {
            username2 = player_username;
            username1 = opponent_username;
            encounter = username1 + "~" + username2;

        }
        // Null when the two names are equal ignoring case, since neither branch runs.
        return encounter;
    }
}
