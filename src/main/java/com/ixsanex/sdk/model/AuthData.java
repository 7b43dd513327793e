package com.ixsanex.sdk.model;

/**
 * Application credentials, sent as the "application" object of GeneralRequest.
 */
public class AuthData {
    public String clientID;
    public String secret;

    public AuthData(String clientID, String secret) {
        this.clientID = clientID;
        this.secret = secret;
    }

    public String getClientID() {
        return clientID;
    }
}
