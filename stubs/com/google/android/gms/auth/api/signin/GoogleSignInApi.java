// Stand-in for the Google Sign-In API: reads the sign-in screen's result (see GoogleSignIn).
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {

    /** A named account becomes the signed-in one; no data or no name is a failure. */
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        String name = data == null ? null : data.getStringExtra(GoogleSignIn.EXTRA_ACCOUNT);
        if (name == null || name.isEmpty()) {
            return new GoogleSignInResult(null, new Status(GoogleSignIn.SIGN_IN_FAILED,
                    "Sign-in failed: no account was chosen"));
        }
        GoogleSignInAccount account = new GoogleSignInAccount(name);
        GoogleSignIn.setSignedInAccount(account);
        return new GoogleSignInResult(account, new Status(Status.SUCCESS, null));
    }
}
