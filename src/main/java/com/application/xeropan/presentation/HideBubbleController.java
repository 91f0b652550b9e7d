package com.application.xeropan.presentation;

/**
 * Hides the motivational bubble of the HUD.
 */
public interface HideBubbleController {
    void hideMotivationalBubble();
}
