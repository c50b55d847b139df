// Stand-in for Google Play services (com.google.android.gms) for this project: keeps the Drive app folder in a local folder.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

/**
 * The result of a call. The stand-in does the work when the call is made, so the result is
 * already known: await() returns it on the calling thread and setResultCallback() delivers it
 * on the main looper.
 */
public class PendingResult<R extends Result> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public R await() {
        return result;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(result));
    }
}
