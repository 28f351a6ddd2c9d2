/*
 * Holds the screen and the signed-in Google account so the sync request can be started later,
 * either at once or after requestConsent. run sends the current QUser email, the account id and
 * the account email to GoogleSyncWS, and GoogleSyncResponse handles the reply.
 */
package co.uk.jalribex.android.qlango;

import co.uk.jalribex.android.qlango.user_session.QUser;
import co.uk.jalribex.android.qlango.user_session.web_service.GoogleSyncWS;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

/**
 * Deferred Google sync, so it can run directly or after requestConsent.
 */
class GoogleSyncRunnable implements Runnable
{
    final UserSettingsActivity activity;
    final GoogleSignInAccount account;

    GoogleSyncRunnable(UserSettingsActivity activity, GoogleSignInAccount account)
    {
        this.activity = activity;
        this.account = account;
    }

    @Override
    public void run()
    {
        // QUser's email is read when run executes, not when the runnable is built, so a deferred
        // run sees any change made in between.
        new GoogleSyncWS(activity, QUser.getInstance().getEmail(), account.getId(), account.getEmail(), new GoogleSyncResponse(this)).execute();
    }
}
