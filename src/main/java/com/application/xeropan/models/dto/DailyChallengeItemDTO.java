/*
 * Holds one daily challenge as the server sends it: an id, a description and instruction, an icon,
 * a reward amount, an action string, a progress value, and two status flags. Gson maps the
 * snake_case keys through @SerializedName, and icon, reward, action and progress use their field
 * names as keys. The only constructor takes all nine values. Every field has a getter and a
 * setter, and no values are checked.
 */
package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

public class DailyChallengeItemDTO extends DTO {
    /**
     * challengeId is separate from the inherited id field; the constructor sets only challengeId.
     */
    @SerializedName( value = "challenge_id")
    protected int challengeId;
    @SerializedName( value = "challenge_description")
    protected String challengeDescription;
    @SerializedName( value = "challenge_instruction")
    protected String challengeInstruction;
    protected String icon;
    protected int reward;
    protected String action;
    /**
     * Stored as a float with no range limit; the scale (for example 0 to 1 or 0 to 100) is not set
     * by this class.
     */
    protected float progress;
    /**
     * Kept separate from statusChanged; changing one does not affect the other.
     */
    @SerializedName( value = "reward_claimed")
    protected boolean rewardClaimed;
    @SerializedName( value = "status_changed")
    protected boolean statusChanged;

    /**
     * Copies each argument as given; the inherited id and errors keep their defaults.
     */
    public DailyChallengeItemDTO(int challengeId, String challengeDescription, String challengeInstruction, String icon, int reward, String action, float progress, boolean rewardClaimed, boolean statusChanged) {
        this.challengeId = challengeId;
        this.challengeDescription = challengeDescription;
        this.challengeInstruction = challengeInstruction;
        this.icon = icon;
        this.reward = reward;
        this.action = action;
        this.progress = progress;
        this.rewardClaimed = rewardClaimed;
        this.statusChanged = statusChanged;
    }

    public int getChallengeId() {
        return challengeId;
    }

    public void setChallengeId(int challengeId) {
        this.challengeId = challengeId;
    }

    public String getChallengeDescription() {
        return challengeDescription;
    }

    public void setChallengeDescription(String challengeDescription) {
        this.challengeDescription = challengeDescription;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getReward() {
        return reward;
    }

    public void setReward(int reward) {
        this.reward = reward;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public boolean isRewardClaimed() {
        return rewardClaimed;
    }

    public void setRewardClaimed(boolean rewardClaimed) {
        this.rewardClaimed = rewardClaimed;
    }

    public boolean isStatusChanged() {
        return statusChanged;
    }

    public void setStatusChanged(boolean statusChanged) {
        this.statusChanged = statusChanged;
    }

    public String getChallengeInstruction() {
        return challengeInstruction;
    }

    public void setChallengeInstruction(String challengeInstruction) {
        this.challengeInstruction = challengeInstruction;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
