package com.application.xeropan.models.dto;

/**
 * The user's active and passive word counts after a lesson.
 */
public class ExpressionCountDTO extends DTO {

    private int active;
    private int passive;

    public int getActive() {
        return active;
    }

    public int getPassive() {
        return passive;
    }
}
