package com.application.xeropan.core.event;

/**
 * Carries the adapter position of the tutorial card whose OK button was pressed.
 */
public class DailyLessonTutorialOkButtonPressedEvent extends Event {

    private int position;

    public DailyLessonTutorialOkButtonPressedEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
