package com.application.xeropan.core.event;

/**
 * Carries no data; receivers react to the event type alone.
 */
public class StartLessonEvent extends Event {

    public StartLessonEvent() {
    }
}
