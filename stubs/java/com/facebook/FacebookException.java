// Stand-in for the Facebook SDK's FacebookException (its service can't be had here). The stand-ins end a
// login in success or cancel, so none is thrown; the app only names the type in its FacebookCallback.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
