/*
 * Reads step data from the health data SDK store passed in. start registers a change observer and
 * reads today's step records from local midnight to now, and every change notification triggers
 * that read again. startFetchingHistorySteps registers the same observer and requests per-day sums
 * of steps, calories and distance and the average speed for a date range, which historyListener
 * turns into JSON objects. Results arrive asynchronously through the listener fields. stop
 * unregisters the observer and should be paired with either start method.
 */
package activity;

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
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StepCountReporter {

    /**
     * Every resolver and the observer registration use this store. It is never replaced after
     * construction.
     */
    public final HealthDataStore mStore;
    /**
     * Parses the yyyy-MM-dd dates given to readHistoryStepCount into midnight of that day in the
     * default time zone.
     */
    @NonNull
    public SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    /**
     * Holds the start date of the latest history request.
     */
    public String previous;

    /**
     * Listener collecting the daily step history
     */
    @Nullable
    public final HealthResultHolder.ResultListener<HealthDataResolver.AggregateResult> historyListener = new HealthResultHolder.ResultListener<HealthDataResolver.AggregateResult>() {
        // Walks the aggregate cursor, one row per day, and builds one JSON object per row from the
        // aliased sums. A JSONException skips only that row. The cursor is closed in finally, even
        // if reading throws.
        @Override
        public void onResult(HealthDataResolver.AggregateResult result) {
            Cursor c = null;
            JSONArray jsonArray = new JSONArray();
            try {
                c = result.getResultCursor();
                if (c != null) {
                    while (c.moveToNext()) {
                        JSONObject jsonObject = new JSONObject();
                        // The column names here are the aliases given in the aggregate request, so
                        // renaming an alias there breaks these lookups.
                        String date = c.getString(c.getColumnIndex("date"));
                        int steps = c.getInt(c.getColumnIndex("steps"));
                        int totalCalories = c.getInt(c.getColumnIndex("calorie"));
                        double distance = c.getFloat(c.getColumnIndex("distance"));
                        double speed = c.getFloat(c.getColumnIndex("speed"));
                        try {
                            jsonObject.put("start_time", date);
                            jsonObject.put("steps", steps);
                            jsonObject.put("total_calories", totalCalories);
                            // Rounds the distance to two decimals. Example: 3.14159 becomes 3.14.
                            jsonObject.put("total_distance", Math.round(distance * 100.0) / 100.0);
                            // Duration is distance divided by speed, divided by 60, rounded to two
                            // decimals, or 0 when there is no speed. Example: distance 1200 and speed
                            // 2 give 1200 / 2 / 60 = 10.0.
                            jsonObject.put("duration", speed > 0 ? (Math.round(((distance / speed / 60.0) * 100))) / 100.0 : 0);
                            jsonArray.put(jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } finally {
                // The cursor must be closed on every path, including when the cursor loop throws.
                if (c != null) {
                    c.close();
                }
            }
        }

    };

    /**
     * Reads the count column of each of today's step records. The cursor is always closed in
     * finally.
     */
    @Nullable
    public final HealthResultHolder.ResultListener<HealthDataResolver.ReadResult> mListener = new HealthResultHolder.ResultListener<HealthDataResolver.ReadResult>() {
        @Override
        public void onResult(@NonNull HealthDataResolver.ReadResult result) {
            Cursor c = null;
            try {
                c = result.getResultCursor();
                if (c != null) {
                    while (c.moveToNext()) {
                        c.getInt(c.getColumnIndex("count"));
                    }
                }
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
    };
    /**
     * Observer to notifying change in steps
     */
    @Nullable
    public final HealthDataObserver mObserver = new HealthDataObserver(null) {
        // Every change to step data re-runs today's read, even when the observer was registered
        // for a history request.
        @Override
        public void onChange(String s) {
            readTodayStepCount();
        }
    };
    public Context mContext;


    public StepCountReporter(Context context, HealthDataStore store) {
        mStore = store;
        mContext = context;
    }

    /**
     * Returns the current day's midnight in the device's default time zone, in epoch milliseconds.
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
     * Dates must be in yyyy-MM-dd form. If either fails to parse, the exception is printed and
     * both times stay 0.
     */
    private void readHistoryStepCount(String startDate, String endDate) {
        HealthDataResolver resolver = new HealthDataResolver(mStore, null);
        long startTime = 0;
        long endTime = 0;
        HealthDataResolver.Filter filter;
        // Stored before parsing, so it keeps the start date even when parsing fails.
        previous = startDate;
        try {
            Date date = sdf.parse(startDate);
            Date date2 = sdf.parse(endDate);
            endTime = date2.getTime();
            startTime = date.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The applied filter keeps records whose start_time is at or after midnight at the start
        // of startDate and whose end_time falls before midnight at the start of endDate.
        HealthDataResolver.Filter f1 = HealthDataResolver.Filter.greaterThanEquals("start_time", startTime);
        HealthDataResolver.Filter f2 = HealthDataResolver.Filter.lessThan("end_time", endTime);
        filter = HealthDataResolver.Filter.and(f1, f2);
        // Sums count, calorie and distance and averages speed under the aliases the history
        // listener reads. The values are grouped into one-day buckets by end_time adjusted with
        // time_offset, and the bucket label is exposed as date.
        HealthDataResolver.AggregateRequest request = new HealthDataResolver.AggregateRequest.Builder()
                .setDataType("com.samsung.health.step_count")
                .setFilter(filter)
                .addFunction(HealthDataResolver.AggregateRequest.AggregateFunction.SUM, "count", "steps")
                .addFunction(HealthDataResolver.AggregateRequest.AggregateFunction.SUM, "calorie", "calorie")
                .addFunction(HealthDataResolver.AggregateRequest.AggregateFunction.SUM, "distance", "distance")
                .addFunction(HealthDataResolver.AggregateRequest.AggregateFunction.AVG, "speed", "speed")
                .setTimeGroup(HealthDataResolver.AggregateRequest.TimeGroupUnit.DAILY, 1, "time_offset", "end_time", "date")
                .build();
        try {
            // The result is delivered asynchronously to historyListener. A synchronous failure is
            // sent to the server log and not rethrown.
            resolver.aggregate(request).setResultListener(historyListener);
        } catch (Exception e) {
            MyApplication.getInstance().sendLogsToServer("Exception : while getting history steps from S-Health " + e.getLocalizedMessage());
        }
    }

    /**
     * This method builds the filter for today's steps and reads them from Samsung Health.
     */
    private void readTodayStepCount() {

        // A fresh resolver is built per read. The null argument is passed as the resolver's
        // handler.
        HealthDataResolver resolver = new HealthDataResolver(mStore, null);
        // Set time range from start time of today to the current time

        long startTime = getStartTimeOfToday();
        long endTime = System.currentTimeMillis();

        // Both bounds are inclusive and both apply to start_time, covering records that began
        // between midnight and now.
        HealthDataResolver.Filter filter = HealthDataResolver.Filter.and(HealthDataResolver.Filter.greaterThanEquals("start_time", startTime),
                HealthDataResolver.Filter.lessThanEquals("start_time", endTime));

        HealthDataResolver.ReadRequest request = new HealthDataResolver.ReadRequest.Builder()
                .setDataType("com.samsung.health.step_count")
                .setProperties(new String[]{"count"})
                .setFilter(filter)
                .build();
        try {
            // Results go to mListener asynchronously. Synchronous exceptions are logged to the
            // server instead of propagating.
            resolver.read(request).setResultListener(mListener);
        } catch (Exception e) {
            MyApplication.getInstance().sendLogsToServer("Exception : while getting daily steps from S-Health " + e.getLocalizedMessage());
        }
    }

    /**
     * The observer is registered before the first read, so later step changes also trigger
     * readTodayStepCount.
     */
    public void start() {
        // Register the observer to observe changes of step count and get today step count
        HealthDataObserver.addObserver(mStore, "com.samsung.health.step_count", mObserver);
        readTodayStepCount();
    }

    /**
     * Registers the same observer as start, so later changes re-read today's steps, not the
     * history range.
     */
    public void startFetchingHistorySteps(String fromDate, String toDate) {
        // Register the observer to observe changes of step count and get step count history
        HealthDataObserver.addObserver(mStore, "com.samsung.health.step_count", mObserver);
        readHistoryStepCount(fromDate, toDate);
    }

    /**
     * Unregisters the shared observer. Requests already in flight still deliver to their
     * listeners.
     */
    public void stop() {
        HealthDataObserver.removeObserver(mStore, mObserver);
    }
}
