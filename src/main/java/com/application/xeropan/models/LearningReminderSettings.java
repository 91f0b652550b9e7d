/*
 * Bundles reminder days with a chosen time and a weekend time as a DTO; the day list is kept by
 * reference rather than copied, and no accessors are declared here.
 */
package com.application.xeropan.models;

import com.application.xeropan.models.dto.DTO;
import com.application.xeropan.models.enums.Day;

import java.util.List;

public class LearningReminderSettings extends DTO {

    private List<Day> days;
    private String chosenTime;
    private String weekendTime;

    public LearningReminderSettings(List<Day> days, String chosenTime, String weekendTime) {
        this.days = days;
        this.chosenTime = chosenTime;
        this.weekendTime = weekendTime;
    }

}
