package com.application.xeropan.core.event;

/**
 * Base of the events sent over ServiceBus.
 */
public class Event {
}
