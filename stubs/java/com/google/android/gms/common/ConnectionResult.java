/*
 * Stand-in for the Google Play services connection result: the app only names this type in its
 * OnConnectionFailedListener callbacks, and nothing here ever fails to connect.
 */
package com.google.android.gms.common;

public class ConnectionResult {
}
