package com.mivino.memorymash.multiPlayer.domain.server;

/**
 * The everMash server's user, read by Gson as a Response's responseBody; the field names are the
 * JSON keys. Any field stays null when not assigned.
 */
public class User {

    private String username;
    private String displayName;
    private String uid;
    private String fcmToken;

    public User() {
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setFcmToken(String fcmToken) {
        this.fcmToken = fcmToken;
    }
}
