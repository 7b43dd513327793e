package com.ixsanex.sdk.internalmodel;

/**
 * A user of a scale, listed in IxsanexDevice.senseUsers; height is in centimetres.
 */
public class User {
    public String accountID;
    public Integer height;

    public Integer getHeight() {
        return height;
    }
}
