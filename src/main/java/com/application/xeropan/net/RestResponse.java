package com.application.xeropan.net;

/**
 * Envelope of every REST reply: the payload sits under the "response" key, and callers read it
 * with getResponse().
 */
public class RestResponse<T> {

    protected T response;

    public T getResponse() {
        return response;
    }
}
