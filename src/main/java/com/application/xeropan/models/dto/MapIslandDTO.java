package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

/**
 * An island of the map: its name (e.g. "island_3"), how much of it is done in percent, its stars,
 * and whether it is open.
 */
public class MapIslandDTO extends DTO {

    private String name;
    private int percentage;

    @SerializedName(value = "current_stars")
    private int currentStars;

    @SerializedName(value = "max_stars")
    private int maxStars;

    private boolean available;

    public String getName() {
        return name;
    }

    public int getPercentage() {
        return percentage;
    }

    public int getCurrentStars() {
        return currentStars;
    }

    public int getMaxStars() {
        return maxStars;
    }

    public boolean isAvailable() {
        return available;
    }
}
