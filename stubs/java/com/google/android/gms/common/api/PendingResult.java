/*
 * Stand-in for the Google Play services pending result: the stand-ins know their result at once,
 * so setResultCallback delivers it straight away on the calling thread.
 */
package com.google.android.gms.common.api;

public class PendingResult<R extends Result> {

    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        callback.onResult(result);
    }
}
