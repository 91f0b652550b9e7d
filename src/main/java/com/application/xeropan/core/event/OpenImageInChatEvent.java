package com.application.xeropan.core.event;

/**
 * Carries the url of the chat image to open.
 */
public class OpenImageInChatEvent extends Event {

    private String url;

    public OpenImageInChatEvent(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
