/*
 * Writes player data under players/<username>: the full Player record on registration, plus
 * status, game invitation and coin count leaves. initializeNewPlayer writes only when UserService
 * reports the user as registered, and it passes the result of the write to the saved listener. One
 * instance is shared through getInstance.
 */
package com.mivino.memorymash.multiPlayer.service.firebase;

import com.mivino.memorymash.multiPlayer.domain.firebase.GameInvitation;
import com.mivino.memorymash.multiPlayer.domain.firebase.Player;
import com.mivino.memorymash.multiPlayer.firebaseKeys.PlayerFirebaseKeys;
import com.mivino.memorymash.multiPlayer.service.server.UserService;
import com.mivino.memorymash.multiPlayer.status.PlayerStatus;
import com.mivino.memorymash.session.GameSession;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class PlayerService {
    private static final String TAG = "PlayerService";

    private static PlayerService ourInstance = new PlayerService();
    /**
     * Must be set before initializeNewPlayer's write completes, because onComplete calls it
     * without a null check.
     */
    private OnPlayerSavedListener mPlayerSavedListener;

    private UserService userService = UserService.getInstance();
    private FirebaseDatabase database = FirebaseDatabase.getInstance();

    public static PlayerService getInstance() {
        return ourInstance;
    }

    private PlayerService() {
    }

    // Setters for listeners
    public void setPlayerSavedListener(OnPlayerSavedListener playerSavedListener){
        this.mPlayerSavedListener = playerSavedListener;
    }

    /**
     * When the user is not registered, nothing is written and the listener is never called.
     */
    public void initializeNewPlayer(Player player){
        if (userService.isUserRegistered()) {
            DatabaseReference playersDbRef = this.database.getReference(PlayerFirebaseKeys.getCurrentPlayerPath(player.getUsername()));
            playersDbRef.setValue(player, new DatabaseReference.CompletionListener() {
                @Override
                public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                    // Forwards the database error, which is null on success, together with the
                    // reference that was written.
                    mPlayerSavedListener.onPlayerSaved(databaseError, databaseReference);
                }
            });
        }
    }

    public void updatePlayerStatus(String username, PlayerStatus playerStatus){
        DatabaseReference playersDbRef = this.database.getReference(PlayerFirebaseKeys.getPlayerStatusPath(username));
        playersDbRef.setValue(playerStatus.toString());
    }

    /**
     * Writes to the opponent's gameInvitation node, with the sender's username and the running
     * game's id from GameSession, so GameSession must already hold a running game; a newer
     * invitation replaces the stored one.
     */
    public void updateGameInvitation(String player_username, String oppoent_username){
        GameInvitation gameInvitation = new GameInvitation(player_username, GameSession.getInstance().getRunningGame().getUniqueId());

        DatabaseReference playersDbRef = this.database.getReference(PlayerFirebaseKeys.getPlayerGameInvitationPath(oppoent_username));
        playersDbRef.setValue(gameInvitation);
    }

    /**
     * Replaces the stored coin count with the given total instead of adding to it.
     */
    public void updatePlayerCoins(String player_username, int coins){
        DatabaseReference playersDbRef = this.database.getReference(PlayerFirebaseKeys.getPlayerCoinsPath(player_username));
        playersDbRef.setValue(coins);
    }

    // Listener definitions
    public interface OnPlayerSavedListener{
        public void onPlayerSaved(DatabaseError databaseError, DatabaseReference databaseReference);
    }
}
