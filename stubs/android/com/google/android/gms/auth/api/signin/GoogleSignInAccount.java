// Stand-in for Google Play services' GoogleSignInAccount (play-services-auth): the signed-in
// account that GoogleSignIn hands back, with its ID token. Only the members that the app calls,
// plus the account's e-mail, name and id that the token is made from.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {

    private final String id;
    private final String email;
    private final String displayName;
    private final String idToken;

    GoogleSignInAccount(String id, String email, String displayName, String idToken) {
        this.id = id;
        this.email = email;
        this.displayName = displayName;
        this.idToken = idToken;
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    /** Null when the options did not ask for an ID token (requestIdToken). */
    public String getIdToken() {
        return idToken;
    }
}
