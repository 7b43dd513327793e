package com.ixsanex.sdk.model;

/**
 * The one-time code the login page returns, sent with getAccessToken to be traded for an access
 * token.
 */
public class ExternalUserSession {
    public String code;

    public ExternalUserSession(String code) {
        this.code = code;
    }
}
