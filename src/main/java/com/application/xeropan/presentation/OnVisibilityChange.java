package com.application.xeropan.presentation;

import com.application.xeropan.views.ProfileAddFriendView;

/**
 * Called after the view's visibility was set, with the old and the new value.
 */
public interface OnVisibilityChange {
    void onChange(ProfileAddFriendView view, int oldVisibility, int currentVisibility);
}
