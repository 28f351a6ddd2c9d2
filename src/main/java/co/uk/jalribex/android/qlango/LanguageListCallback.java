/*
 * Handles the result of a language-list download started by OptionsActivity.loadLanguageList. On
 * success the fetched list goes into LanguageRepository and the spinner is refilled. On failure a
 * confirm dialog is shown, and its right-hand button, through RetryClickListener, dismisses it and
 * starts the same download again with the stored language code.
 */
package co.uk.jalribex.android.qlango;

import android.app.Dialog;
import android.view.View;

import co.uk.jalribex.android.qlango.user_session.LanguageRepository;
import co.uk.jalribex.android.qlango.web_service.QlangoGameDataWebService;

class LanguageListCallback implements QlangoGameDataWebService.AsyncResponse {
    final OptionsActivity activity;
    final String languageCode;

    LanguageListCallback(OptionsActivity activity, String languageCode) {
        this.activity = activity;
        this.languageCode = languageCode;
    }

    @Override
    public void processFinish(boolean isSuccess, String message) {
        if( isSuccess ) {
            // The repository receives the activity's own fetchedLanguages object, not a copy, so a
            // later loadLanguageList that clears that list also empties the repository.
            LanguageRepository.getInstance().languages = activity.fetchedLanguages;
            activity.populateLanguageSpinner();
        }
        else {
            // Dialog texts come from prefs, with English fallbacks.
            Dialog dialog = activity.showConfirmDialog(activity, "", BaseActivity.prefs.getString("error_retrieving_data", "Error retrieving data"), BaseActivity.prefs.getString("check_inet_connection", "Please check the internet connection"), BaseActivity.prefs.getString("cancel", "Cancel"), BaseActivity.prefs.getString("reload_button", "Reload") );
            View buttonReload = dialog.findViewById(R.id.button_right);
            buttonReload.setOnClickListener( new RetryClickListener(LanguageListCallback.this, dialog) );
        }
    }
}
