package com.application.xeropan.core.event;

/**
 * Carries no data; receivers react to the event type alone.
 */
public class LocaleChangeEvent extends Event {

    public LocaleChangeEvent() {
    }
}
