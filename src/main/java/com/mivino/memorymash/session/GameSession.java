/*
 * Holds the state of one multiplayer game in a single shared instance, created when the class
 * loads and reached through getInstance. initiateGameSession stores the game, its unique id, the
 * encounter id and the admin flag together. The player and opponent encounter details are set
 * separately through their own setters. clearPreviousGameSession nulls every reference field and
 * sets the admin flag to false, so values from an earlier game do not carry over.
 */
package com.mivino.memorymash.session;

import com.mivino.memorymash.multiPlayer.domain.firebase.EncounterPlayerDetails;
import com.mivino.memorymash.multiPlayer.domain.firebase.MultiplayerGame;

public class GameSession {
    /**
     * Built eagerly at class load, so getInstance never returns null and every caller shares these
     * fields.
     */
    private static GameSession ourInstance = new GameSession();

    private MultiplayerGame runningGame;
    private String gameUniqueId;

    private String encounterIdString;
    private EncounterPlayerDetails encounterPlayerDetails;
    private EncounterPlayerDetails encounterOpponentDetails;
    private boolean isPlayerAdmin;

    public static GameSession getInstance() {
        return ourInstance;
    }

    private GameSession() {
    }


    public String getGameUniqueId() {
        return gameUniqueId;
    }

    public void setGameUniqueId(String gameUniqueId) {
        this.gameUniqueId = gameUniqueId;
    }

    public MultiplayerGame getRunningGame() {
        return runningGame;
    }

    public void setRunningGame(MultiplayerGame runningGame) {
        this.runningGame = runningGame;
    }

    public String getEncounterIdString() {
        return encounterIdString;
    }


    public void setEncounterIdString(String encounterIdString) {
        this.encounterIdString = encounterIdString;
    }

    public EncounterPlayerDetails getEncounterPlayerDetails() {
        return encounterPlayerDetails;
    }

    public void setEncounterPlayerDetails(EncounterPlayerDetails encounterPlayerDetails) {
        this.encounterPlayerDetails = encounterPlayerDetails;
    }

    public EncounterPlayerDetails getEncounterOpponentDetails() {
        return encounterOpponentDetails;
    }

    public boolean isPlayerAdmin() {
        return isPlayerAdmin;
    }

    public void setPlayerAdmin(boolean playerAdmin) {
        isPlayerAdmin = playerAdmin;
    }

    public void setEncounterOpponentDetails(EncounterPlayerDetails encounterOpponentDetails) {
        this.encounterOpponentDetails = encounterOpponentDetails;
    }

    /**
     * Sets only four of the six fields. encounterPlayerDetails and encounterOpponentDetails keep
     * whatever they held until their setters or clearPreviousGameSession change them.
     */
    public void initiateGameSession(MultiplayerGame game, String unique_id, String encounterIdString, boolean isPlayerAdmin){
        setRunningGame(game);
        setGameUniqueId(unique_id);
        setEncounterIdString(encounterIdString);
        setPlayerAdmin(isPlayerAdmin);
    }

    public void clearPreviousGameSession(){
        setRunningGame(null);
        setEncounterOpponentDetails(null);
        setEncounterPlayerDetails(null);
        setGameUniqueId(null);
        setEncounterIdString(null);
        setPlayerAdmin(false);
    }
}
