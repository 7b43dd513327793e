// Stand-in for the Google Fit time bucket (play-services-fitness, not served here): the
// aggregated data sets of one time interval of a read request.
package com.google.android.gms.fitness.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Holds the start, end and aggregated data sets of one time bucket, copying the given list. Unlike
 * Fit's Bucket, it carries no activity, session or bucket type.
 */
public final class Bucket {

    private final long startMillis;
    private final long endMillis;
    private final List<DataSet> dataSets = new ArrayList<>();

    public Bucket(long startTime, long endTime, TimeUnit timeUnit, List<DataSet> dataSets) {
        this.startMillis = timeUnit.toMillis(startTime);
        this.endMillis = timeUnit.toMillis(endTime);
        this.dataSets.addAll(dataSets);
    }

    public long getStartTime(TimeUnit timeUnit) {
        return timeUnit.convert(startMillis, TimeUnit.MILLISECONDS);
    }

    public long getEndTime(TimeUnit timeUnit) {
        return timeUnit.convert(endMillis, TimeUnit.MILLISECONDS);
    }

    public List<DataSet> getDataSets() {
        return Collections.unmodifiableList(dataSets);
    }

    public DataSet getDataSet(DataType dataType) {
        for (DataSet dataSet : dataSets) {
            if (dataSet.getDataType().getName().equals(dataType.getName())) {
                return dataSet;
            }
        }
        return null;
    }
}
