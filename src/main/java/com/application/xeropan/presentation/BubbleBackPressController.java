package com.application.xeropan.presentation;

/**
 * Receives a back press made while a HUD bubble is showing.
 */
public interface BubbleBackPressController {
    void backPressed();
}
