// Stand-in for Firebase Crashlytics (its service can't be had here): logs and exceptions go to logcat.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void log(String message) {
        Log.d("Crashlytics", message);
    }

    public void recordException(Throwable throwable) {
        Log.w("Crashlytics", throwable);
    }
}
