package com.mivino.memorymash.multiPlayer.domain.firebase;

/**
 * Stored whole at players/<username>; its status and coins properties sit under the keys that
 * PlayerFirebaseKeys reads.
 */
public class Player {

    private String username;
    private String uid;
    private String status;
    private int coins;

    public Player(String username, String uid, String status) {
        this.username = username;
        this.uid = uid;
        this.status = status;
    }

    public Player(String username, String uid, String status, int coins) {
        this(username, uid, status);
        this.coins = coins;
    }

    public String getUsername() {
        return username;
    }

    public String getUid() {
        return uid;
    }

    public String getStatus() {
        return status;
    }

    public int getCoins() {
        return coins;
    }
}
