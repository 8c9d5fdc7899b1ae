// Stand-in for GoogleSignInAccount: a signed-in account, known by its name.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String mDisplayName;

    GoogleSignInAccount(String displayName) {
        mDisplayName = displayName;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    @Override
    public String toString() {
        return "GoogleSignInAccount{" + mDisplayName + "}";
    }
}
