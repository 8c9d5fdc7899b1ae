// Stand-in for Firebase Instance ID: this install's token, made at random, kept until the token service starts again.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId mInstance = new FirebaseInstanceId();

    private String mToken;

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return mInstance;
    }

    public synchronized String getToken() {
        if (mToken == null) {
            mToken = UUID.randomUUID().toString();
        }
        return mToken;
    }

    /** A new token, as when the token service starts again. */
    synchronized void renewToken() {
        mToken = UUID.randomUUID().toString();
    }
}
