package com.application.xeropan.presentation;

/**
 * Drives the motivational bubbles: shows the next one and collects a challenge's coins.
 */
public interface MotivationalController {
    void showNextBubble(CeoMessageType ceoMessageType);
    void collectCoin(int id);
}
