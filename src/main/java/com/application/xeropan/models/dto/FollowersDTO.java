/*
 * Holds a follower list of UserDTO entries and a flag read from the JSON key invited_all_contacts.
 * The constructor sets both, and each has a getter and a setter.
 */
package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FollowersDTO extends DTO {

    @SerializedName( value = "invited_all_contacts")
    protected boolean invitedAllContacts;
    protected List<UserDTO> followers;

    /**
     * The list is stored as given, so the caller and this object share it.
     */
    public FollowersDTO(boolean invitedAllContacts, List<UserDTO> followers) {
        this.invitedAllContacts = invitedAllContacts;
        this.followers = followers;
    }

    public boolean isInvitedAllContacts() {
        return invitedAllContacts;
    }

    public void setInvitedAllContacts(boolean invitedAllContacts) {
        this.invitedAllContacts = invitedAllContacts;
    }

    public List<UserDTO> getFollowers() {
        return followers;
    }

    public void setFollowers(List<UserDTO> followers) {
        this.followers = followers;
    }
}
