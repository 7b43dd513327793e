/*
 * Builds ErrorInfo objects, either from a Status, with its numeric code turned into a string and
 * its message copied, or as a fixed connection error with code "999".
 */
package com.ixsanex.sdk.utils;

import com.ixsanex.sdk.model.ErrorInfo;
import com.ixsanex.sdk.model.Status;

public class ErrorInfoFactory {

    public static ErrorInfoFactory instance = new ErrorInfoFactory();

    public static ErrorInfoFactory getInstance() {
        return instance;
    }

    public ErrorInfo fromStatus(Status status) {
        return new ErrorInfo(String.valueOf(status.getCode()), status.getMessage());
    }

    public ErrorInfo createConnectionError() {
        return new ErrorInfo(String.valueOf(999), "Error while connecting to server, Please try again later");
    }
}
