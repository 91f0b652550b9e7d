package com.application.xeropan.models.enums;

/**
 * What the motivational bubble shows: a plain message or the daily challenge items.
 */
public enum BubbleContentType {
    SIMPLE, CHALLENGE_ITEMS
}
