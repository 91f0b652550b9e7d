/*
 * Summarises one island's progress as Gson-mapped fields with plain accessors: its name, level,
 * completion flag, and earned and maximum stars. Unlike the other DTOs here, it also implements
 * Serializable, so instances can go through Java object serialization.
 */
package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class IslandProgressionDTO extends DTO implements Serializable {

    @SerializedName(value = "island_name")
    private String islandName;

    @SerializedName(value = "island_level")
    private int islandLevel;

    /**
     * Maps to island_completed; the generated getter name is isIslandIsCompleted.
     */
    @SerializedName(value = "island_completed")
    private boolean islandIsCompleted;

    /**
     * Earned stars pair with max_stars below to give the island's progress out of its total.
     */
    @SerializedName(value = "earned_stars")
    private int earnedStars;

    @SerializedName(value = "max_stars")
    private int maxStars;

    public String getIslandName() {
        return islandName;
    }

    public void setIslandName(String islandName) {
        this.islandName = islandName;
    }

    public int getIslandLevel() {
        return islandLevel;
    }

    public void setIslandLevel(int islandLevel) {
        this.islandLevel = islandLevel;
    }

    public boolean isIslandIsCompleted() {
        return islandIsCompleted;
    }

    public void setIslandIsCompleted(boolean islandIsCompleted) {
        this.islandIsCompleted = islandIsCompleted;
    }

    public int getEarnedStars() {
        return earnedStars;
    }

    public void setEarnedStars(int earnedStars) {
        this.earnedStars = earnedStars;
    }

    public int getMaxStars() {
        return maxStars;
    }

    public void setMaxStars(int maxStars) {
        this.maxStars = maxStars;
    }

}
