// Stand-in for the Facebook SDK's LoginManager (its service can't be had here). There is no Facebook
// login screen: a login answers at once, on the main thread, to the callback registered last (a
// LoginButton registers its own again before it logs in). It succeeds only with the user a test set with
// setTestUser, and otherwise ends cancelled.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {
    private static LoginManager instance;
    private static String testUserId;
    private static String testUserEmail;

    private FacebookCallback<LoginResult> callback;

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

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final FacebookCallback<LoginResult> target = callback;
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
