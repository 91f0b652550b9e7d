/*
 * Bundles a ChatMessageDTO with two jdeferred promises, a general one and an audio one, plus an
 * int value named timeToLoading. It only holds these values, and all four can be replaced through
 * setters.
 */
package com.application.xeropan.chat.model;

import org.jdeferred.Promise;

public class PendingMessage {

    protected ChatMessageDTO message;
    /**
     * The Promise types are raw, so done and fail callbacks receive untyped values.
     */
    protected Promise promise;
    protected Promise audioPromise;
    protected int timeToLoading;


    public PendingMessage(ChatMessageDTO message, Promise promise, Promise audioPromise, int timeToLoading) {
        this.message = message;
        this.promise = promise;
        this.audioPromise = audioPromise;
        this.timeToLoading = timeToLoading;
    }

    public Promise getAudioPromise() {
        return audioPromise;
    }

    public void setAudioPromise(Promise audioPromise) {
        this.audioPromise = audioPromise;
    }

    public ChatMessageDTO getMessage() {
        return message;
    }

    public void setMessage(ChatMessageDTO message) {
        this.message = message;
    }

    public Promise getPromise() {
        return promise;
    }

    public void setPromise(Promise promise) {
        this.promise = promise;
    }

    public int getTimeToLoading() {
        return timeToLoading;
    }

    public void setTimeToLoading(int timeToLoading) {
        this.timeToLoading = timeToLoading;
    }
}
