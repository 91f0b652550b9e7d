package com.application.xeropan.models.dto;

/**
 * Points per skill: what a lesson rewards, or what a result added.
 */
public class SkillRewardsDTO extends DTO {

    private int listening;
    private int reading;
    private int speaking;
    private int vocabulary;
    private int writing;

    public int getListening() {
        return listening;
    }

    public int getReading() {
        return reading;
    }

    public int getSpeaking() {
        return speaking;
    }

    public int getVocabulary() {
        return vocabulary;
    }

    public int getWriting() {
        return writing;
    }
}
