// Stand-in for the Facebook SDK's core (its service can't be had here). The real SDK initialises itself
// with the application at start-up; this one asks the process for its application.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    public static Context getApplicationContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
