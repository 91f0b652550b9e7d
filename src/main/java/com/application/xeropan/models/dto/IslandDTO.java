/*
 * Holds an island's current and maximum stars, a daily lesson count, its thematic list and a user,
 * with Gson filling the annotated keys. getStarsText formats the star pair, and findThematicById
 * searches the thematic list.
 */
package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class IslandDTO extends DTO {

    @SerializedName(value = "max_stars")
    private int maxStars;

    @SerializedName(value = "current_stars")
    private int currentStars;

    /**
     * Maps to the key new_daily_lessons_number under a shorter field name.
     */
    @SerializedName(value = "new_daily_lessons_number")
    private int dailyLessonCount = 0;

    private List<ThematicDTO> thematics = new ArrayList<>();

    private UserDTO user;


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

    public List<ThematicDTO> getThematics() {
        return thematics;
    }

    public void setThematics(List<ThematicDTO> thematics) {
        this.thematics = thematics;
    }

    public UserDTO getUser() {
        return user;
    }

    public void setUser(UserDTO user) {
        this.user = user;
    }

    public int getDailyLessonCount() {
        return dailyLessonCount;
    }

    public void setDailyLessonCount(int dailyLessonCount) {
        this.dailyLessonCount = dailyLessonCount;
    }

    public String getStarsText() {
        // Puts the current count first, separated by a slash: 3 current and 10 max give "3/10".
        return currentStars +"/"+ maxStars;
    }

    /**
     * Scans the list in order and returns the first thematic whose id equals thematicId. It
     * returns null when the list is empty or has no match. The list must not be null, since
     * isEmpty is called on it.
     */
    public ThematicDTO findThematicById(int thematicId) {
        if (!thematics.isEmpty()) {
            for (ThematicDTO thematic : thematics) {
                if (thematic.getId() == thematicId) {
                    return thematic;
                }
            }
        }

        return null;
    }
}
