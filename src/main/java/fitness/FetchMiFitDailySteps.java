/*
 * Reads today's steps from raw data of one app package as a single one-day aggregate and reports
 * them through onDailyStepsReceived. doInBackground takes the start date from
 * GeneralHelpers.formatNow(sdf) and the end as one calendar day later. It then blocks up to one
 * minute on the read. onPostExecute sends each non-empty data set to showDataSet, which builds a
 * map of the step value and the current time. Empty data sets, a null result or a result without
 * buckets each send onDailyStepsReceived(null, true).
 */
package fitness;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import application.MyApplication;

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
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import unnamed.GeneralHelpers;

/**
 * This fetches daily step count for mifit from google fit
 */

public class FetchMiFitDailySteps extends AsyncTask {

    public GoogleApiClient mClient;
    public OnStepsFetchComplete onStepsFetchComplete;
    /**
     * Shared by getHistorySteps and getNextDate, so both read and write dates in the same
     * yyyy-MM-dd pattern.
     */
    @SuppressLint("SimpleDateFormat")
    public SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

    public FetchMiFitDailySteps(Context context, GoogleApiClient mClient){
        this.mClient = mClient;
        onStepsFetchComplete = (OnStepsFetchComplete) context;
    }

    @Nullable
    public DataReadResult fetchHistory(){
        return getHistorySteps();
    }

    /**
     * If getNextDate returns an empty string, parsing it throws. The -9999 markers then stay and
     * null is returned.
     */
    private DataReadResult getHistorySteps() {
        String start, end;
        start = GeneralHelpers.formatNow(sdf);
        // The range runs from midnight of today to midnight of tomorrow, so one-day bucketing
        // yields a single bucket.
        end = getNextDate(start);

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

        if (startT != -9999 && endT != -9999) {

            //raw step data written by the Mi Fit app
            dataSourceSteps = new DataSource.Builder()
                    .setDataType(DataType.TYPE_STEP_COUNT_DELTA)
                    .setType(DataSource.TYPE_RAW)
                    .setAppPackageName("com.xiaomi.hm.health")
                    .build();

            //one daily bucket of steps for today
            DataReadRequest readRequest = new DataReadRequest.Builder()
                    .aggregate(dataSourceSteps, DataType.TYPE_STEP_COUNT_DELTA)
                    .bucketByTime(1, TimeUnit.DAYS)
                    .setTimeRange(startT, endT, TimeUnit.MILLISECONDS)
                    .build();

            pendingResult = Fitness.HistoryApi.readData(mClient, readRequest);
            // Waits at most one minute on the background thread; null is returned only when the
            // dates failed to parse.
            readResult = pendingResult.await(1, TimeUnit.MINUTES);
        }

        return readResult;
    }


    /**
     * Adds one calendar day through Calendar, so month and year ends roll over: the last day of a
     * month gives the first of the next. Returns an empty string when the input does not parse.
     */
    private String getNextDate(String inputDate) {
        String outputDate = "";

        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(sdf.parse(inputDate));
            calendar.add(Calendar.DATE, +1);
            outputDate = sdf.format(calendar.getTime());

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return outputDate;
    }



    private void showDataSet(@NonNull DataSet dataSet) {
        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ssZ", Locale.ENGLISH);
        HashMap<String, Object> data = null;

        if (dataSet.getDataPoints().size() > 0) {
            for (DataPoint dp : dataSet.getDataPoints()) {
                for (Field field : dp.getDataType().getFields()) {
                    // Each field gets a new map, so the last field of the last point wins; for the
                    // step type that is the single steps value.
                    data = new HashMap<>();

                    data.put("steps", ""+ dp.getValue(field));
                    // start_time is the device's current time with zone offset, not the bucket's
                    // time.
                    data.put("start_time", dateFormat.format(new Date()));
                }
            }

            // If no point had a field, data stays null and no callback is sent at all.
            if (data != null){
                onStepsFetchComplete.onDailyStepsReceived(data, false);
            }

        } else {
            onStepsFetchComplete.onDailyStepsReceived(null, true);
            // Marks today as the last posted date even though no steps were sent.
            MyApplication.getInstance().setLastStepsPostedDate(MainActivity.yyyyMMdd.format(new Date()));
        }
    }




    @Override
    @Nullable
    public Object doInBackground(Object[] params) {
        return fetchHistory();
    }

    @Override
    public void onPostExecute(@Nullable Object o) {
        DataReadResult result = (DataReadResult) o;
        super.onPostExecute(result);

        // A null result comes from unparseable dates; no buckets means the read returned nothing
        // for today.
        if (result != null && !result.getBuckets().isEmpty()){

            if (result.getBuckets().size() > 0) {
                for (Bucket bucket : result.getBuckets()) {

                    List<DataSet> dataSets = bucket.getDataSets();

                    for (DataSet dataSet : dataSets) {

                        if (!dataSet.getDataPoints().isEmpty()) {

                            if (dataSet.getDataPoints().size() > 0 ) {
                                showDataSet(dataSet);
                            }
                        } else if (dataSet.getDataPoints().size() == 0){
                            // Each empty data set sends its own error callback, so a caller may
                            // receive it more than once if a bucket holds several empty sets.
                            onStepsFetchComplete.onDailyStepsReceived(null, true);
                        }

                    }
                }

            }
        } else {
            // Covers both a null result and one with no buckets.
            onStepsFetchComplete.onDailyStepsReceived(null, true);
        }
    }
}
