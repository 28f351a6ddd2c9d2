package co.uk.jalribex.android.qlango.validation;

import android.app.Activity;

import co.uk.jalribex.android.qlango.AppUtils;

/**
 * Records in the analytics that a screen was opened.
 */
public class ActivityTracker {

    public static void track(Activity activity) {
        AppUtils.Analytics.logEvent("screen_view", activity.getClass().getSimpleName());
    }
}
