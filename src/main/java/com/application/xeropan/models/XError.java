package com.application.xeropan.models;

import java.io.Serializable;

/**
 * An error sent by the server: its code and message. Codes 200–399 are general, 400–599 auth and
 * 600–799 payment errors.
 */
public class XError implements Serializable {

    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
