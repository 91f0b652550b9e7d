package com.application.xeropan.models.dto;

import android.content.Context;
import com.application.xeropan.models.ChallengeListItemVM;

/**
 * An achievement of the user: its name, icon and how far it is done, in percent.
 */
public class AchievementDTO extends DTO {

    private String name;
    private String icon;
    private int percentage;

    /**
     * The challenge list item that shows this achievement.
     */
    public ChallengeListItemVM buildChallengeItem(Context context) {
        return new ChallengeListItemVM(icon, name, percentage);
    }
}
