package com.ixsanex.sdk.exception;

/**
 * Thrown when a required argument of an SDK call is null.
 */
public class MissingAttributeException extends Exception {
    public MissingAttributeException(String message) {
        super(message);
    }
}
