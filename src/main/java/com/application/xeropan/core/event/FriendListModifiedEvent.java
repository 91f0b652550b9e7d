package com.application.xeropan.core.event;

/**
 * Carries the id of the user who was followed or unfollowed, and whether he is now followed.
 */
public class FriendListModifiedEvent extends Event {

    private int id;
    private boolean follow;

    public FriendListModifiedEvent(int id, boolean follow) {
        this.id = id;
        this.follow = follow;
    }

    public int getId() {
        return id;
    }

    public boolean isFollow() {
        return follow;
    }
}
