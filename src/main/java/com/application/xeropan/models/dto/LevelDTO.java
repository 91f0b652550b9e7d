package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

/**
 * A level with its rank, the level and rank before the last change (0 and null when unchanged), and
 * the points: the user's, and those where this level starts and the next one starts.
 */
public class LevelDTO extends DTO {

    private int level;

    @SerializedName(value = "old_level")
    private int oldLevel;

    private RankDTO rank;

    @SerializedName(value = "old_rank")
    private RankDTO oldRank;

    private int points;

    @SerializedName(value = "current_level_points")
    private int currentLevelPoints;

    @SerializedName(value = "next_level_points")
    private int nextLevelPoints;

    public int getLevel() {
        return level;
    }

    public int getOldLevel() {
        return oldLevel;
    }

    public RankDTO getRank() {
        return rank;
    }

    public RankDTO getOldRank() {
        return oldRank;
    }

    public int getPoints() {
        return points;
    }

    public int getCurrentLevelPoints() {
        return currentLevelPoints;
    }

    public int getNextLevelPoints() {
        return nextLevelPoints;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setOldLevel(int oldLevel) {
        this.oldLevel = oldLevel;
    }

    public void setRank(RankDTO rank) {
        this.rank = rank;
    }

    public void setOldRank(RankDTO oldRank) {
        this.oldRank = oldRank;
    }
}
