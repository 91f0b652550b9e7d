/*
 * Holds nine integer result statistics, each bound to a snake_case JSON key and exposed through a
 * getter and setter pair. Nothing here derives a value or checks one. A key missing from the
 * payload leaves its field at 0.
 */
package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

public class MyResultsDTO extends DTO {
    @SerializedName(value = "active_expression_count")
    private int activeExpressionCount;
    @SerializedName(value = "passive_expression_count")
    private int passiveExpressionCount;
    @SerializedName(value = "daily_challenges_level")
    private int dailyChallengesLevel;
    @SerializedName(value = "perfect_lessons_count")
    private int perfectLessonsCount;
    @SerializedName(value = "collected_stars")
    private int collectedStars;
    /**
     * The field name starts with a capital letter, but the SerializedName annotation fixes the
     * JSON key, so Gson still reads student_group_count. The getter and setter refer to this
     * capitalized field directly.
     */
    @SerializedName(value = "student_group_count")
    private int StudentGroupCount;
    /**
     * The current and longest streaks are independent fields. Nothing here keeps the current
     * streak at or below the longest, so callers get exactly what the payload held.
     */
    @SerializedName(value = "current_streak_count")
    private int currentStreakCount;
    @SerializedName(value = "longest_streak_count")
    private int longestStreakCount;
    @SerializedName(value = "time_in_app_count")
    private int timeInAppCount;

    public int getActiveExpressionCount() {
        return activeExpressionCount;
    }

    public void setActiveExpressionCount(int activeExpressionCount) {
        this.activeExpressionCount = activeExpressionCount;
    }

    public int getPassiveExpressionCount() {
        return passiveExpressionCount;
    }

    public void setPassiveExpressionCount(int passiveExpressionCount) {
        this.passiveExpressionCount = passiveExpressionCount;
    }

    public int getDailyChallengesLevel() {
        return dailyChallengesLevel;
    }

    public void setDailyChallengesLevel(int dailyChallengesLevel) {
        this.dailyChallengesLevel = dailyChallengesLevel;
    }

    public int getPerfectLessonsCount() {
        return perfectLessonsCount;
    }

    public void setPerfectLessonsCount(int perfectLessonsCount) {
        this.perfectLessonsCount = perfectLessonsCount;
    }

    public int getCollectedStars() {
        return collectedStars;
    }

    public void setCollectedStars(int collectedStars) {
        this.collectedStars = collectedStars;
    }

    public int getStudentGroupCount() {
        return StudentGroupCount;
    }

    /**
     * No this qualifier is needed because StudentGroupCount and the parameter studentGroupCount
     * differ in case, which makes them distinct Java identifiers. Renaming either to match the
     * other would turn this into the parameter assigning to itself, and the field would never
     * change.
     */
    public void setStudentGroupCount(int studentGroupCount) {
        StudentGroupCount = studentGroupCount;
    }

    public int getCurrentStreakCount() {
        return currentStreakCount;
    }

    public void setCurrentStreakCount(int currentStreakCount) {
        this.currentStreakCount = currentStreakCount;
    }

    public int getLongestStreakCount() {
        return longestStreakCount;
    }

    public void setLongestStreakCount(int longestStreakCount) {
        this.longestStreakCount = longestStreakCount;
    }

    public int getTimeInAppCount() {
        return timeInAppCount;
    }

    public void setTimeInAppCount(int timeInAppCount) {
        this.timeInAppCount = timeInAppCount;
    }
}
