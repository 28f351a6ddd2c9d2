// Stand-in for Google Play services' Tasks API (play-services-tasks; the stand-in SDKs answer with it).
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
