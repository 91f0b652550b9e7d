/*
 * Event describing a follow or unfollow of a user, with that user's id, the list position involved
 * and, optionally, the ProfileFriendActivity origin it came from.
 */
package com.application.xeropan.core.event;

import com.application.xeropan.ProfileFriendActivity;

public class FriendFollowEventFromProfile extends Event {

    ProfileFriendActivity.OpenFrom openFrom;
    boolean follow;
    int position;
    int userId;

    public FriendFollowEventFromProfile(boolean follow, int position, int userId, ProfileFriendActivity.OpenFrom openFrom) {
        this.follow = follow;
        this.position = position;
        this.userId = userId;
        this.openFrom = openFrom;
    }

    /**
     * Leaves openFrom unset, so getOpenFrom returns null for events built with this constructor.
     */
    public FriendFollowEventFromProfile(boolean follow, int position, int userId) {
        this.follow = follow;
        this.position = position;
        this.userId = userId;
    }

    public boolean isFollow() {
        return follow;
    }

    public int getPosition() {
        return position;
    }

    public int getUserId() {
        return userId;
    }

    public ProfileFriendActivity.OpenFrom getOpenFrom() {
        return openFrom;
    }
}
