// Stand-in for Google Play services' ResultCallback (play-services-base; the service can't be had here):
// receives the result of a PendingResult.
package com.google.android.gms.common.api;

public interface ResultCallback<R> {
    void onResult(R result);
}
