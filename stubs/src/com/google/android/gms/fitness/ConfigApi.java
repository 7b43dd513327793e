// Stand-in for the Google Fit Config API (play-services-fitness, not served here).
package com.google.android.gms.fitness;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public interface ConfigApi {

    /** Turns Fit off for this app: all recording subscriptions are dropped. */
    PendingResult<Status> disableFit(GoogleApiClient client);
}
