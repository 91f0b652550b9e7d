/*
 * Gathers one SkillRateVM for each of five skills, writing, reading, speaking, listening and
 * vocabulary, each replaceable on its own through its setter.
 */
package com.application.xeropan.models;

public class LessonSkillsVM {

    private SkillRateVM writing;
    private SkillRateVM reading;
    private SkillRateVM speaking;
    private SkillRateVM listening;
    private SkillRateVM vocabulary;

    /**
     * All five parameters share one type, so passing them in the wrong order still compiles and
     * files ratings under the wrong skill without any error; nulls are stored as given.
     */
    public LessonSkillsVM(SkillRateVM writing, SkillRateVM reading, SkillRateVM speaking, SkillRateVM listening, SkillRateVM vocabulary) {
        this.writing = writing;
        this.reading = reading;
        this.speaking = speaking;
        this.listening = listening;
        this.vocabulary = vocabulary;
    }

    /**
     * Returns the stored reference, so changes a caller makes to it alter this model too.
     */
    public SkillRateVM getWriting() {
        return writing;
    }

    public void setWriting(SkillRateVM writing) {
        this.writing = writing;
    }

    public SkillRateVM getReading() {
        return reading;
    }

    public void setReading(SkillRateVM reading) {
        this.reading = reading;
    }

    public SkillRateVM getSpeaking() {
        return speaking;
    }

    public void setSpeaking(SkillRateVM speaking) {
        this.speaking = speaking;
    }

    public SkillRateVM getListening() {
        return listening;
    }

    public void setListening(SkillRateVM listening) {
        this.listening = listening;
    }

    public SkillRateVM getVocabulary() {
        return vocabulary;
    }

    public void setVocabulary(SkillRateVM vocabulary) {
        this.vocabulary = vocabulary;
    }
}
