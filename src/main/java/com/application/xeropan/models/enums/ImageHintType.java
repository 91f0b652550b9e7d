package com.application.xeropan.models.enums;

/**
 * The image hints shown on the level overlay, from the lowest rank to the highest.
 */
public enum ImageHintType {
    WOOD, BRONZE, SILVER, GOLD, ULTRON, ULTRON2
}
