// Stand-in for the Google Fit Recording API (play-services-fitness, not served here).
package com.google.android.gms.fitness;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.DataType;

public interface RecordingApi {

    /** Asks for background recording of the data type; here the subscription is only noted. */
    PendingResult<Status> subscribe(GoogleApiClient client, DataType dataType);
}
