// Stand-in for Google Play services' GoogleSignInClient (play-services-auth). There is no Google
// account service here: the sign-in intent carries the stand-in account itself (see GoogleSignIn),
// and whoever "runs" the sign-in screen hands that intent back as the activity result.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {

    /** The action of the sign-in intent; nothing in the app handles it. */
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        GoogleSignInAccount account = GoogleSignIn.accountFor(options);
        return new Intent(ACTION_SIGN_IN)
                .putExtra(GoogleSignIn.EXTRA_ID, account.getId())
                .putExtra(GoogleSignIn.EXTRA_EMAIL, account.getEmail())
                .putExtra(GoogleSignIn.EXTRA_NAME, account.getDisplayName())
                .putExtra(GoogleSignIn.EXTRA_ID_TOKEN, account.getIdToken());
    }
}
