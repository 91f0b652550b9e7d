package com.application.xeropan.models.enums;

/**
 * The level chosen at the start, stored in Settings by name. getLevel() is the island the level
 * opens on: the 12 islands are split into three equal parts.
 */
public enum ChosenLevel {
    BEGINNER(1),
    ADVANCED(5),
    PROFESSIONAL(9);

    private final int level;

    ChosenLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }
}
