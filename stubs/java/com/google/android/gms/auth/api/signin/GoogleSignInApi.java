/*
 * Stand-in for the Google Play services sign-in API. It shows no sign-in screen: the sign-in
 * Intent carries ACTION_SIGN_IN, the caller starts it for result, and whoever hosts the run (or
 * a test) answers with an Intent holding EXTRA_ID, EXTRA_DISPLAY_NAME and EXTRA_EMAIL. A null
 * Intent or one without an id is no sign-in.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public final class GoogleSignInApi {

    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.api.signin.STAND_IN_SIGN_IN";
    public static final String EXTRA_ID = "google_sign_in_id";
    public static final String EXTRA_DISPLAY_NAME = "google_sign_in_display_name";
    public static final String EXTRA_EMAIL = "google_sign_in_email";

    /**
     * The account of the last successful sign-in, until signOut.
     */
    private static GoogleSignInAccount signedInAccount;

    public GoogleSignInApi() {
    }

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(ACTION_SIGN_IN);
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        GoogleSignInAccount account = null;
        if (data != null && data.getStringExtra(EXTRA_ID) != null) {
            account = new GoogleSignInAccount(data.getStringExtra(EXTRA_ID),
                    data.getStringExtra(EXTRA_DISPLAY_NAME), data.getStringExtra(EXTRA_EMAIL));
            signedInAccount = account;
        }
        return new GoogleSignInResult(account);
    }

    public PendingResult<Status> signOut(GoogleApiClient client) {
        signedInAccount = null;
        return new PendingResult<>(new Status(0));
    }
}
