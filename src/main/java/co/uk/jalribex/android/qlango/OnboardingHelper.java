package co.uk.jalribex.android.qlango;

import android.app.Dialog;

/**
 * Introduces the game the first time the user plays: a dialog explains the rounds, the colours of
 * the progress bar and the points. Closing it completes the onboarding, so it is shown once.
 */
public class OnboardingHelper {
    /** The preference that records that the onboarding was completed. */
    public static final String COMPLETE_KEY = "onboarding_complete";

    /** Shows the introduction over the game screen. */
    public static void start(final BaseActivity activity) {
        String text = activity.translate("onboarding_game_text",
                "Answer every question of the lesson. Green means right at once, yellow right with help, "
                        + "red wrong and blue skipped. Questions you miss come back in the next round until you know them all. "
                        + "The quicker and the fewer hints, the more points.");
        final Dialog dialog = activity.showMessageDialog(activity.translate("onboarding_game_title", "How to play"),
                text, "", activity.translate("ok", "Ok"));
        dialog.findViewById(R.id.button_ok).setOnClickListener(view -> {
            BaseActivity.prefs.edit().putBoolean(COMPLETE_KEY, true).apply();
            dialog.dismiss();
        });
        dialog.setOnCancelListener(d -> BaseActivity.prefs.edit().putBoolean(COMPLETE_KEY, true).apply());
    }
}
