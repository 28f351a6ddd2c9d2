// Stand-in for the Facebook SDK's ShareDialog (its service can't be had here). The app makes one and
// shows nothing with it, so it has only the constructor.
package com.facebook.share.widget;

import android.app.Activity;

public final class ShareDialog {
    public ShareDialog(Activity activity) {
    }
}
