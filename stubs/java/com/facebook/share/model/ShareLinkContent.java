// Stand-in for the Facebook SDK's ShareLinkContent and its Builder.
package com.facebook.share.model;

import android.net.Uri;

/**
 * Unlike the SDK's classes, neither this content nor its base has getters, so nothing set on the
 * builder can be read back.
 */
public final class ShareLinkContent extends ShareContent {

    private final String contentTitle;
    private final String contentDescription;

    private ShareLinkContent(Builder builder) {
        super(builder.contentUrl);
        this.contentTitle = builder.contentTitle;
        this.contentDescription = builder.contentDescription;
    }

    public static final class Builder {
        private Uri contentUrl;
        private String contentTitle;
        private String contentDescription;

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public Builder setContentTitle(String contentTitle) {
            this.contentTitle = contentTitle;
            return this;
        }

        public Builder setContentDescription(String contentDescription) {
            this.contentDescription = contentDescription;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
