package com.application.xeropan.presentation;

import com.application.xeropan.models.dto.ContactDTO;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.views.FollowButtonView;

/**
 * Handles the follow, invite and profile actions of a student partner row.
 */
public interface FollowController {
    void follow(int userId, int position, FollowButtonView followButton);
    void openStudentPartnerProfile(UserDTO user, int position);
    void setFriendButton(FollowButtonView followButton);
    void invite(int position, ContactDTO contact, FollowButtonView followButton);
}
