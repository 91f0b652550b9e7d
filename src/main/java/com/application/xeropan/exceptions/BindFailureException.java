package com.application.xeropan.exceptions;

/**
 * Thrown when a settings row is bound in a way its kind does not allow.
 */
public class BindFailureException extends RuntimeException {

    public BindFailureException(String message) {
        super(message);
    }
}
