/*
 * Event carrying one flag, alreadyPurchased, which is fixed at construction and has no setter.
 */
package com.application.xeropan.core.event;

public class ShowGrammar extends Event {

    private boolean alreadyPurchased;

    public ShowGrammar(boolean alreadyPurchased) {
        this.alreadyPurchased = alreadyPurchased;
    }

    public boolean isAlreadyPurchased() {
        return alreadyPurchased;
    }
}
