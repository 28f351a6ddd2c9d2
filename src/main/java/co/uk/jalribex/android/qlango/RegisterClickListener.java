/*
 * Validates the profile form when the save button is pressed and, if it passes, starts the save
 * through RegisterRunnable. The entered values are copied into the activity's fields and static
 * fields, where RegisterRunnable and RegisterResponse read them later. The button is disabled at
 * the start. Every rejected branch re-enables it, and on the accepted path RegisterResponse
 * re-enables it once the server replies. The save runs at once when GDPR consent is recorded and
 * is otherwise handed to requestConsent.
 */
package co.uk.jalribex.android.qlango;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import co.uk.jalribex.android.qlango.validation.EmailValidator;
import co.uk.jalribex.android.qlango.user_session.QUser;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

class RegisterClickListener implements View.OnClickListener {
    final UserSettingsActivity settingsActivity;

    RegisterClickListener(UserSettingsActivity settingsActivity) {
        this.settingsActivity = settingsActivity;
    }

    @Override
    public void onClick(View v)
    {
        // Disable button
        settingsActivity.registerButton.setEnabled(false);

        // Text fields are trimmed, while the birth date text is taken as shown: either in
        // dd.MM.yyyy form or in the date picker's unpadded d.M.yyyy form.
        settingsActivity.nickname = settingsActivity.nicknameInput.getText().toString().trim();
        settingsActivity.firstName = settingsActivity.firstNameInput.getText().toString().trim();
        settingsActivity.lastName = settingsActivity.lastNameInput.getText().toString().trim();
        settingsActivity.email = settingsActivity.emailInput.getText().toString().trim();
        settingsActivity.birthDate = UserSettingsActivity.birthDateView.getText().toString();


        // A blank first name, last name or birth date is replaced by the literal string "NULL"
        // before sending. A countryCode of "001" also becomes "NULL", and a gender of "N/A"
        // becomes an empty string. These values stay in the static fields after this call.
        if(settingsActivity.firstName.isEmpty())
            settingsActivity.firstName = "NULL";
        if(settingsActivity.lastName.isEmpty())
            settingsActivity.lastName = "NULL";
        if(settingsActivity.birthDate.isEmpty())
            settingsActivity.birthDate = "NULL";
        if(UserSettingsActivity.gender.equals("N/A"))
            UserSettingsActivity.gender = "";
        if(UserSettingsActivity.countryCode.equals("001"))
            UserSettingsActivity.countryCode = "NULL";

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(settingsActivity.getApplicationContext());
        // An account already linked with Facebook or Google may be saved without an email.
        boolean socialSync = QUser.getInstance().isFacebookSynced() || QUser.getInstance().isGoogleSynced();

        // The nickname is always required; the email is required only when no social account is
        // linked.
        if(settingsActivity.nickname.isEmpty() || (settingsActivity.email.isEmpty() && !socialSync))
        {
            settingsActivity.showInfoDialog("", pref.getString("warning", null), pref.getString("enter_all_fields_marked_with_star", null), pref.getString("ok", "Ok"));
            // The email field is re-enabled only when it is empty, since onCreate disables it when
            // the stored email is longer than one character.
            if (settingsActivity.emailInput.getText().toString().trim().length() == 0)
                settingsActivity.emailInput.setEnabled(true);
            // During an anonymous trial whose elapsed days have reached trial_length, the
            // trial-over notice is shown after the warning.
            if (pref.getBoolean("q_trial_flag", false) && TrialPeriod.getTrialDaysElapsed() >= AppConfig.getInstance().getValue("trial_length"))
                settingsActivity.showInfoDialog("", settingsActivity.translate("notice"), settingsActivity.translate("trial_over_popup_part_1") + " " + settingsActivity.translate("trial_over_popup_part_2"), settingsActivity.translate("ok"));
            settingsActivity.registerButton.setEnabled(true);
        }
        else if(settingsActivity.email.isEmpty() ? !socialSync : !EmailValidator.isValid(settingsActivity.email))
        {
            // This branch runs only for a non-empty email that EmailValidator rejects, such as
            // "abc". An empty email without a linked account was caught above, and with a linked
            // account the ternary yields false, so that case passes on to the nickname check.
            settingsActivity.showInfoDialog("", pref.getString("warning", null), pref.getString("enter_valid_e_mail", null), pref.getString("ok", "Ok"));
            settingsActivity.emailInput.setEnabled(true);
            settingsActivity.registerButton.setEnabled(true);
        }
        else if(!settingsActivity.isNicknameValid(settingsActivity.nickname))
        {
            // Shown whenever isNicknameValid returns false.
            settingsActivity.showInfoDialog("", settingsActivity.translate("warning"), settingsActivity.translate("this_nickname_is_already_in_use") + ", " + settingsActivity.translate("enter_another_username"), settingsActivity.translate("ok"));
            settingsActivity.registerButton.setEnabled(true);

        }
        else // Everything's ok!
        {
            // A checked newsletter box means opting out, so the flag is its inverse;
            // RegisterResponse later passes this value to QUser.setNewsletter.
            boolean doNotifyNewsletter = !settingsActivity.newsletterCheckBox.isChecked();
            Runnable registerRunnable = new RegisterRunnable(this, doNotifyNewsletter, pref);

            // Records in the Crashlytics log the exact values about to be sent, after the "NULL"
            // substitutions above.
            FirebaseCrashlytics.getInstance().log("Pre UserInfoWS " + settingsActivity.nickname + " " + settingsActivity.firstName + " " + settingsActivity.lastName + " " + settingsActivity.email + " " + UserSettingsActivity.gender + " " + UserSettingsActivity.countryCode + " " + settingsActivity.birthDate + " " + doNotifyNewsletter);

            // Run immediately if consent was given, otherwise ask for social login first
            if(QUser.getInstance().isGdprAccepted())
                registerRunnable.run();
            else
                settingsActivity.requestConsent(registerRunnable);
        }

    }
}
