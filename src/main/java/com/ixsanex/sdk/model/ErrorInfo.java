package com.ixsanex.sdk.model;

/**
 * Error handed to the SDK callbacks: a numeric code as a string (see ErrorConstant) and a
 * message.
 */
public class ErrorInfo {
    public String code;
    public String message;

    public ErrorInfo(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
