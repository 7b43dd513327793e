/*
 * Reads step data from the Samsung Health store and hands it to an OnStepsFetchComplete callback.
 * For today, a read request sums every step_count record's "count" from local midnight to now,
 * then reports the total. For a date range, an aggregate request groups records per day and
 * summing steps, calorie and distance and averaging speed; each day becomes a Steps.StepsData row. Both
 * requests answer asynchronously through the listener fields. A data observer registered by start
 * or startFetchingHistorySteps re-reads today's count whenever step data changes, until stop
 * removes it.
 */
package fitness;

import android.content.Context;
import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import application.MyApplication;

import com.samsung.android.sdk.healthdata.HealthDataObserver;
import com.samsung.android.sdk.healthdata.HealthDataResolver;
import com.samsung.android.sdk.healthdata.HealthDataStore;
import com.samsung.android.sdk.healthdata.HealthResultHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import model.Steps;

import utils.SharedDatabase;

public class FetchSHealthSteps {

    /**
     * Store passed to every resolver and to observer add and remove, so it must already be
     * connected before start or startFetchingHistorySteps is called.
     */
    public final HealthDataStore mStore;
    public Context mContext;
    public OnStepsFetchComplete onStepsFetchComplete;
    /**
     * Parses the plain "yyyy-MM-dd" range strings given to startFetchingHistorySteps.
     */
    public SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

    /**
     * The context must implement OnStepsFetchComplete, because the cast throws ClassCastException
     * otherwise; every result is reported back to it.
     */
    public FetchSHealthSteps(Context mContext, HealthDataStore store) {
        mStore = store;
        this.mContext = mContext;
        onStepsFetchComplete = (OnStepsFetchComplete) mContext;
    }

    /**
     * Turns the daily aggregate cursor into a Steps list, reading the alias columns that
     * readHistoryStepCount assigns to each aggregate (SUM, or AVG for speed) and to the daily
     * time group.
     */
    @Nullable
    public final HealthResultHolder.ResultListener<HealthDataResolver.AggregateResult> historyListener = new HealthResultHolder.ResultListener<HealthDataResolver.AggregateResult>() {
        @Override
        public void onResult(HealthDataResolver.AggregateResult aggregateResult) {
            ArrayList<Steps.StepsData> stepsDataList = new ArrayList<>();
            Cursor c = null;
            try {
                c = aggregateResult.getResultCursor();
                if (c != null) {
                    while (c.moveToNext()) {
                        Steps.StepsData stepsData = new Steps().new StepsData();

                        //GET VALUE
                        String date = c.getString(c.getColumnIndex("date"));
                        // Each row is one day, and its values are the sums (the average for
                        // speed) of all step_count records grouped into that day.
                        int steps = c.getInt(c.getColumnIndex("steps"));
                        int calorie = c.getInt(c.getColumnIndex("calorie"));
                        float distanceFloat = c.getFloat(c.getColumnIndex("distance"));
                        float speedSam = c.getFloat(c.getColumnIndex("speed"));
                        double speed = speedSam;

                        //TRANSFER DATA
                        double distance = distanceFloat;

                        //CALCULATE DISTANCE WITH 2 DECIMALS
                        distance = distance * 100;
                        // Rounds to two decimals by scaling: 1234.567 becomes 123456.7, rounds to
                        // 123457, then divides back to 1234.57.
                        distance = Math.round(distance);
                        distance = distance / 100;

                        //Calculate duration from distance and speed to 2 decimals
                        double duration = speed > 0 ? (distance / speed / 60) * 100 : 0;
                        // Duration is distance over speed divided by 60, rounded to two decimals
                        // the same way: distance 1200 and speed 2 give 10, then 1000 after
                        // scaling, then 10.0.
                        duration = Math.round(duration);
                        duration = (duration) / 100;

                        stepsData.setStart_time(date);
                        stepsData.setSteps(String.valueOf(steps));

                        stepsData.setTotal_calories(calorie);
                        stepsData.setTotal_distance((int) distance);
                        stepsData.setDuration((int) duration);
                        stepsDataList.add(stepsData);
                    }
                }
            } finally {
                // Closing in finally releases the cursor even if a column read throws.
                if (c != null) {
                    c.close();
                }
            }
            // An empty or missing cursor is reported as null data with isEmpty true, so the
            // callback always receives exactly one call per aggregate result.
            if (stepsDataList.size() > 0) {
                Steps steps = new Steps();
                steps.setStepsList(stepsDataList);
                onStepsFetchComplete.onBulkStepsReceived(steps, false);
            } else {

                onStepsFetchComplete.onBulkStepsReceived(null, true);
            }
        }
    };

    /**
     * Adds up the "count" property of every record in today's read result to get the total.
     */
    @Nullable
    public final HealthResultHolder.ResultListener<HealthDataResolver.ReadResult> mListener = new HealthResultHolder.ResultListener<HealthDataResolver.ReadResult>() {
        @Override
        public void onResult(@NonNull HealthDataResolver.ReadResult readResult) {
            Cursor c = null;
            int count = 0;
            try {
                c = readResult.getResultCursor();
                if (c != null) {
                    while (c.moveToNext()) {
                        count += c.getInt(c.getColumnIndex("count"));
                    }
                }
            } finally {
                if (c != null) {
                    c.close();
                }
            }
            // Reports today's total only when no tracker is flagged as connected and Samsung
            // Health is enabled; if the count is positive but this check fails, no callback is
            // made at all.
            boolean isTrackerConnected = SharedDatabase.getInstance(mContext).getPreferenceValue("has_connected_tracker", false);
            boolean isShealthDevice = MyApplication.getInstance().isShealthEnabled();

            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ssZ", Locale.ENGLISH);
            if (count > 0) {
                HashMap<String, Object> todayStepsMap = new HashMap<>();
                todayStepsMap.put("steps", String.valueOf(count));
                // The start_time value is the current moment, formatted with the zone offset, not
                // the start of the day.
                todayStepsMap.put("start_time", dateFormat.format(new Date()));
                if (!isTrackerConnected && isShealthDevice) {
                    if (onStepsFetchComplete != null) {
                        onStepsFetchComplete.onDailyStepsReceived(todayStepsMap, false);
                    }
                }
            } else {
                // A zero total is reported as empty whatever the tracker or Samsung Health
                // settings are.
                if (onStepsFetchComplete != null) {
                    onStepsFetchComplete.onDailyStepsReceived(null, true);
                }
            }
        }
    };

    /**
     * Has no handler, and re-reads today's total on every change to step_count data for as long as
     * it stays registered.
     */
    @Nullable
    public final HealthDataObserver mObserver = new HealthDataObserver(null) {
        @Override
        public void onChange(String ss) {
            FetchSHealthSteps.refreshTodaySteps(FetchSHealthSteps.this);
        }
    };


    /**
     * Static entry point that lets the observer trigger the private read on the given instance.
     */
    public static void refreshTodaySteps(FetchSHealthSteps steps) {
        steps.readTodayStepCount();
    }

    /**
     * Returns local midnight in the default time zone, by clearing every field below the day.
     */
    private long getStartTimeOfToday() {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);

        return today.getTimeInMillis();
    }

    /**
     * Both dates are parsed before either field is set, so a parse failure in either one leaves
     * both times at 0.
     */
    private void readHistoryStepCount(String start, String end) {
        HealthDataResolver resolver = new HealthDataResolver(mStore, null);

        long startTime = 0;
        long endTime = 0;

        try {
            Date startD = sdf.parse(start);
            Date endD = sdf.parse(end);
            startTime = startD.getTime();
            endTime = endD.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Set time range filter
        HealthDataResolver.Filter startTimeFilter = HealthDataResolver.Filter.greaterThanEquals("start_time", startTime);
        // The end date parses to midnight at its start, and the strict lessThan on end_time keeps
        // records ending on that day out of the range.
        HealthDataResolver.Filter endTimeFilter = HealthDataResolver.Filter.lessThan("end_time", endTime);
        HealthDataResolver.Filter timeFilter = HealthDataResolver.Filter.and(startTimeFilter, endTimeFilter);
        // Groups the aggregated values by day on end_time, adjusted by each record's time_offset, and
        // exposes them as the columns that historyListener reads.
        HealthDataResolver.AggregateRequest request = new HealthDataResolver.AggregateRequest.Builder()
                .setDataType("com.samsung.health.step_count")
                .setFilter(timeFilter)
                .addFunction(HealthDataResolver.AggregateRequest.AggregateFunction.SUM, "count", "steps")
                .addFunction(HealthDataResolver.AggregateRequest.AggregateFunction.SUM, "calorie", "calorie")
                .addFunction(HealthDataResolver.AggregateRequest.AggregateFunction.SUM, "distance", "distance")
                .addFunction(HealthDataResolver.AggregateRequest.AggregateFunction.AVG, "speed", "speed")
                .setTimeGroup(HealthDataResolver.AggregateRequest.TimeGroupUnit.DAILY, 1, "time_offset", "end_time", "date")
                .build();
        // A failure while sending the request is logged to the server, and no callback is made for
        // it.
        try {
            resolver.aggregate(request).setResultListener(historyListener);
        } catch (Exception e) {
            MyApplication.getInstance().sendLogsToServer("Exception : while getting history steps from S-Health " + e.getLocalizedMessage());
        }
    }

    private void readTodayStepCount() {
        HealthDataResolver resolver = new HealthDataResolver(mStore, null);
        long startTime = getStartTimeOfToday();
        long endTime = System.currentTimeMillis();
        // Both bounds test start_time, so a record that began before midnight is left out even if
        // it ended today.
        HealthDataResolver.Filter filter = HealthDataResolver.Filter.and(
                HealthDataResolver.Filter.greaterThanEquals("start_time", startTime),
                HealthDataResolver.Filter.lessThanEquals("start_time", endTime));
        HealthDataResolver.ReadRequest request = new HealthDataResolver.ReadRequest.Builder().
                setDataType("com.samsung.health.step_count").
                setProperties(new String[]{"count"}).
                setFilter(filter).build();

        try {
            resolver.read(request).setResultListener(mListener);
        } catch (Exception e) {
            MyApplication.getInstance().sendLogsToServer("Exception : while getting daily steps from S-Health " + e.getLocalizedMessage());
        }
    }

    /**
     * Registers the observer before the first read so that later changes also refresh today's
     * total.
     */
    public void start() {
        HealthDataObserver.addObserver(mStore, "com.samsung.health.step_count", mObserver);
        readTodayStepCount();
    }

    /**
     * Also registers the today observer, so changes to step data after this call arrive through
     * onDailyStepsReceived, not as history.
     */
    public void startFetchingHistorySteps(String start, String end) {
        HealthDataObserver.addObserver(mStore, "com.samsung.health.step_count", mObserver);
        readHistoryStepCount(start, end);
    }

    /**
     * Stops observer-driven refreshes; requests already sent can still deliver results to the
     * listeners.
     */
    public void stop() {
        HealthDataObserver.removeObserver(mStore, mObserver);
    }

}
