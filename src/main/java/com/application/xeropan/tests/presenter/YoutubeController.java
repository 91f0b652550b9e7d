package com.application.xeropan.tests.presenter;

/**
 * A lesson page with a video: ContentActivity pauses every such page when the pager moves and
 * plays the one that becomes current.
 */
public interface YoutubeController {

    void play();

    void pause();
}
