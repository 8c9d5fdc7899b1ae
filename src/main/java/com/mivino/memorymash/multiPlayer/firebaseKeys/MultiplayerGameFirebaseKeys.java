/*
 * Builds database paths under games/<gameId> for a game's fields and for the per-player answers on
 * its instruction, splash, response and score screens. Each field path has two overloads, one
 * reading the id from a MultiplayerGame and one taking the id directly, and both give the same
 * string. Screen paths add a username segment so that each player writes to a separate leaf.
 */
package com.mivino.memorymash.multiPlayer.firebaseKeys;

import com.mivino.memorymash.multiPlayer.domain.firebase.Encounter;
import com.mivino.memorymash.multiPlayer.domain.firebase.MultiplayerGame;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;

public class MultiplayerGameFirebaseKeys {

    // Game keys
    public static String getGameDbPath(){
        return "games";
    }

    /**
     * Uses game.getUniqueId(); a game with no id set yields the string games/null.
     */
    public static String getCurrentgamePath(MultiplayerGame game){
        return getGameDbPath() + "/" + game.getUniqueId();
    }

    public static String getCreatedPath(MultiplayerGame game){
        return getCurrentgamePath(game) + "/created";
    }

    public static String getCardSequencePath(MultiplayerGame game){
        return getCurrentgamePath(game) + "/cardSequence";
    }

    public static String getCorrectAnswerPath(MultiplayerGame game){
        return getCurrentgamePath(game) + "/correctAnswer";
    }

    public static String getTypeOfGamePath(MultiplayerGame game){
        return getCurrentgamePath(game) + "/typeOfGame";
    }

    public static String getGameStatePath(MultiplayerGame game){
        return getCurrentgamePath(game) + "/gameState";
    }

    // Running game keys
    public static String getCurrentgamePath(String gameUniqueId){
        return getGameDbPath() + "/" + gameUniqueId;
    }

    public static String getCreatedPath(String gameUniqueId){
        return getCurrentgamePath(gameUniqueId) + "/created";
    }

    public static String getCardSequencePath(String gameUniqueId){
        return getCurrentgamePath(gameUniqueId) + "/cardSequence";
    }

    public static String getCorrectAnswerPath(String gameUniqueId){
        return getCurrentgamePath(gameUniqueId) + "/correctAnswer";
    }

    public static String getTypeOfGamePath(String gameUniqueId){
        return getCurrentgamePath(gameUniqueId) + "/typeOfGame";
    }

    public static String getGameStatePath(String gameUniqueId){
        return getCurrentgamePath(gameUniqueId) + "/gameState";
    }

    // Game Instruction paths
    public static String getGameInstructionScreenPath(String gameUniqueId){
        return getCurrentgamePath(gameUniqueId) + "/gameInstruction";
    }

    public static String getGameInstructionUsernamePath(String gameUniqueId, String username){
        return getGameInstructionScreenPath(gameUniqueId) + "/" + username;
    }

    // Splash screen paths
    public static String getSplashScreenPath(String gameUniqueId){
        return getCurrentgamePath(gameUniqueId) + "/splash";
    }

    public static String getSplashUsernamepath(String gameUniqueId, String username){
        return getSplashScreenPath(gameUniqueId) + "/" + username;
    }

    // Response screen paths
    public static String getResponseScreenPath(String gameUniqueId){
        return getCurrentgamePath(gameUniqueId) + "/response";
    }

    public static String getResponseUsernamePath(String gameUniqueId, String username){
        return getResponseScreenPath(gameUniqueId) + "/" + username;
    }

    // Score screen paths
    public static String getScoreScreenPath(String gameUniqueId){
        return getCurrentgamePath(gameUniqueId) + "/score";
    }

    public static String getScoreUsernamePath(String gameUniqueId, String username){
        return getScoreScreenPath(gameUniqueId) + "/" + username;
    }

    /**
     * Sits beside the per-username children of the score node, so one read of score returns both
     * the answers and initiatedBy.
     */
    public static String getScoreInitiatedByPath(String gameUniqueId){
        return getScoreScreenPath(gameUniqueId) + "/initiatedBy";
    }

    /**
     * Same newest-key choice as EncounterFirebaseKeys.getMostRecentGameKey: keys are parsed to
     * long, sorted descending, and the first is returned. An empty games map throws
     * IndexOutOfBoundsException, and a non-numeric key throws NumberFormatException.
     */
    public static String getMostRecentGameKey(Encounter encounter){
        Set<String> keys_str = encounter.getGames().keySet();
        ArrayList<Long> keys_long = new ArrayList<>();

        for(String key: keys_str){
            keys_long.add(Long.parseLong(key));
        }

        // reverseOrder puts the largest id, the latest millisecond time, at index 0.
        java.util.Collections.sort(keys_long, Collections.reverseOrder());

        return String.valueOf(keys_long.get(0));
    }

}
