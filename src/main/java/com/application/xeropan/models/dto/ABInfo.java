/*
 * Holds the server's per-user test data: a test-user flag, a free amount, the current day and the
 * maximum day, and whether a reward was collected. Gson maps each field from its snake_case JSON
 * key. The four-argument constructor leaves rewardCollected false, and toString leaves that field
 * out.
 */
package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

public class ABInfo extends DTO {
    /**
     * The field keeps the "is" prefix, so the accessors are named isTestUser and setTestUser.
     */
    @SerializedName(value = "is_test_user")
    protected boolean isTestUser;
    @SerializedName(value = "free_xc")
    protected int freeXc;
    /**
     * Kept as a separate number from maxDay; the class does not check that actualDay is at most
     * maxDay.
     */
    @SerializedName(value = "actual_day")
    protected int actualDay;
    @SerializedName(value = "max_day")
    protected int maxDay;

    @SerializedName(value = "reward_collected")
    protected boolean rewardCollected;

    public ABInfo() {
    }

    /**
     * rewardCollected keeps the boolean default, false.
     */
    public ABInfo(boolean isTestUser, int freeXc, int actualDay, int maxDay) {
        this.isTestUser = isTestUser;
        this.freeXc = freeXc;
        this.actualDay = actualDay;
        this.maxDay = maxDay;
    }

    public boolean isTestUser() {
        return isTestUser;
    }

    public void setTestUser(boolean testUser) {
        isTestUser = testUser;
    }

    public int getFreeXc() {
        return freeXc;
    }

    public void setFreeXc(int freeXc) {
        this.freeXc = freeXc;
    }

    public int getActualDay() {
        return actualDay;
    }

    public void setActualDay(int actualDay) {
        this.actualDay = actualDay;
    }

    public int getMaxDay() {
        return maxDay;
    }

    public void setMaxDay(int maxDay) {
        this.maxDay = maxDay;
    }

    public boolean isRewardCollected() {
        return rewardCollected;
    }

    public void setRewardCollected(boolean rewardCollected) {
        this.rewardCollected = rewardCollected;
    }

    @Override
    public String toString() {
        return "ABInfo{" +
                "isTestUser=" + isTestUser +
                ", freeXc=" + freeXc +
                ", actualDay=" + actualDay +
                ", maxDay=" + maxDay +
                '}';
    }
}
