/*
 * Stand-in for the Google Play services API key type: a marker naming one API that a
 * GoogleApiClient.Builder adds; O is the type of the options that API takes.
 */
package com.google.android.gms.common.api;

public final class Api<O> {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
