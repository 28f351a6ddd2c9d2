// Stand-in for the Facebook SDK's LoginManager (its service can't be had here). There is no Facebook
// login screen: a login (a LoginButton's click) answers at once, on the main thread, to the callback
// registered on that button. It succeeds only with the user a test set with setTestUser, and otherwise
// ends cancelled.
package com.facebook.login;

import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;

public class LoginManager {
    private static LoginManager instance;
    private static String testUserId;
    private static String testUserEmail;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /**
     * Test hook: the Facebook user a login ends with from now on (email may be null: a user without an
     * address). A null id takes it away, so that a login ends cancelled again. Static: a test resets it.
     */
    public static void setTestUser(String userId, String email) {
        testUserId = userId;
        testUserEmail = userId == null ? null : email;
    }

    /** Logs in and answers to the given callback, if there is one. */
    public void logIn(final FacebookCallback<LoginResult> target) {
        final String userId = testUserId;
        final String email = testUserEmail;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (userId == null) {
                    if (target != null) {
                        target.onCancel();
                    }
                    return;
                }
                AccessToken token = new AccessToken(userId, email);
                AccessToken.setCurrentAccessToken(token);
                if (target != null) {
                    target.onSuccess(new LoginResult(token));
                }
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
