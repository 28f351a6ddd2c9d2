// Stand-in for the Facebook SDK's CallbackManager (its service can't be had here). In the real SDK the
// login activity's result comes back through it; the login stand-in answers without starting an
// activity, so no result is ever its to handle.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    /** Returns whether the result was the SDK's own; with the stand-in it never is. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
