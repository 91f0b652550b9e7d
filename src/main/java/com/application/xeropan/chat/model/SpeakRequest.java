package com.application.xeropan.chat.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Text-to-speech request: the text to read out with the given voice, in the given audio format.
 */
@Root(name = "speakRequest")
public class SpeakRequest {

    @Element(name = "token", required = false)
    protected String token;
    @Element(name = "voice")
    protected String voice;
    @Element(name = "text")
    protected String text;
    @Element(name = "audioFormat")
    protected String audioFormat;

    public SpeakRequest(String token, String voice, String text, String audioFormat) {
        this.token = token;
        this.voice = voice;
        this.text = text;
        this.audioFormat = audioFormat;
    }
}
