package com.application.xeropan.utils;

import com.application.xeropan.R;

/**
 * Colours of the level shown on the user's badge.
 */
public class LevelUpHelper {

    /**
     * The colour resource of a level: every ten levels move one step on, and the steps start over
     * after the last one.
     */
    private static final int[] LEVEL_COLORS = {
            R.color.xeropanLightBlue,
            R.color.progressGreen,
            R.color.progressOrange,
            R.color.xeropanLogoBlue,
            R.color.lessonColor1
    };

    public static int getUpColor(int level) {
        return LEVEL_COLORS[(Math.max(level, 1) - 1) / 10 % LEVEL_COLORS.length];
    }
}
