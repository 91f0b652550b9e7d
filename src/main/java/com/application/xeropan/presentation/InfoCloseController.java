package com.application.xeropan.presentation;

/**
 * Stops the friend list from scrolling while its info panel is open, and lets it scroll again.
 */
public interface InfoCloseController {
    void disableRecyclerViewScroll();
    void enableRecyclerViewScroll();
}
