/*
 * Stand-in for the Twitter Kit session manager: there is no Twitter sign-in here, so no session
 * is ever active and getActiveSession() answers null.
 */
package com.twitter.sdk.android.core;

public class SessionManager<T> {

    private T activeSession;

    SessionManager() {
    }

    public T getActiveSession() {
        return activeSession;
    }

    public void clearActiveSession() {
        activeSession = null;
    }
}
