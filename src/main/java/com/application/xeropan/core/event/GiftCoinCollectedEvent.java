package com.application.xeropan.core.event;

/**
 * Carries the user's coin total after the gift coins were collected.
 */
public class GiftCoinCollectedEvent extends Event {

    private int virtualCash;

    public GiftCoinCollectedEvent(int virtualCash) {
        this.virtualCash = virtualCash;
    }

    public int getVirtualCash() {
        return virtualCash;
    }
}
