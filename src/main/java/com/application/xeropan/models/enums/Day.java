/*
 * Seven weekday constants that Gson maps to lowercase day names. Each also carries a selected flag
 * that starts false.
 */
package com.application.xeropan.models.enums;

import com.google.gson.annotations.SerializedName;

public enum Day {
    @SerializedName(value = "monday") MONDAY("monday", false),
    @SerializedName(value = "tuesday") TUESDAY("tuesday", false),
    @SerializedName(value = "wednesday") WEDNESDAY("wednesday", false),
    @SerializedName(value = "thursday") THURSDAY("thursday", false),
    @SerializedName(value = "friday") FRIDAY("friday", false),
    @SerializedName(value = "saturday") SATURDAY("saturday", false),
    @SerializedName(value = "sunday") SUNDAY("sunday", false);

    String dayName;
    /**
     * The flag lives on the singleton constant, so setSelected made anywhere is seen by every
     * other code path that uses that day.
     */
    boolean selected;

    Day(String dayName, boolean selected) {
        this.dayName = dayName;
        this.selected = selected;
    }

    public String getDayName() {
        return dayName;
    }

    public void setDayName(String dayName) {
        this.dayName = dayName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
