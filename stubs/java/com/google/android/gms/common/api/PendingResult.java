// Stand-in for Google Play services' PendingResult: the stand-in's calls are done at once, so await()
// hands back their result.
package com.google.android.gms.common.api;

public class PendingResult<R extends Result> {
    private final R mResult;

    public PendingResult(R result) {
        mResult = result;
    }

    public R await() {
        return mResult;
    }
}
