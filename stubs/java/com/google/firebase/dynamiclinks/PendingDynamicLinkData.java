// Stand-in for Firebase Dynamic Links' PendingDynamicLinkData (its service can't be had here): the
// deep link that opened the app.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public class PendingDynamicLinkData {
    private final Uri link;

    PendingDynamicLinkData(Uri link) {
        this.link = link;
    }

    public Uri getLink() {
        return link;
    }
}
