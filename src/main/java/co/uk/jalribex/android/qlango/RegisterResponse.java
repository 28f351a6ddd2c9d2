/*
 * Handles the server's reply to the profile save started by RegisterRunnable. The reply is matched
 * by substrings of message. A username or email clash shows a warning. A message containing "true"
 * copies the submitted values from the activity and its static fields into the QUser singleton and
 * closes the screen. A failed call shows the message through showError. In every case the save
 * button is re-enabled at the end, undoing the disable done by RegisterClickListener.
 */
package co.uk.jalribex.android.qlango;

import android.content.Intent;
import android.os.Bundle;

import co.uk.jalribex.android.qlango.user_session.QUser;
import co.uk.jalribex.android.qlango.user_session.web_service.QlangoUserWebService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

class RegisterResponse implements QlangoUserWebService.AsyncResponse {
    final RegisterRunnable registerRunnable;

    RegisterResponse(RegisterRunnable registerRunnable)
    {
        this.registerRunnable = registerRunnable;
    }

    @Override
    public void processFinish(boolean success, String message)
    {
        if (success) {
            // The checks run in this order, so a message containing both username_already_in_use
            // and true is treated as a clash. A successful call whose message matches none of the
            // three only re-enables the button.
            if (message.contains("username_already_in_use")) {
                registerRunnable.clickListener.settingsActivity.showInfoDialog("", registerRunnable.preferences.getString("warning", "Warning"), registerRunnable.preferences.getString("this_nickname_is_already_in_use", "This nickname is already in use") + ", " + registerRunnable.preferences.getString("enter_another_username", "please enter another one"), registerRunnable.preferences.getString("ok", "Ok"));
            } else if (message.contains("email_already_in_use")) {
                registerRunnable.clickListener.settingsActivity.showInfoDialog("", registerRunnable.preferences.getString("warning", "Warning"), registerRunnable.preferences.getString("this_e_mail_is_already_in_use", "This email is already in use") + ", " + registerRunnable.preferences.getString("enter_another_username", "please enter another one"), registerRunnable.preferences.getString("ok", "Ok"));
            } else if (message.contains("true")) // Everything went fine
            {
                // Update QUser instance
                QUser.getInstance().setUsername(registerRunnable.clickListener.settingsActivity.nickname);
                // These are the values after RegisterClickListener's substitutions, so an empty
                // first name is stored in QUser as "NULL".
                QUser.getInstance().setFirstName(registerRunnable.clickListener.settingsActivity.firstName);
                QUser.getInstance().setLastName(registerRunnable.clickListener.settingsActivity.lastName);
                QUser.getInstance().setEmail(registerRunnable.clickListener.settingsActivity.email);
                QUser.getInstance().setSex(UserSettingsActivity.gender);
                QUser.getInstance().setCountry(UserSettingsActivity.countryCode);

                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM.yyyy");

                try {
                    GregorianCalendar birthDate = new GregorianCalendar();
                    // Parses the dd.MM.yyyy text, and the picker's unpadded form such as
                    // "3.3.2001" also parses. For "NULL" a ParseException is thrown and caught,
                    // and QUser's date of birth is left unchanged.
                    birthDate.setTime(simpleDateFormat.parse(registerRunnable.clickListener.settingsActivity.birthDate));
                    QUser.getInstance().setDateOfBirth(birthDate);
                } catch (ParseException e) {
                }

                // This value is the inverse of the newsletter checkbox.
                QUser.getInstance().setNewsletter(registerRunnable.newsletterOptOut);

                // If user is anonymous
                if (registerRunnable.preferences.getBoolean("q_trial_flag", false)) {
                    // Write settings
                    registerRunnable.preferences.edit().putBoolean("q_trial_flag", false)
                            .apply();

                    // Logged only for users who were in the anonymous trial; their trial flag has
                    // just been cleared above.
                    AppUtils.Analytics.logEvent("q_anonymous_user_registered", (Bundle) null);

                    // Redirect him to go to my courses
                    Intent i = new Intent(registerRunnable.clickListener.settingsActivity, MyCoursesActivity.class);
                    // Former trial users are sent on to MyCoursesActivity; other users simply
                    // leave this screen when finish is called below.
                    registerRunnable.clickListener.settingsActivity.startActivity(i);
                }

                // finish runs only in the "true" branch, so a clash keeps the screen open and the
                // user can edit the field.
                registerRunnable.clickListener.settingsActivity.finish();
            }
        } else // Server failed
        {
            // The raw message is passed to showError unchanged.
            registerRunnable.clickListener.settingsActivity.showError(message);
        }

        // Turn on button
        registerRunnable.clickListener.settingsActivity.registerButton.setEnabled(true);
    }
}
