// Stand-in for Google Play services' Tasks API (play-services-tasks; the stand-in SDKs answer with it).
// The stand-ins' tasks are complete from the start (Tasks.forResult) and never fail, so failure
// listeners are kept from nothing. As with the real library, a success listener is called on the
// main thread, later, not inside the add call, and an activity-scoped listener is dropped once its
// activity is destroyed.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public abstract class Task<TResult> {
    private final TResult result;

    Task(TResult result) {
        this.result = result;
    }

    public Task<TResult> addOnSuccessListener(final Activity activity, final OnSuccessListener<? super TResult> listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!activity.isDestroyed()) {
                listener.onSuccess(result);
            }
        });
        return this;
    }

    public Task<TResult> addOnSuccessListener(final OnSuccessListener<? super TResult> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onSuccess(result));
        return this;
    }

    public Task<TResult> addOnFailureListener(Activity activity, OnFailureListener listener) {
        return this;
    }
}
