package com.application.xeropan.models.dto;

import java.util.List;

/**
 * The friends who have done a lesson.
 */
public class LessonFriendsDTO extends DTO {

    private List<FriendDTO> friends;

    public List<FriendDTO> getFriends() {
        return friends;
    }
}
