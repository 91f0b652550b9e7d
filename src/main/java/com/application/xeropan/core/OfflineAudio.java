package com.application.xeropan.core;

/**
 * A raw resource played by XAudioManager. Its URL is the resource id as text, which is also the
 * key the manager caches it under.
 */
public class OfflineAudio implements XAudio {

    private int id;

    public OfflineAudio(int id) {
        this.id = id;
    }

    @Override
    public String getUrl() {
        return String.valueOf(id);
    }

    @Override
    public int getId() {
        return id;
    }
}
