// Stand-in for the Google Fit data point (play-services-fitness, not served here): one reading
// of a data source over a time interval, with one value per field of its data type.
package com.google.android.gms.fitness.data;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Holds one reading: its source, one unset value per field of its type, and start and end times
 * kept in nanoseconds.
 */
public final class DataPoint {

    private final DataSource dataSource;
    private final DataType dataType;
    private final Map<String, Value> values = new LinkedHashMap<>();
    private long startNanos;
    private long endNanos;

    private DataPoint(DataSource dataSource, DataType dataType) {
        this.dataSource = dataSource;
        this.dataType = dataType;
        for (Field field : dataType.getFields()) {
            values.put(field.getName(), new Value(field.getFormat()));
        }
    }

    public static DataPoint create(DataSource dataSource) {
        return new DataPoint(dataSource, dataSource.getDataType());
    }

    public DataPoint setTimeInterval(long startTime, long endTime, TimeUnit timeUnit) {
        this.startNanos = timeUnit.toNanos(startTime);
        this.endNanos = timeUnit.toNanos(endTime);
        return this;
    }

    public DataType getDataType() {
        return dataType;
    }

    public DataSource getDataSource() {
        return dataSource;
    }

    /**
     * Gives the same source as getDataSource, whereas in Fit a merged or transformed point reports
     * its first source here.
     */
    public DataSource getOriginalDataSource() {
        return dataSource;
    }

    public long getStartTime(TimeUnit timeUnit) {
        return timeUnit.convert(startNanos, TimeUnit.NANOSECONDS);
    }

    public long getEndTime(TimeUnit timeUnit) {
        return timeUnit.convert(endNanos, TimeUnit.NANOSECONDS);
    }

    public Value getValue(Field field) {
        Value value = values.get(field.getName());
        if (value == null) {
            throw new IllegalArgumentException(field.getName() + " is not a field of " + dataType.getName());
        }
        return value;
    }

    @Override
    public String toString() {
        return "DataPoint{" + dataType.getName() + values + "@[" + startNanos + ", " + endNanos + "]}";
    }
}
