// Part of the Google Fit stand-in (play-services-fitness, not served here): the in-process
// history behind Fitness.RecordingApi, HistoryApi and ConfigApi. Reads answer from the points
// added through insertData; aggregation sums (steps, distance, calories), summarises activity
// segments per activity, and gives average/max/min for speed.
package com.google.android.gms.fitness;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DailyTotalResult;
import com.google.android.gms.fitness.result.DataReadResult;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Keeps inserted data points and subscribed type names in memory in one shared instance, and
 * answers every call at once from those points, whereas Google Fit keeps history in Google Play
 * services and may complete its pending results later. Subscribing and disabling only change the
 * set of names: they neither record nor remove points. Reads keep points whose start time lies in
 * [start, end). Aggregates then match points by data type, or by the requested source's type,
 * kind, package and stream.
 */
final class LocalFitnessHistory implements RecordingApi, HistoryApi, ConfigApi {

    static final LocalFitnessHistory INSTANCE = new LocalFitnessHistory();

    private final List<DataPoint> points = new ArrayList<>();
    private final Set<String> subscriptions = new LinkedHashSet<>();

    private LocalFitnessHistory() {
    }

    @Override
    public PendingResult<Status> subscribe(GoogleApiClient client, DataType dataType) {
        synchronized (this) {
            subscriptions.add(dataType.getName());
        }
        return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
    }

    @Override
    public PendingResult<Status> disableFit(GoogleApiClient client) {
        synchronized (this) {
            subscriptions.clear();
        }
        return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
    }

    @Override
    public PendingResult<Status> insertData(GoogleApiClient client, DataSet dataSet) {
        synchronized (this) {
            points.addAll(dataSet.getDataPoints());
        }
        return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
    }

    @Override
    public PendingResult<DataReadResult> readData(GoogleApiClient client, DataReadRequest request) {
        long start = request.getStartTime(TimeUnit.MILLISECONDS);
        long end = request.getEndTime(TimeUnit.MILLISECONDS);
        List<DataSet> dataSets = new ArrayList<>();
        List<Bucket> buckets = new ArrayList<>();

        for (DataType type : request.getDataTypes()) {
            DataSet raw = DataSet.create(new DataSource.Builder().setDataType(type).setType(DataSource.TYPE_RAW).build());
            for (DataPoint point : pointsIn(start, end)) {
                if (point.getDataType().getName().equals(type.getName())) {
                    raw.add(point);
                }
            }
            dataSets.add(raw);
        }

        if (!request.getAggregates().isEmpty()) {
            long step = request.getBucketDuration(TimeUnit.MILLISECONDS);
            // An aggregate request without bucketing is served here, with the aggregated sets
            // appended after the raw ones, while Fit's request builder refuses aggregation without
            // a bucketing strategy.
            if (step <= 0) {
                for (DataReadRequest.Aggregate aggregate : request.getAggregates()) {
                    dataSets.add(aggregate(aggregate, start, end));
                }
            } else {
                for (long bucketStart = start; bucketStart < end; bucketStart += step) {
                    long bucketEnd = Math.min(bucketStart + step, end);
                    List<DataSet> bucketSets = new ArrayList<>();
                    for (DataReadRequest.Aggregate aggregate : request.getAggregates()) {
                        bucketSets.add(aggregate(aggregate, bucketStart, bucketEnd));
                    }
                    buckets.add(new Bucket(bucketStart, bucketEnd, TimeUnit.MILLISECONDS, bucketSets));
                }
            }
        }
        return PendingResults.immediatePendingResult(new DataReadResult(Status.RESULT_SUCCESS, dataSets, buckets));
    }

    @Override
    public PendingResult<DailyTotalResult> readDailyTotal(GoogleApiClient client, DataType dataType) {
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        long now = System.currentTimeMillis();
        DataReadRequest.Aggregate total = new DataReadRequest.Builder()
                .aggregate(dataType, dataType)
                .build()
                .getAggregates().get(0);
        // The day runs from local midnight in the device's time zone to now, with now + 1 as the
        // exclusive end so that a point starting this millisecond counts. Totals come only from
        // the points inserted here.
        DataSet dataSet = aggregate(total, midnight.getTimeInMillis(), now + 1);
        return PendingResults.immediatePendingResult(new DailyTotalResult(Status.RESULT_SUCCESS, dataSet));
    }

    /** Points whose start time lies in [start, end). */
    private synchronized List<DataPoint> pointsIn(long start, long end) {
        List<DataPoint> result = new ArrayList<>();
        for (DataPoint point : points) {
            long t = point.getStartTime(TimeUnit.MILLISECONDS);
            if (t >= start && t < end) {
                result.add(point);
            }
        }
        return result;
    }

    private static boolean matches(DataReadRequest.Aggregate aggregate, DataPoint point) {
        DataSource wanted = aggregate.inputSource;
        if (wanted == null) {
            return point.getDataType().getName().equals(aggregate.inputType.getName());
        }
        DataSource actual = point.getOriginalDataSource();
        return actual.getDataType().getName().equals(wanted.getDataType().getName())
                && actual.getType() == wanted.getType()
                && (wanted.getAppPackageName() == null || wanted.getAppPackageName().equals(actual.getAppPackageName()))
                && (wanted.getStreamName().isEmpty() || wanted.getStreamName().equals(actual.getStreamName()));
    }

    private DataSet aggregate(DataReadRequest.Aggregate aggregate, long start, long end) {
        List<DataPoint> inputs = new ArrayList<>();
        for (DataPoint point : pointsIn(start, end)) {
            if (matches(aggregate, point)) {
                inputs.add(point);
            }
        }
        DataType output = aggregate.outputType;
        DataSet result = DataSet.create(new DataSource.Builder()
                .setDataType(output)
                .setType(DataSource.TYPE_DERIVED)
                .setAppPackageName("com.google.android.gms")
                .setStreamName("aggregated")
                .build());
        if (inputs.isEmpty()) {
            return result;
        }
        if (output.getName().equals(DataType.AGGREGATE_ACTIVITY_SUMMARY.getName())) {
            Map<Integer, long[]> perActivity = new LinkedHashMap<>();
            for (DataPoint point : inputs) {
                int activity = point.getValue(Field.FIELD_ACTIVITY).asInt();
                long[] durationAndCount = perActivity.get(activity);
                if (durationAndCount == null) {
                    durationAndCount = new long[2];
                    perActivity.put(activity, durationAndCount);
                }
                durationAndCount[0] += point.getEndTime(TimeUnit.MILLISECONDS) - point.getStartTime(TimeUnit.MILLISECONDS);
                durationAndCount[1]++;
            }
            for (Map.Entry<Integer, long[]> entry : perActivity.entrySet()) {
                DataPoint summary = result.createDataPoint().setTimeInterval(start, end, TimeUnit.MILLISECONDS);
                summary.getValue(Field.FIELD_ACTIVITY).setInt(entry.getKey());
                summary.getValue(Field.FIELD_DURATION).setInt((int) entry.getValue()[0]);
                summary.getValue(Field.FIELD_NUM_SEGMENTS).setInt((int) entry.getValue()[1]);
                result.add(summary);
            }
        } else if (output.getName().equals(DataType.AGGREGATE_SPEED_SUMMARY.getName())) {
            float sum = 0f;
            float max = Float.NEGATIVE_INFINITY;
            float min = Float.POSITIVE_INFINITY;
            for (DataPoint point : inputs) {
                float speed = point.getValue(Field.FIELD_SPEED).asFloat();
                sum += speed;
                max = Math.max(max, speed);
                min = Math.min(min, speed);
            }
            DataPoint summary = result.createDataPoint().setTimeInterval(start, end, TimeUnit.MILLISECONDS);
            summary.getValue(Field.FIELD_AVERAGE).setFloat(sum / inputs.size());
            summary.getValue(Field.FIELD_MAX).setFloat(max);
            summary.getValue(Field.FIELD_MIN).setFloat(min);
            result.add(summary);
        } else {
            DataPoint total = result.createDataPoint().setTimeInterval(start, end, TimeUnit.MILLISECONDS);
            for (Field field : output.getFields()) {
                double sum = 0d;
                for (DataPoint point : inputs) {
                    sum += field.getFormat() == Field.FORMAT_INT32
                            ? point.getValue(field).asInt() : point.getValue(field).asFloat();
                }
                if (field.getFormat() == Field.FORMAT_INT32) {
                    total.getValue(field).setInt((int) sum);
                } else {
                    total.getValue(field).setFloat((float) sum);
                }
            }
            result.add(total);
        }
        return result;
    }
}
