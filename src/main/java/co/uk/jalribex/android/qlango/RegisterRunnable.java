/*
 * Carries what the save request needs across a possible wait for consent: the click listener that
 * gives access to the activity, the newsletter opt-out flag, and the preferences that
 * RegisterResponse uses for dialog texts.
 */
package co.uk.jalribex.android.qlango;

import android.content.SharedPreferences;

import co.uk.jalribex.android.qlango.user_session.web_service.UserInfoWS;

class RegisterRunnable implements Runnable {
    final RegisterClickListener clickListener;
    final boolean newsletterOptOut;
    final SharedPreferences preferences;

    RegisterRunnable(RegisterClickListener clickListener, boolean newsletterOptOut, SharedPreferences preferences)
    {
        this.clickListener = clickListener;
        this.newsletterOptOut = newsletterOptOut;
        this.preferences = preferences;
    }

    @Override
    public void run() {

        // Form values are read from the activity and its static fields when run executes, so a
        // deferred run sends gender and countryCode as they are at that moment.
        new UserInfoWS(clickListener.settingsActivity.getApplicationContext(), clickListener.settingsActivity.nickname, clickListener.settingsActivity.firstName, clickListener.settingsActivity.lastName, clickListener.settingsActivity.email, UserSettingsActivity.gender,

                UserSettingsActivity.countryCode, clickListener.settingsActivity.birthDate, newsletterOptOut, new RegisterResponse(this)).execute();
    }
}
