// Stand-in for Google Play services' Tasks API (play-services-tasks; the stand-in SDKs answer with it):
// a task that is already complete, for the stand-ins to return.
package com.google.android.gms.tasks;

public final class Tasks {
    private Tasks() {
    }

    public static <TResult> Task<TResult> forResult(TResult result) {
        return new Task<TResult>(result) {
        };
    }
}
