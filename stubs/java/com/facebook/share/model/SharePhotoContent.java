// Stand-in for the Facebook SDK's SharePhotoContent and its Builder.
package com.facebook.share.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SharePhotoContent extends ShareContent {

    private final List<SharePhoto> photos;

    private SharePhotoContent(Builder builder) {
        // The content URL is always null here, whereas the SDK's builder can set one.
        super(null);
        this.photos = Collections.unmodifiableList(new ArrayList<>(builder.photos));
    }

    public static final class Builder {
        private final List<SharePhoto> photos = new ArrayList<>();

        public Builder addPhoto(SharePhoto photo) {
            if (photo != null) {
                photos.add(photo);
            }
            return this;
        }

        public SharePhotoContent build() {
            return new SharePhotoContent(this);
        }
    }
}
