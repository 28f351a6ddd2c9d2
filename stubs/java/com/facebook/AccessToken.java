// Stand-in for the Facebook SDK's AccessToken (its service can't be had here). Only the login stand-in
// makes one, for the user a test set with LoginManager.setTestUser; besides the user id it
// carries that user's e-mail address, which the GraphRequest stand-in answers with.
package com.facebook;

import java.util.Date;

public final class AccessToken {
    /** How long a token lasts, as the long-lived tokens of the real SDK (60 days). */
    private static final long LIFETIME_MILLIS = 60L * 24 * 60 * 60 * 1000;

    private static AccessToken currentAccessToken;

    private final String userId;
    private final String email;
    private final Date expires;

    public AccessToken(String userId, String email) {
        this.userId = userId;
        this.email = email;
        this.expires = new Date(System.currentTimeMillis() + LIFETIME_MILLIS);
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    public String getUserId() {
        return userId;
    }

    /** The stand-in user's e-mail address, or null when the user has none. */
    String getEmail() {
        return email;
    }

    public boolean isExpired() {
        return new Date().after(expires);
    }
}
