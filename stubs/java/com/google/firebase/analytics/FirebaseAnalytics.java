// Stand-in for Firebase Analytics (its service can't be had here): events go to logcat.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void logEvent(String name, Bundle params) {
        Log.d("Analytics", name + (params == null ? "" : " " + params));
    }

    public void setUserProperty(String name, String value) {
        Log.d("Analytics", name + "=" + value);
    }
}
