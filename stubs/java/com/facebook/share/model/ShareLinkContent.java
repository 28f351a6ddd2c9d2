// Stand-in for the Facebook SDK's ShareLinkContent (its service can't be had here): a link to share. The
// app builds one and shares nothing with it, so the builder keeps nothing it is given.
package com.facebook.share.model;

import android.net.Uri;

public final class ShareLinkContent {

    public static final class Builder {

        public Builder setContentTitle(String contentTitle) {
            return this;
        }

        public Builder setContentDescription(String contentDescription) {
            return this;
        }

        public Builder setContentUrl(Uri contentUrl) {
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent();
        }
    }
}
