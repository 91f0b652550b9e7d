package com.application.xeropan.models.dto;

import java.util.List;

/**
 * The user's friends after a change to the list.
 */
public class ProfileFriendsDTO extends DTO {

    private List<FriendDTO> friends;

    public List<FriendDTO> getFriends() {
        return friends;
    }
}
