/*
 * Builds database paths for encounters, each rooted at encounter/<node>, where the node is what
 * MultiplayerGameUtil.createEncounterNode returns for the two usernames; the methods then append
 * players, status, games or score segments. getMostRecentGameKey picks the newest game id from an
 * encounter's games map.
 */
package com.mivino.memorymash.multiPlayer.firebaseKeys;

import com.mivino.memorymash.multiPlayer.domain.firebase.Encounter;
import com.mivino.memorymash.multiPlayer.util.MultiplayerGameUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;

public class EncounterFirebaseKeys {

    // Encounter keys
    public static String getEncounterPath(){
        return "encounter";
    }

    /**
     * Every other path here starts from this one, so the node name for a pair comes only from
     * createEncounterNode.
     */
    public static String getCurrentEncounterPath(String player_username, String opponent_username){
        return getEncounterPath() + "/" + MultiplayerGameUtil.createEncounterNode(player_username,opponent_username);
    }

    public static String getEncounterPlayerPath(String player_username, String opponent_username){
        String currentEncounterPath = getCurrentEncounterPath(player_username, opponent_username);
        return currentEncounterPath + "/players/" + player_username;
    }

    /**
     * Same as getEncounterPlayerPath but ends with the opponent's username:
     * encounter/<node>/players/<opponent>.
     */
    public static String getOpponentEncounterPath(String player_username, String opponent_username){
        String currentEncounterPath = getCurrentEncounterPath(player_username, opponent_username);
        return currentEncounterPath + "/players/" + opponent_username;
    }

    public static String getEncounterStatusPath(String player_username, String opponent_username){
        String currentEncounterPath = getCurrentEncounterPath(player_username, opponent_username);
        return currentEncounterPath + "/status";
    }

    public static String getEncounterGamesPath(String player_username, String opponent_username){
        String currentEncounterPath = getCurrentEncounterPath(player_username, opponent_username);
        return currentEncounterPath + "/games";
    }

    public static String getEncounterPlayerDetailPath(String player_username, String opponent_usename){
        String currentEncounterPath = getCurrentEncounterPath(player_username, opponent_usename);
        return currentEncounterPath + "/players/" + player_username;
    }

    /**
     * Points at the calling player's score leaf: encounter/<node>/players/<player>/score.
     */
    public static String getEncounterDetailsScorePath(String player_username, String opponent_usename){
        String currentEncounterPath = getCurrentEncounterPath(player_username, opponent_usename);
        return currentEncounterPath + "/players/" + player_username + "/score";
    }

    /**
     * Parses each game key as a long, sorts descending and returns the first as a string; e.g.
     * keys "999" and "1000" give "1000", whereas string order would rank "999" higher. A
     * non-numeric key throws NumberFormatException, and an empty games map makes get(0) throw
     * IndexOutOfBoundsException.
     */
    public static String getMostRecentGameKey(Encounter encounter){
        Set<String> keys_str = encounter.getGames().keySet();
        ArrayList<Long> keys_long = new ArrayList<>();

        for(String key: keys_str){
            keys_long.add(Long.parseLong(key));
        }

        java.util.Collections.sort(keys_long, Collections.reverseOrder());

        return String.valueOf(keys_long.get(0));
    }
}
