/*
 * Final step of the sign-up chain. On a successful user fetch it runs the pending task, saves the
 * login, its type and the chosen course pair, then replaces the activity with MenuActivity. On
 * failure it restores the activity's UI and shows the error.
 */
package co.uk.jalribex.android.qlango;

import android.content.Intent;

import co.uk.jalribex.android.qlango.user_session.QUser;
import co.uk.jalribex.android.qlango.user_session.web_service.QlangoUserWebService;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

class UserFetchResponse implements QlangoUserWebService.AsyncResponse {
    final LoginCredentialsResponse parent;

    UserFetchResponse(LoginCredentialsResponse parent) {
        this.parent = parent;
    }

    @Override
    public void processFinish(boolean success, String message) {
        if (success) {
            // The task from CoursesActivity, which adds the course, runs before the preferences
            // below are written.
            parent.onLoggedIn.run();
            FirebaseCrashlytics.getInstance().log("LoginActivity login userId: " + QUser.getInstance().getUserId());
            BaseActivity.prefs.edit().putString("last_used_login", parent.activity.encode(parent.login)).apply();
            BaseActivity.prefs.edit().putString("last_used_password", parent.activity.encode(parent.password)).apply();
            BaseActivity.prefs.edit().putInt("last_used_login_type", LoginActivity.LoginType.OURS.value).apply();
            // Stores the chosen question and answer languages under _QUE and _ANS.
            BaseActivity.prefs.edit().putString("_QUE", parent.question).apply();
            BaseActivity.prefs.edit().putString("_ANS", parent.answer).apply();

            // The activity is finished before MenuActivity starts, so back does not return to
            // course selection.
            Intent myIntent = new Intent(parent.activity, MenuActivity.class);
            parent.activity.finish();
            parent.activity.startActivity(myIntent);
        } else {
            parent.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    parent.activity.hideProgress();
                    parent.activity.enableButtons();
                    parent.activity.showError(message);
                }
            });
        }
    }
}
