/*
 * Stand-in for Google Sign-In. The sign-in screen is whatever activity handles ACTION_SIGN_IN
 * ("com.google.android.gms.auth.SIGN_IN"); its result data names the chosen account in the String
 * extra EXTRA_ACCOUNT ("account"). No data or no name is a failed sign-in. The signed-in account
 * is kept in memory for the process until signOut().
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;

public final class GoogleSignIn {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.SIGN_IN";
    public static final String EXTRA_ACCOUNT = "account";
    /** Status code of a silent sign-in with no account signed in before. */
    public static final int SIGN_IN_REQUIRED = 4;
    /** Status code of a sign-in screen that named no account. */
    public static final int SIGN_IN_FAILED = 12500;

    private static GoogleSignInAccount mSignedInAccount;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static synchronized GoogleSignInAccount getLastSignedInAccount(Context context) {
        return mSignedInAccount;
    }

    static synchronized void setSignedInAccount(GoogleSignInAccount account) {
        mSignedInAccount = account;
    }
}
