/*
 * Stand-in for the Google Play services SafetyNet API. reCAPTCHA has no service here, so every
 * verification answers a Status that is not a success and no token.
 */
package com.google.android.gms.safetynet;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public final class SafetyNetApi {

    /**
     * Any non-zero code is a failure; this one stands for "no reCAPTCHA service".
     */
    private static final int NO_SERVICE = 1;

    public SafetyNetApi() {
    }

    public PendingResult<RecaptchaTokenResult> verifyWithRecaptcha(GoogleApiClient client, String siteKey) {
        RecaptchaTokenResult result = new RecaptchaTokenResult() {
            @Override
            public String getTokenResult() {
                return null;
            }

            @Override
            public Status getStatus() {
                return new Status(NO_SERVICE);
            }
        };
        return new PendingResult<>(result);
    }

    public interface RecaptchaTokenResult extends Result {
        String getTokenResult();
    }
}
