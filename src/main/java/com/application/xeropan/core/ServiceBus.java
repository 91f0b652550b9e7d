package com.application.xeropan.core;

import android.content.Context;

import org.greenrobot.eventbus.EventBus;

/**
 * Static access to the app's event bus. Registering a subscriber that is already registered does
 * nothing, so a subclass may register again after XActivity has.
 */
public class ServiceBus {

    private static EventBus bus = EventBus.getDefault();

    public static void initialize(Context context) {
        bus = EventBus.getDefault();
    }

    public static void register(Object subscriber) {
        if (!bus.isRegistered(subscriber)) {
            bus.register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        if (bus.isRegistered(subscriber)) {
            bus.unregister(subscriber);
        }
    }

    public static void triggerEvent(Object event) {
        bus.post(event);
    }
}
