/*
 * Turns the reply of a Google sync web-service call into a dialog for the user. Dialog texts are
 * looked up in BaseActivity.prefs by key, with an English fallback. It reaches the screen and the
 * signed-in Google account through the GoogleSyncRunnable that created it. The Facebook callback
 * in UserSettingsActivity handles its replies the same way, except that it also logs out of
 * Facebook on any failure.
 */
package co.uk.jalribex.android.qlango;

import co.uk.jalribex.android.qlango.user_session.web_service.QlangoUserWebService;

class GoogleSyncResponse implements QlangoUserWebService.AsyncResponse
{
    final GoogleSyncRunnable syncRunnable;

    GoogleSyncResponse(GoogleSyncRunnable syncRunnable)
    {
        this.syncRunnable = syncRunnable;
    }

    @Override
    public void processFinish(boolean success, String message)
    {
        // On success the server message itself is used as the prefs key for the dialog text, and
        // an empty email field is filled with the Google account's email.
        if (success) {
            syncRunnable.activity.showInfoDialog("", BaseActivity.prefs.getString("congratulations", "Congratulations"), BaseActivity.prefs.getString(message, "Synchronizing successful"), BaseActivity.prefs.getString("ok", "Ok"));
            if (syncRunnable.activity.emailInput.getText().toString().trim().length() == 0)
                syncRunnable.activity.emailInput.setText(syncRunnable.account.getEmail());
        }
        else {
            // Only these two failure keys get their own text; any other message shows the generic
            // something_went_wrong text.
            if (message.equals("sync_synchronizing_failed"))
                syncRunnable.activity.showInfoDialog("", BaseActivity.prefs.getString("warning", "Warning"), BaseActivity.prefs.getString(message, "Synchronizing failed"), BaseActivity.prefs.getString("ok", "Ok"));
            else if (message.equals("sync_error_account_allready_synced")) {
                // An account that is already synced still fills an empty email field, just as
                // success does.
                syncRunnable.activity.showInfoDialog("", BaseActivity.prefs.getString("warning", "Warning"), BaseActivity.prefs.getString(message, "Account allready synced"), BaseActivity.prefs.getString("ok", "Ok"));
                if (syncRunnable.activity.emailInput.getText().toString().trim().length() == 0)
                    syncRunnable.activity.emailInput.setText(syncRunnable.account.getEmail());
            } else
                syncRunnable.activity.showInfoDialog("", BaseActivity.prefs.getString("warning", "Warning"), BaseActivity.prefs.getString("something_went_wrong", "Something went wrong"), BaseActivity.prefs.getString("ok", "Ok"));
        }
    }
}
