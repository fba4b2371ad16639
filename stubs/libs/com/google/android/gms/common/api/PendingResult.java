// Stand-in for Google Play services' PendingResult: delivers a call's result on the main looper.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

/** The result of a services call, handed to its callback on the main looper. */
public final class PendingResult<R> {
    private final R result;

    /** Wraps the result of a call that has already completed. */
    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(final ResultCallback<? super R> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }
}
