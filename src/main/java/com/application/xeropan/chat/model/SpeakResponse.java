package com.application.xeropan.chat.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Text-to-speech reply, read after XmlInterceptor has wrapped it in a root element: the url of the
 * spoken audio.
 */
@Root(name = "root", strict = false)
public class SpeakResponse {

    @Element(name = "url")
    protected String url;

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "SpeakResponse{url=" + url + "}";
    }
}
