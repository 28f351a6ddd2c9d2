package co.uk.jalribex.android.qlango;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

/**
 * Counts the network errors of the web service calls, which are kept out of the crash reports,
 * and the launches of the app.
 */
public class ConnectionErrorHandler {
    /** The preference that holds how many times the app was launched. */
    private static final String LAUNCH_COUNT = "_LAUNCH_COUNT";

    private static int errors;

    public static synchronized void handleConnectionError() {
        errors++;
        Log.w("ConnectionErrorHandler", "connection error " + errors);
    }

    /** Starts the error count again, e.g. once a lesson got through. */
    public static synchronized void clearErrors() {
        errors = 0;
    }

    /** Counts one launch of the app; the launcher screen calls it when it opens. */
    public static void countLaunch(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        preferences.edit().putInt(LAUNCH_COUNT, preferences.getInt(LAUNCH_COUNT, 0) + 1).apply();
    }

    /** How many times the app was launched, 0 before the first screen has opened. */
    public static int getLaunchCount() {
        return BaseActivity.prefs == null ? 0 : BaseActivity.prefs.getInt(LAUNCH_COUNT, 0);
    }
}
