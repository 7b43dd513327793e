// Stand-in for the Google Fit History API (play-services-fitness, not served here).
package com.google.android.gms.fitness;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DailyTotalResult;
import com.google.android.gms.fitness.result.DataReadResult;

public interface HistoryApi {

    PendingResult<DataReadResult> readData(GoogleApiClient client, DataReadRequest request);

    PendingResult<DailyTotalResult> readDailyTotal(GoogleApiClient client, DataType dataType);

    /** Adds the data set's points to the history that the reads above answer from. */
    PendingResult<Status> insertData(GoogleApiClient client, DataSet dataSet);
}
