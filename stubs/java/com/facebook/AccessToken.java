// Stand-in for the Facebook SDK's AccessToken (its service can't be had here). Only the login stand-in
// makes one, for the user a test set with LoginManager.setTestUser; besides the user id it
// carries that user's e-mail address, which the GraphRequest stand-in answers with.
package com.facebook;

public final class AccessToken {
    private static AccessToken currentAccessToken;

    private final String userId;
    private final String email;

    public AccessToken(String userId, String email) {
        this.userId = userId;
        this.email = email;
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

    /** Never: the real SDK's tokens last 60 days, longer than any run of the app here. */
    public boolean isExpired() {
        return false;
    }
}
