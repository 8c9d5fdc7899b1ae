/*
 * Builds database paths under players/<username> for a player's record and its status,
 * gameInvitation and coins children, e.g. players/<username>/coins; the username is inserted
 * exactly as given.
 */
package com.mivino.memorymash.multiPlayer.firebaseKeys;

public class PlayerFirebaseKeys {
    // Player paths
    public static String getPlayersPath(){
        return "players";
    }

    public static String getCurrentPlayerPath(String username){
        return getPlayersPath() + "/" + username;
    }

    public static String getPlayerStatusPath(String username){
        return getCurrentPlayerPath(username) + "/status";
    }

    public static String getPlayerGameInvitationPath(String username){
        return getCurrentPlayerPath(username) + "/gameInvitation";
    }

    public static String getPlayerCoinsPath(String username){
        return getCurrentPlayerPath(username) + "/coins";
    }
}
