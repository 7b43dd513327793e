// Stand-in for the Samsung Health data SDK service (not served here): no Samsung Health host app
// is rebuilt; initialising only records that it happened.
package com.samsung.android.sdk.healthdata;

import android.content.Context;

public class HealthDataService {

    private static volatile boolean initialized;

    public void initialize(Context context) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
