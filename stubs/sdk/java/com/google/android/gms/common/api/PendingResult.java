// Stand-in for Google Play services' PendingResult (com.google.android.gms.common.api): the result of
// a call; the stand-in calls finish at once, so await never waits.
package com.google.android.gms.common.api;

public final class PendingResult<R extends Result> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public R await() {
        return result;
    }
}
