// Stand-in for the Facebook SDK's FacebookCallback (its service can't be had here): how a Facebook
// login ends.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
