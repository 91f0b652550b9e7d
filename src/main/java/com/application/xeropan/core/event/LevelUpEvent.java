package com.application.xeropan.core.event;

import com.application.xeropan.models.dto.LevelDTO;

/**
 * Carries the level the user has just reached.
 */
public class LevelUpEvent extends Event {

    private LevelDTO newLevel;

    public LevelUpEvent(LevelDTO newLevel) {
        this.newLevel = newLevel;
    }

    public LevelDTO getNewLevel() {
        return newLevel;
    }
}
