/*
 * Reads daily aggregates of steps, distance, calories, activity duration and speed between two
 * yyyy-MM-dd dates. It reports one StepsData per valid day through onBulkStepsReceived. The
 * isXiaomiConnected flag chooses the steps source: raw data from one app package, or the derived
 * estimated_steps stream. doInBackground blocks up to one minute on the read. onPostExecute walks
 * each daily bucket and makes one StepsData, which showDataSet fills from every non-empty data set
 * in that bucket. The entry joins stepsList only when its date passes the 730-day check. Null,
 * bucketless or all-invalid results report an error.
 */
package fitness;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResult;

import dashboard.MainActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import model.Steps;

import utilities.CalendarUtility;

public class FetchFitHistorySteps extends AsyncTask {

    /**
     * Holds one entry per bucket whose step data has a date within range. It is rebuilt on each
     * onPostExecute.
     */
    public ArrayList<Steps.StepsData> stepsList;
    public GoogleApiClient mClient;
    public OnStepsFetchComplete onStepsFetchComplete;
    /**
     * Chooses the raw package source over the derived estimated stream when building the steps
     * aggregate.
     */
    public boolean isXiaomiConnected;

    public FetchFitHistorySteps(Context context, GoogleApiClient mClient, boolean isXiaomiConnected){
        this.mClient = mClient;
        onStepsFetchComplete = (OnStepsFetchComplete) context;
        this.isXiaomiConnected = isXiaomiConnected;
    }

    /**
     * Returns null when either date fails to parse, since the -9999 markers are then left in place
     * and no request is made.
     */
    private DataReadResult getHistorySteps(String start, String end) {
        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        Date sDate, eDate;
        long startT = -9999;
        long endT = -9999;
        PendingResult<DataReadResult> pendingResult;
        DataReadResult readResult = null;
        DataSource dataSourceSteps;

        try {
            sDate = sdf.parse(start);
            eDate = sdf.parse(end);
            startT = sDate.getTime();
            endT = eDate.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // -9999 marks a date that did not parse; only when both parsed is the request built.
        if (startT != -9999 && endT != -9999) {

            //if xiaomi is connected to google fit
            if (isXiaomiConnected){
                // With the flag set, steps come from raw data written by the named package instead
                // of the derived estimated stream.
                dataSourceSteps = new DataSource.Builder()
                        .setDataType(DataType.TYPE_STEP_COUNT_DELTA)
                        .setType(DataSource.TYPE_RAW)
                        .setAppPackageName("com.xiaomi.hm.health")
                        .build();
            } else {
                dataSourceSteps = new DataSource.Builder()
                        .setDataType(DataType.TYPE_STEP_COUNT_DELTA)
                        .setType(DataSource.TYPE_DERIVED)
                        .setStreamName("estimated_steps")
                        .setAppPackageName("com.google.android.gms")
                        .build();
            }


            //daily buckets of steps, distance, calories, activity summary and speed
            DataReadRequest readRequest = new DataReadRequest.Builder()
                    .aggregate(dataSourceSteps, DataType.TYPE_STEP_COUNT_DELTA)
                    .aggregate(DataType.TYPE_DISTANCE_DELTA, DataType.AGGREGATE_DISTANCE_DELTA)
                    .aggregate(DataType.TYPE_CALORIES_EXPENDED, DataType.AGGREGATE_CALORIES_EXPENDED)
                    .aggregate(DataType.TYPE_ACTIVITY_SEGMENT, DataType.AGGREGATE_ACTIVITY_SUMMARY)
                    .aggregate(DataType.TYPE_SPEED, DataType.AGGREGATE_SPEED_SUMMARY)
                    .bucketByTime(1, TimeUnit.DAYS)
                    .setTimeRange(startT, endT, TimeUnit.MILLISECONDS)
                    .build();

            pendingResult = Fitness.HistoryApi.readData(mClient, readRequest);
            // Waits at most one minute on this background thread. Any result whose bucket list is
            // empty is reported as an error in onPostExecute.
            readResult = pendingResult.await(1, TimeUnit.MINUTES);
        }

        return readResult;
    }


    //accepts only yyyy-MM-dd dates within 730 days of today
    private boolean isValidateDateFormat(String dateFormat) {

        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        CalendarUtility calendarUtility = new CalendarUtility();
        Date d1 = null;
        Date d2 = null;
        long diff = 0;
        long days = 0;
        boolean valid = false;

        // A string not shaped like yyyy-MM-dd returns false without being parsed.
        if (dateFormat.matches("([0-9]{4})-([0-9]{2})-([0-9]{2})")) {

            try {
                d1 = sdf.parse(calendarUtility.getCurrentDate());
                d1 = calendarUtility.getZeroTimeForDate(d1);
                d2 = sdf.parse(dateFormat);
                d2 = calendarUtility.getZeroTimeForDate(d2);
            } catch (ParseException ex) {
                ex.printStackTrace();
            }

            //1 day = 24 x 60 x 60 x 1000 = 86,400,000 milliseconds
            diff = d1.getTime() - d2.getTime();
            // 24 * 60 * 60 * 1000 is 86,400,000, which fits in an int. Integer division drops the
            // remainder, so 730 days and 23 hours still yields 730 and passes.
            days = diff / (24 * 60 * 60 * 1000);
            // The absolute value lets dates in the future count as well: 730 days ahead passes,
            // 731 days either way fails.
            days = Math.abs(days);

            if(Math.abs(days) <= 730 ){
                valid = true;
            }
        }

        return valid;
    }


    /**
     * Dispatches on the data set's type name. The steps set sets the date and count and appends
     * stepsData; the calories, distance and activity sets write into the same object. The list
     * holds a reference, so values written after the append still appear in that entry.
     */
    private void showDataSet(@NonNull DataSet dataSet, Steps.StepsData stepsData) {

        if (dataSet.getDataPoints().size() > 0) {

            for (DataPoint dp : dataSet.getDataPoints()) {
                for (Field field : dp.getDataType().getFields()) {

                    if (dataSet.getDataType().getName().equals("com.google.step_count.delta")) {

                        // A bucket with an out-of-range date is skipped; the error callback is
                        // sent only when no bucket is valid.
                        if (isValidateDateFormat(MainActivity.yyyyMMdd.format(new Date(dp.getStartTime(TimeUnit.MILLISECONDS))))) {
                            stepsData.setStart_time(MainActivity.yyyyMMdd.format(new Date(dp.getStartTime(TimeUnit.MILLISECONDS))));
                            // The step value is stored as its string form.
                            stepsData.setSteps(dp.getValue(field).toString());

                            //note: the same bucket object also receives calories, distance and duration
                            stepsList.add(stepsData);
                        }

                    }

                    if (dataSet.getDataType().getName().equals("com.google.calories.expended")) {
                        // The float is truncated, so 152.8 calories is stored as 152.
                        stepsData.setTotal_calories((int) dp.getValue(Field.FIELD_CALORIES).asFloat());
                    }

                    if (dataSet.getDataType().getName().equals("com.google.distance.delta")) {
                        // The distance float is truncated the same way, so 1234.9 becomes 1234.
                        stepsData.setTotal_distance((int) dp.getValue(Field.FIELD_DISTANCE).asFloat());
                    }

                    if (dataSet.getDataType().getName().equals("com.google.activity.summary") && field.equals(Field.FIELD_DURATION)) {
                        // Each activity's duration arrives in milliseconds and is added in whole
                        // minutes, e.g. 150000 adds 2, so the day keeps the total of its activities.
                        stepsData.setDuration(stepsData.getDuration() + dp.getValue(Field.FIELD_DURATION).asInt()/60000);
                    }
                }
            }
        }
    }


    @Nullable
    @Override
    public Object doInBackground(Object[] params) {
        // params[0] is the start and params[1] the end date, both as yyyy-MM-dd strings.
        String startD = (String) params[0];
        String endD = (String) params[1];
        return getHistorySteps(startD, endD);
    }

    @Override
    public void onPostExecute(@Nullable Object o) {
        DataReadResult result = (DataReadResult) o;
        super.onPostExecute(result);

        // A null result, or one with no buckets, is reported as an error.
        if (result == null || result.getBuckets().isEmpty()) {
            onStepsFetchComplete.onBulkStepsReceived(null, true);
            return;
        }

        if (result != null){
            // Created only after the early return, so a run with no buckets leaves stepsList as it
            // was.
            stepsList = new ArrayList<>();

            if (result.getBuckets().size() > 0) {
                for (Bucket bucket : result.getBuckets()) {

                    List<DataSet> dataSets = bucket.getDataSets();
                    // A new object per bucket keeps each day's steps, calories, distance and
                    // duration apart.
                    Steps.StepsData stepsData = new Steps().new StepsData();

                    for (DataSet dataSet : dataSets) {

                        // Empty data sets are skipped, so a day with no calorie points leaves
                        // total_calories unset on its entry.
                        if (!dataSet.getDataPoints().isEmpty()) {

                            if (dataSet.getDataPoints().size() > 0 ) {
                                showDataSet(dataSet, stepsData);
                            }

                        }

                    }
                }

                // Buckets can exist yet hold no step data or only out-of-range dates; that case is
                // still reported as an error.
                if(stepsList.size() > 0) {
                    Steps stepsBody = new Steps();
                    stepsBody.setStepsList(stepsList);
                    onStepsFetchComplete.onBulkStepsReceived(stepsBody, false);
                } else {
                    onStepsFetchComplete.onBulkStepsReceived(null, true);
                }

            }
        }
    }
}
