// Stand-in for the Samsung Health data SDK connection error (not served here): an error code
// and whether the user could resolve it. The local store never fails to connect, and there is no
// host app to send the user to, so resolve does nothing.
package com.samsung.android.sdk.healthdata;

import android.app.Activity;

public class HealthConnectionErrorResult {

    private final int errorCode;
    private final boolean hasResolution;

    public HealthConnectionErrorResult(int errorCode, boolean hasResolution) {
        this.errorCode = errorCode;
        this.hasResolution = hasResolution;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public boolean hasResolution() {
        return hasResolution;
    }

    public void resolve(Activity activity) {
    }

    @Override
    public String toString() {
        return "HealthConnectionErrorResult{errorCode=" + errorCode + ", hasResolution=" + hasResolution + "}";
    }
}
