/*
 * Carries a league view: the current user, the top users, the previous champions and a
 * competitionEnds integer, all read by Gson from snake_case keys. previousChampions is the one
 * field without a setter, so a LeagueDTO built by the constructor keeps it null.
 */
package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LeagueDTO extends DTO {

    protected UserDTO user;

    @SerializedName(value = "top_users")
    protected List<UserDTO> topUsers;

    @SerializedName(value = "competition_ends")
    protected int competitionEnds;

    @SerializedName(value = "previous_champions")
    protected List<UserDTO> previousChampions;


    /**
     * Sets only the user and the top users; competitionEnds stays 0 and previousChampions stays
     * null.
     */
    public LeagueDTO(UserDTO user, List<UserDTO> topUsers) {
        this.user = user;
        this.topUsers = topUsers;
    }

    public UserDTO getUser() {
        return user;
    }

    public void setUser(UserDTO user) {
        this.user = user;
    }

    public List<UserDTO> getTopUsers() {
        return topUsers;
    }

    public void setTopUsers(List<UserDTO> topUsers) {
        this.topUsers = topUsers;
    }

    public int getCompetitionEnds() {
        return competitionEnds;
    }

    public void setCompetitionEnds(int competitionEnds) {
        this.competitionEnds = competitionEnds;
    }


    public List<UserDTO> getPreviousChampions() {
        return previousChampions;
    }
}
