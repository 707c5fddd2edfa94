/*
 * Stand-in for the Google Play services result type: anything delivered through a PendingResult.
 */
package com.google.android.gms.common.api;

public interface Result {

    Status getStatus();
}
