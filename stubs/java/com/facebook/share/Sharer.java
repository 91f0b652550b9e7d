// Stand-in for the Facebook SDK's Sharer (its share Result).
package com.facebook.share;

public interface Sharer {

    final class Result {
        private final String postId;

        public Result(String postId) {
            this.postId = postId;
        }
    }
}
