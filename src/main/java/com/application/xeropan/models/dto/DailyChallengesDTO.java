/*
 * Holds the daily-challenge screen data: the challenge items, messages for opening and closing,
 * messages shown as notifications, a count, the user, an image URL and a completed-days count.
 * Gson fills it from JSON keys. The constructor sets only six of these fields, so
 * completedDaysCount and professorImageUrl are set only by Gson or their setters.
 * getCompletedDaysCount never returns 0.
 */
package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DailyChallengesDTO extends DTO {

    /**
     * Read through getCompletedDaysCount, which changes a stored 0 into 1.
     */
    @SerializedName( value = "completed_days_count")
    protected int completedDaysCount;
    @SerializedName( value = "professor_image_url")
    protected String professorImageUrl;
    @SerializedName(value = "start_message")
    protected String startMessage;
    @SerializedName(value = "close_message")
    protected String closeMessage;
    @SerializedName(value = "daily_challenges")
    protected List<DailyChallengeItemDTO> dailyChallenges;
    @SerializedName(value = "ceo_messages")
    protected List<NotificationDTO> ceoMessages;
    protected int count;
    protected UserDTO user;


    /**
     * completedDaysCount stays 0, which the getter reports as 1, and professorImageUrl stays null.
     */
    public DailyChallengesDTO(String startMessage, String closeMessage, List<DailyChallengeItemDTO> dailyChallenges, List<NotificationDTO> ceoMessages, int count, UserDTO user) {
        this.startMessage = startMessage;
        this.closeMessage = closeMessage;
        this.dailyChallenges = dailyChallenges;
        this.ceoMessages = ceoMessages;
        this.count = count;
        this.user = user;
    }

    public List<DailyChallengeItemDTO> getDailyChallenges() {
        return dailyChallenges;
    }

    public void setDailyChallenges(List<DailyChallengeItemDTO> dailyChallenges) {
        this.dailyChallenges = dailyChallenges;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getStartMessage() {
        return startMessage;
    }

    public void setStartMessage(String startMessage) {
        this.startMessage = startMessage;
    }

    public String getCloseMessage() {
        return closeMessage;
    }

    public void setCloseMessage(String closeMessage) {
        this.closeMessage = closeMessage;
    }

    public UserDTO getUser() {
        return user;
    }

    public void setUser(UserDTO user) {
        this.user = user;
    }

    public List<NotificationDTO> getCeoMessages() {
        return ceoMessages;
    }

    public void setCeoMessages(List<NotificationDTO> ceoMessages) {
        this.ceoMessages = ceoMessages;
    }

    public String getProfessorImageUrl() {
        return professorImageUrl;
    }

    public void setProfessorImageUrl(String professorImageUrl) {
        this.professorImageUrl = professorImageUrl;
    }

    /**
     * Maps 0 to 1 and returns any other value unchanged: 0 gives 1, 3 gives 3, and -1 gives -1.
     */
    public int getCompletedDaysCount() {
        return completedDaysCount == 0 ? 1 : completedDaysCount;
    }

    public void setCompletedDaysCount(int completedDaysCount) {
        this.completedDaysCount = completedDaysCount;
    }
}
