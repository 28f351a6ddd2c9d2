/*
 * Second step of the anonymous sign-up chain started in CoursesActivity: it handles the login
 * result and passes itself to UserFetchResponse, which reads its fields.
 */
package co.uk.jalribex.android.qlango;

import co.uk.jalribex.android.qlango.user_session.QUser;
import co.uk.jalribex.android.qlango.user_session.web_service.QlangoUserWebService;
import co.uk.jalribex.android.qlango.user_session.web_service.UserWS;

/**
 * After a successful login, stores the encoded credentials and fetches the user. A failed login
 * hides the progress, enables the buttons again and shows the error.
 */
class LoginCredentialsResponse implements QlangoUserWebService.AsyncResponse {

    /**
     * Runs only after the user fetch succeeds, from UserFetchResponse.
     */
    final Runnable onLoggedIn;
    final CoursesActivity activity;
    final String login;
    final String password;
    final String question;
    final String answer;

    LoginCredentialsResponse(CoursesActivity activity, String login, String password, Runnable onLoggedIn, String question, String answer) {
        this.activity = activity;
        this.login = login;
        this.password = password;
        this.onLoggedIn = onLoggedIn;
        this.question = question;
        this.answer = answer;
    }

    @Override
    public void processFinish(boolean success, String message) {
        if (success) {
            // The login and password are stored after passing through activity.encode.
            BaseActivity.prefs.edit().putString("saved_credentials_our_user", activity.encode(login)).apply();
            BaseActivity.prefs.edit().putString("saved_credentials_our_password", activity.encode(password)).apply();
            new UserWS(activity, QUser.getInstance().getUserId(), new UserFetchResponse(this)).execute();
        } else {
            // The UI changes are posted with runOnUiThread so they run on the main thread,
            // whichever thread delivers the callback.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.hideProgress();
                    activity.enableButtons();
                    activity.showError(message);
                }
            });
        }
    }
}
