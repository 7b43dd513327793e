// Stand-in for the Google Fit history read result (play-services-fitness, not served here): the
// data sets read as they are and, for an aggregating request, the time buckets.
package com.google.android.gms.fitness.result;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DataReadResult implements Result {

    private final Status status;
    private final List<DataSet> dataSets;
    private final List<Bucket> buckets;

    public DataReadResult(Status status, List<DataSet> dataSets, List<Bucket> buckets) {
        this.status = status;
        this.dataSets = Collections.unmodifiableList(new ArrayList<>(dataSets));
        this.buckets = Collections.unmodifiableList(new ArrayList<>(buckets));
    }

    @Override
    public Status getStatus() {
        return status;
    }

    public List<DataSet> getDataSets() {
        return dataSets;
    }

    public List<Bucket> getBuckets() {
        return buckets;
    }

    /** The data set read for the given type, or null when the request did not read it. */
    public DataSet getDataSet(DataType dataType) {
        for (DataSet dataSet : dataSets) {
            if (dataSet.getDataType().getName().equals(dataType.getName())) {
                return dataSet;
            }
        }
        return null;
    }
}
