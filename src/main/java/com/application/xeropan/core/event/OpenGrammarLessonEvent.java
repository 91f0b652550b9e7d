/*
 * Mutable event holding a LessonVM and a flag for whether it is an overall lesson. The constructor
 * sets both values, and either can later be replaced through its setter.
 */
package com.application.xeropan.core.event;

import com.application.xeropan.models.viewmodel.LessonVM;

public class OpenGrammarLessonEvent extends Event {

    private LessonVM lesson;
    private boolean overallLesson;

    public OpenGrammarLessonEvent(LessonVM lesson, boolean overallLesson) {
        this.lesson = lesson;
        this.overallLesson = overallLesson;
    }

    public LessonVM getLesson() {
        return lesson;
    }

    public void setLesson(LessonVM lesson) {
        this.lesson = lesson;
    }

    public boolean isOverallLesson() {
        return overallLesson;
    }

    public void setOverallLesson(boolean overallLesson) {
        this.overallLesson = overallLesson;
    }
}
