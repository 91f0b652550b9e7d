/*
 * Groups five LevelDTO values, one per skill, which Gson reads under the field names. The class
 * only stores and returns them. A skill absent from the payload stays null, so callers must check
 * each getter's result before using it.
 */
package com.application.xeropan.models.dto;

public class SkillPointDTO extends DTO {
    private LevelDTO listening;
    private LevelDTO speaking;
    private LevelDTO writing;
    private LevelDTO reading;
    private LevelDTO vocabulary;

    public LevelDTO getListening() {
        return listening;
    }

    public void setListening(LevelDTO listening) {
        this.listening = listening;
    }

    public LevelDTO getSpeaking() {
        return speaking;
    }

    public void setSpeaking(LevelDTO speaking) {
        this.speaking = speaking;
    }

    public LevelDTO getWriting() {
        return writing;
    }

    public void setWriting(LevelDTO writing) {
        this.writing = writing;
    }

    public LevelDTO getReading() {
        return reading;
    }

    public void setReading(LevelDTO reading) {
        this.reading = reading;
    }

    public LevelDTO getVocabulary() {
        return vocabulary;
    }

    public void setVocabulary(LevelDTO vocabulary) {
        this.vocabulary = vocabulary;
    }
}
