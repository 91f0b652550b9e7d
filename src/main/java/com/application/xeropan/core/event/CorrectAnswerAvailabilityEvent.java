package com.application.xeropan.core.event;

/**
 * Tells whether the correct answer of the current test can be shown.
 */
public class CorrectAnswerAvailabilityEvent extends Event {

    private boolean available;

    public CorrectAnswerAvailabilityEvent(boolean available) {
        this.available = available;
    }

    public boolean isAvailable() {
        return available;
    }
}
