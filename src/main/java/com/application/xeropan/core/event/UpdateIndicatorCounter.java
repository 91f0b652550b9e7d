package com.application.xeropan.core.event;

/**
 * Carries the number of notifications the indicator shows.
 */
public class UpdateIndicatorCounter extends Event {

    private int count;

    public UpdateIndicatorCounter(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
