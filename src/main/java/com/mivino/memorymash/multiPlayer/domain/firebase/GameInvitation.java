/*
 * Records who sent an invitation and which game it points to; PlayerService writes one under the
 * invited player's node, with the sender's username in the invitee field.
 */
package com.mivino.memorymash.multiPlayer.domain.firebase;

public class GameInvitation {

    private String invitee;
    private String gameId;

    /**
     * Empty constructor needed for database deserialization.
     */
    public GameInvitation() {
    }

    public GameInvitation(String invitee, String gameId){
        this.invitee = invitee;
        this.gameId = gameId;
    }

    public String getInvitee() {
        return invitee;
    }

    public void setInvitee(String invitee) {
        this.invitee = invitee;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }
}
