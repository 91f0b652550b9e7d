/*
 * Declares navigation between map, island, shop, library and profile views, plus indicator
 * pulsing.
 */
package com.application.xeropan.game.presentation;

public interface GameController {
    void showMap();
    boolean showIsland();
    void showShop();
    void showLibrary();
    void showProfile();
    void indicatorPulseAnim(boolean shouldPulse);
}
