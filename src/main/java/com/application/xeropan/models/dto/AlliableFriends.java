package com.application.xeropan.models.dto;

import java.util.List;

/**
 * The friends who have done a lesson: how many there are and the first few of them.
 */
public class AlliableFriends extends DTO {

    private int count;
    private List<FriendDTO> friends;

    public int getCount() {
        return count;
    }

    public List<FriendDTO> getFriends() {
        return friends;
    }
}
