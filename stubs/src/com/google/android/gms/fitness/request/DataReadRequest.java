// Stand-in for the Google Fit history read request (play-services-fitness, not served here): a
// time range, the data types to read as they are, the data to aggregate and the bucket size.
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Keeps a time range in milliseconds, the types to read as they are, the aggregations and a bucket
 * length, with both lists copied into unmodifiable lists at build.
 */
public final class DataReadRequest {

    /** One aggregation: input from a data type or a data source, summed up into outputType. */
    public static final class Aggregate {
        public final DataType inputType;
        public final DataSource inputSource;
        public final DataType outputType;

        Aggregate(DataType inputType, DataSource inputSource, DataType outputType) {
            this.inputType = inputType;
            this.inputSource = inputSource;
            this.outputType = outputType;
        }
    }

    private final long startMillis;
    private final long endMillis;
    private final List<DataType> dataTypes;
    private final List<Aggregate> aggregates;
    private final long bucketDurationMillis;

    private DataReadRequest(Builder builder) {
        this.startMillis = builder.startMillis;
        this.endMillis = builder.endMillis;
        this.dataTypes = Collections.unmodifiableList(new ArrayList<>(builder.dataTypes));
        this.aggregates = Collections.unmodifiableList(new ArrayList<>(builder.aggregates));
        this.bucketDurationMillis = builder.bucketDurationMillis;
    }

    public long getStartTime(TimeUnit timeUnit) {
        return timeUnit.convert(startMillis, TimeUnit.MILLISECONDS);
    }

    public long getEndTime(TimeUnit timeUnit) {
        return timeUnit.convert(endMillis, TimeUnit.MILLISECONDS);
    }

    public List<DataType> getDataTypes() {
        return dataTypes;
    }

    public List<Aggregate> getAggregates() {
        return aggregates;
    }

    /** 0 when no bucketing was asked for. */
    public long getBucketDuration(TimeUnit timeUnit) {
        return timeUnit.convert(bucketDurationMillis, TimeUnit.MILLISECONDS);
    }

    public static final class Builder {
        private long startMillis;
        private long endMillis;
        private final List<DataType> dataTypes = new ArrayList<>();
        private final List<Aggregate> aggregates = new ArrayList<>();
        private long bucketDurationMillis;

        public Builder read(DataType dataType) {
            dataTypes.add(dataType);
            return this;
        }

        public Builder aggregate(DataSource dataSource, DataType outputDataType) {
            aggregates.add(new Aggregate(dataSource.getDataType(), dataSource, outputDataType));
            return this;
        }

        public Builder aggregate(DataType inputDataType, DataType outputDataType) {
            aggregates.add(new Aggregate(inputDataType, null, outputDataType));
            return this;
        }

        public Builder bucketByTime(int duration, TimeUnit timeUnit) {
            this.bucketDurationMillis = timeUnit.toMillis(duration);
            return this;
        }

        public Builder setTimeRange(long start, long end, TimeUnit timeUnit) {
            this.startMillis = timeUnit.toMillis(start);
            this.endMillis = timeUnit.toMillis(end);
            return this;
        }

        /**
         * Builds without checks, so an unset time range stays 0 to 0 and aggregation without
         * bucketing is accepted, whereas Fit's builder rejects both.
         */
        public DataReadRequest build() {
            return new DataReadRequest(this);
        }
    }
}
