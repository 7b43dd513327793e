package com.ixsanex.sdk.model;

/**
 * Status block of every GeneralResponse; code 0 means success.
 */
public class Status {
    public Integer code;
    public String message;

    public Integer getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
