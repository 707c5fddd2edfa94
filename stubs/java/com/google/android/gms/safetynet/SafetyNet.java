/*
 * Stand-in for the Google Play services SafetyNet entry point: the API key and the SafetyNet API.
 */
package com.google.android.gms.safetynet;

import com.google.android.gms.common.api.Api;

public final class SafetyNet {

    public static final Api<Void> API = new Api<>("SafetyNet.API");

    public static final SafetyNetApi SafetyNetApi = new SafetyNetApi();

    private SafetyNet() {
    }
}
