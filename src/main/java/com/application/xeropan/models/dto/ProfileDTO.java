/*
 * Aggregates a profile payload that Gson fills: star totals, the user and a challenger user,
 * results, friends, league, contacts, achievements and chart statistics. getUser adds behaviour by
 * copying the profile's currentStars into the returned UserDTO. buildChallengeList adds behaviour
 * by turning achievements into list items with the help of a Context.
 */
package com.application.xeropan.models.dto;

import android.content.Context;

import com.application.xeropan.models.BarChartVM;
import com.application.xeropan.models.ChallengeListItemVM;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ProfileDTO extends DTO {
    @SerializedName(value = "max_stars")
    protected int maxStars;
    @SerializedName(value = "current_stars")
    protected int currentStars;
    protected UserDTO user;
    @SerializedName(value = "my_results")
    protected MyResultsDTO myResults;
    /**
     * Gson fills this field only from the exact key challanger_user, so the annotation value must
     * keep that spelling.
     */
    @SerializedName(value = "challanger_user")
    protected UserDTO challangerUser;
    protected List<FriendDTO> friends;
    protected LeagueDTO league;
    protected List<ContactDTO> contacts;
    protected List<AchievementDTO> achievements;
    protected List<BarChartVM> statistics;

    /**
     * Each call overwrites the user's current stars with this profile's value. For example, with
     * currentStars 40 the returned user has had setCurrentStars(40) applied. A later change to
     * currentStars reaches the user only on the next getUser call. A null user is returned as null
     * and nothing is touched.
     */
    public UserDTO getUser() {
        if (user != null) {
            user.setCurrentStars(currentStars);
        }
        return user;
    }

    public void setUser(UserDTO user) {
        this.user = user;
    }

    public UserDTO getChallangerUser() {
        return challangerUser;
    }

    public void setChallangerUser(UserDTO challangerUser) {
        this.challangerUser = challangerUser;
    }

    public int getMaxStars() {
        return maxStars;
    }

    public void setMaxStars(int maxStars) {
        this.maxStars = maxStars;
    }

    public int getCurrentStars() {
        return currentStars;
    }

    public void setCurrentStars(int currentStars) {
        this.currentStars = currentStars;
    }

    public List<AchievementDTO> getAchievements() {
        return achievements;
    }

    public void setAchievements(List<AchievementDTO> achievements) {
        this.achievements = achievements;
    }

    public List<BarChartVM> getStatistics() {
        return statistics;
    }

    public void setStatistics(List<BarChartVM> statistics) {
        this.statistics = statistics;
    }

    /**
     * Walks achievements in list order and maps each one through buildChallengeItem, so item i
     * comes from achievement i. An empty list yields an empty result. A null achievements list
     * throws NullPointerException.
     */
    public List<ChallengeListItemVM> buildChallengeList(Context context) {
        List<ChallengeListItemVM> items = new ArrayList<>();
        for (AchievementDTO achievementDTO : achievements) {
            items.add( achievementDTO.buildChallengeItem(context));
        }
        return items;
    }

    public List<FriendDTO> getFriends() {
        return friends;
    }

    public void setFriends(List<FriendDTO> friends) {
        this.friends = friends;
    }

    public LeagueDTO getLeague() {
        return league;
    }

    public void setLeague(LeagueDTO league) {
        this.league = league;
    }

    public List<ContactDTO> getContacts() {
        return contacts;
    }

    public void setContacts(List<ContactDTO> contacts) {
        this.contacts = contacts;
    }

    public MyResultsDTO getMyResults() {
        return myResults;
    }

    public void setMyResults(MyResultsDTO myResults) {
        this.myResults = myResults;
    }
}
