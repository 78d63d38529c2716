// Stand-in for Google Play services' GoogleSignIn (play-services-auth). The account is the one
// that a run names with the JVM properties stub.google.email and stub.google.name (defaults
// rider@example.com, "Rider Example"). Its ID token has the form of a Google ID token but is not
// signed ("alg":"none"): header.payload. with the claims iss, aud (the client id passed to
// requestIdToken), sub, email, email_verified, name, iat, exp. The own-server replacement in
// stubs/server accepts it.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import org.json.JSONException;
import org.json.JSONObject;

public final class GoogleSignIn {

    static final String EXTRA_ID = "stub.googlesignin.id";
    static final String EXTRA_EMAIL = "stub.googlesignin.email";
    static final String EXTRA_NAME = "stub.googlesignin.name";
    static final String EXTRA_ID_TOKEN = "stub.googlesignin.idToken";

    /** GoogleSignInStatusCodes.SIGN_IN_CANCELLED */
    private static final int SIGN_IN_CANCELLED = 12501;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    /** A result intent without the account (cancelled, or null) fails as the real one does. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra(EXTRA_ID) == null) {
            return Tasks.forException(new ApiException(new Status(SIGN_IN_CANCELLED)));
        }
        return Tasks.forResult(new GoogleSignInAccount(
                data.getStringExtra(EXTRA_ID),
                data.getStringExtra(EXTRA_EMAIL),
                data.getStringExtra(EXTRA_NAME),
                data.getStringExtra(EXTRA_ID_TOKEN)));
    }

    static GoogleSignInAccount accountFor(GoogleSignInOptions options) {
        String email = System.getProperty("stub.google.email", "rider@example.com");
        String name = System.getProperty("stub.google.name", "Rider Example");
        String id = String.format(Locale.ROOT, "%021d", Math.abs((long) email.toLowerCase(Locale.ROOT).hashCode()));
        String idToken = null;
        if (options.serverClientId != null) {
            long now = System.currentTimeMillis() / 1000;
            try {
                JSONObject header = new JSONObject().put("alg", "none").put("typ", "JWT");
                JSONObject claims = new JSONObject()
                        .put("iss", "https://accounts.google.com")
                        .put("aud", options.serverClientId)
                        .put("sub", id)
                        .put("email", email)
                        .put("email_verified", true)
                        .put("name", name)
                        .put("iat", now)
                        .put("exp", now + 3600);
                idToken = base64Url(header.toString()) + "." + base64Url(claims.toString()) + ".";
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return new GoogleSignInAccount(id, options.requestEmail ? email : null, name, idToken);
    }

    private static String base64Url(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
