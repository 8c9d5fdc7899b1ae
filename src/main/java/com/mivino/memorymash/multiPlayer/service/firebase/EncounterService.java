/*
 * Creates or extends the shared encounter record for the current player and opponent, both taken
 * from Session. initializeOrUpdateEncounter writes a new game through MultiplayerGameService,
 * starts the GameSession with it, then reads the encounter once: if it is absent it writes a fresh
 * Encounter and the opponent's details, otherwise it adds the game id under games, and either way
 * it then notifies the listener. Other methods write the status, the player's score and the
 * opponent's details at paths from EncounterFirebaseKeys.
 */
package com.mivino.memorymash.multiPlayer.service.firebase;

import android.content.Context;

import com.mivino.memorymash.multiPlayer.domain.firebase.Encounter;
import com.mivino.memorymash.multiPlayer.domain.firebase.EncounterPlayerDetails;
import com.mivino.memorymash.multiPlayer.domain.firebase.MultiplayerGame;
import com.mivino.memorymash.multiPlayer.firebaseKeys.EncounterFirebaseKeys;
import com.mivino.memorymash.multiPlayer.status.EncounterStatus;
import com.mivino.memorymash.multiPlayer.status.GameState;
import com.mivino.memorymash.multiPlayer.util.MultiplayerGameUtil;
import com.mivino.memorymash.session.GameSession;
import com.mivino.memorymash.session.Session;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;

public class EncounterService {
    private static EncounterService ourInstance = new EncounterService();
    /**
     * Single listener slot: a new listener replaces the old one, and null means no notification is
     * sent.
     */
    private OnEncounterInitiatedListener mEncounterInitiatedListener;
    private MultiplayerGameService multiplayerGameService = MultiplayerGameService.getInstance();
    private PlayerService playerService = PlayerService.getInstance();
    private FirebaseDatabase database = FirebaseDatabase.getInstance();

    public static EncounterService getInstance() {
        return ourInstance;
    }

    private EncounterService() {
    }

    // Setters for listeners
    public void setEncounterInitiatedListener(OnEncounterInitiatedListener encounterInitiatedListener){
        this.mEncounterInitiatedListener = encounterInitiatedListener;
    }

    /**
     * Requires Session to hold both a current user and an opponent. GameSession is initiated here,
     * before the invitation write at the end, because updateGameInvitation takes the game id from
     * GameSession.getRunningGame().
     */
    public void initializeOrUpdateEncounter(final Context context, String typeOfGame, final GameState gameState, EncounterStatus encounterStatus, final boolean isPlayerAdmin){
        final String player_username = Session.getInstance().getCurrentUser().getUsername();
        final String opponent_username = Session.getInstance().getOpponentPlayer().getUsername();

        final MultiplayerGame newMultiplayerGame = multiplayerGameService.initializeNewGame(context, typeOfGame, gameState);

        GameSession.getInstance().initiateGameSession(newMultiplayerGame, newMultiplayerGame.getUniqueId(), MultiplayerGameUtil.createEncounterNode(player_username, opponent_username), isPlayerAdmin);

        // Only the current player's details go into the new record; the create branch writes the
        // opponent's details separately.
        EncounterPlayerDetails player_details = new EncounterPlayerDetails(player_username);

        HashMap<String, EncounterPlayerDetails> playerDetails = new HashMap<>();
        playerDetails.put(player_username, player_details);

        HashMap<String, String> games = new HashMap<>();
        // The id is stored as both key and value, so the key set alone lists the games.
        games.put(newMultiplayerGame.getUniqueId(), newMultiplayerGame.getUniqueId());

        final Encounter newEncounter = new Encounter(encounterStatus.toString(), games, playerDetails);

        DatabaseReference encounterDbRef = this.database.getReference(EncounterFirebaseKeys.getCurrentEncounterPath(player_username, opponent_username));
        // The read completes asynchronously, so the invitation write below can run before
        // onDataChange.
        encounterDbRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Encounter existingEncounter = dataSnapshot.getValue(Encounter.class);
                if(existingEncounter != null){
                    // Encounter exists. Add another game record
                    DatabaseReference encounterGamesDbRef = database.getReference(EncounterFirebaseKeys.getEncounterGamesPath(player_username, opponent_username));
                    // Writes only this one child, leaving the existing status and players
                    // untouched.
                    encounterGamesDbRef.child(newMultiplayerGame.getUniqueId()).setValue(newMultiplayerGame.getUniqueId());
                }
                else {
                    // Create new Encounter
                    DatabaseReference encountersDbRef = database.getReference(EncounterFirebaseKeys.getCurrentEncounterPath(player_username, opponent_username));
                    encountersDbRef.setValue(newEncounter);
                    updateOpponentDetailsInEncounter(new EncounterPlayerDetails(opponent_username));
                }

                // Runs in both branches, once the writes are issued, without waiting for the
                // database to confirm them.
                if (mEncounterInitiatedListener != null){
                    mEncounterInitiatedListener.onEncounterInitiated(newMultiplayerGame);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

       // Only an INVITED game sends an invitation to the opponent's player node.
       if (gameState.equals(GameState.INVITED)){
           playerService.updateGameInvitation(player_username, opponent_username);
       }
    }

    /**
     * Passes the enum itself to setValue, unlike the toString values used elsewhere.
     */
    public void updateEncounterStatus(EncounterStatus encounterStatus){
        String player_username = Session.getInstance().getCurrentUser().getUsername();
        String opponent_username = Session.getInstance().getOpponentPlayer().getUsername();

        DatabaseReference encounterDbRef = this.database.getReference(EncounterFirebaseKeys.getEncounterStatusPath(player_username, opponent_username));
        encounterDbRef.setValue(encounterStatus);
    }

    public void updateScoreInEncounterDetails(String score){
        String player_username = Session.getInstance().getCurrentUser().getUsername();
        String opponent_username = Session.getInstance().getOpponentPlayer().getUsername();

        DatabaseReference encounterDetailsDbRef = this.database.getReference(EncounterFirebaseKeys.getEncounterDetailsScorePath(player_username, opponent_username));
        encounterDetailsDbRef.setValue(score);
    }

    /**
     * Passes the usernames in swapped order so that the last segment is the opponent's name; the
     * encounter node here is therefore createEncounterNode(opponent, player).
     */
    public void updateOpponentDetailsInEncounter(EncounterPlayerDetails opponentDetails){
        String player_username = Session.getInstance().getCurrentUser().getUsername();
        String opponent_username = Session.getInstance().getOpponentPlayer().getUsername();

        DatabaseReference encounterP1DetailsDbRef = this.database.getReference(EncounterFirebaseKeys.getEncounterPlayerDetailPath(opponent_username,player_username));
        encounterP1DetailsDbRef.setValue(opponentDetails);
    }

    // Listener definitions
    public interface OnEncounterInitiatedListener{
        /**
         * Receives the newly created game once the encounter read has been handled.
         */
        public void onEncounterInitiated(MultiplayerGame multiplayerGame);
    }
}
