package com.application.xeropan.core.event;

/**
 * Carries no data; receivers react to the event type alone.
 */
public class PopupClosedEvent extends Event {

    public PopupClosedEvent() {
    }
}
