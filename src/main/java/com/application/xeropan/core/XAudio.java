package com.application.xeropan.core;

/**
 * Something XAudioManager can play: a URL, or a raw resource id whose URL is the id as text.
 */
public interface XAudio {

    String getUrl();

    int getId();
}
