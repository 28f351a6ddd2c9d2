package co.uk.jalribex.android.qlango;

import android.util.Log;

/**
 * Counts the network errors of the web service calls, which are kept out of the crash reports.
 */
public class ConnectionErrorHandler {
    private static int errors;

    public static synchronized void handleConnectionError() {
        errors++;
        Log.w("ConnectionErrorHandler", "connection error " + errors);
    }
}
