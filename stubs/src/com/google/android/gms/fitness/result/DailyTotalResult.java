// Stand-in for the Google Fit daily total result (play-services-fitness, not served here): the
// total of one data type since local midnight.
package com.google.android.gms.fitness.result;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.DataSet;

public class DailyTotalResult implements Result {

    private final Status status;
    private final DataSet total;

    public DailyTotalResult(Status status, DataSet total) {
        this.status = status;
        this.total = total;
    }

    @Override
    public Status getStatus() {
        return status;
    }

    /** The total as a data set of at most one point; null when the read failed. */
    public DataSet getTotal() {
        return total;
    }
}
