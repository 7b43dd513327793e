/*
 * Reads step-count history between two yyyy-MM-dd dates passed to execute. It keeps only points
 * from the user_input stream with a positive count and reports them through onFakeStepsReceived.
 * doInBackground parses the dates and blocks on readData with no timeout. Any exception, including
 * an unparseable date, is logged and gives a null data set. onPostExecute resets stepsList and
 * fills it through showDataSetForFakeSteps. It reports an error (null, true) when the set is null
 * or no point qualifies.
 */
package fitness;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResult;

import dashboard.MainActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import model.Steps;

/**
 * Fake steps in terms of the fitness module are the steps
 * entered manually by the user (the "user_input" stream)
 */

public class FetchFitFakeSteps extends AsyncTask {

    /**
     * Null until onPostExecute creates it. showDataSetForFakeSteps appends to it, so the reset has
     * to come first.
     */
    public ArrayList<Steps.StepsData> stepsList;
    /**
     * Both range strings are parsed at midnight in the device's time zone. A range from day D to
     * day D+2 covers days D and D+1 only.
     */
    @SuppressLint("SimpleDateFormat")
    public SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    public GoogleApiClient mClient;
    public OnStepsFetchComplete onStepsFetchComplete;

    public FetchFitFakeSteps(Context context, GoogleApiClient mClient){
        this.mClient = mClient;
        onStepsFetchComplete = (OnStepsFetchComplete) context;
    }

    /**
     * Returns null when parsing or the read throws, because the catch leaves dataSet at its
     * initial value.
     */
    private DataSet getFakeStepsDataSet(final String startDate, final String endDate) {
        DataSet dataSet = null;
        Date sDate, eDate;
        long start = 0;
        long end = 0;
        DataReadRequest readRequest = null;

        try{
            sDate = simpleDateFormat.parse(startDate);
            eDate = simpleDateFormat.parse(endDate);
            start = sDate.getTime();
            end = eDate.getTime();

            readRequest = new DataReadRequest.Builder()
                    .read(DataType.TYPE_STEP_COUNT_DELTA)
                    .setTimeRange(start, end, TimeUnit.MILLISECONDS)
                    .build();


            // await() has no timeout here, so this background thread waits until the service
            // answers.
            DataReadResult dataReadResult = Fitness.HistoryApi.readData(mClient, readRequest).await();
            dataSet = dataReadResult.getDataSet(DataType.TYPE_STEP_COUNT_DELTA);

        }catch (Exception e){
            Crashlytics.log("Something went wrong while fetching fake steps");
            Crashlytics.logException(e);
            e.printStackTrace();
        }
        return dataSet;
    }

    private void showDataSetForFakeSteps(DataSet dataSet) {
        Steps.StepsData stepsData;

        for (DataPoint dp : dataSet.getDataPoints()) {
            // The point's end time, not its start, becomes the stored start_time.
            long startTime = dp.getEndTime(TimeUnit.MILLISECONDS);
            Date date = new Date(startTime);
            String streamName = dp.getOriginalDataSource().getStreamName();

            for(Field field : dp.getDataType().getFields()) {

                //only manually entered steps come under user_input

                if(field.getName().contains("steps")) {
                    if(streamName.equalsIgnoreCase("user_input")){
                        stepsData = new Steps().new StepsData();
                        stepsData.setStart_time(MainActivity.formatter_t_z.format(date));
                        stepsData.setSteps(dp.getValue(field).toString());

                        // The entry is built before this check, but a count of zero or less is
                        // never added to the list.
                        if(dp.getValue(field).asInt() > 0) {
                            stepsList.add(stepsData);
                        }
                    }
                }
            }
        }
    }


    @Override
    public Object doInBackground(Object[] params) {
        // params[0] is the start date and params[1] the end date. Fewer than two parameters throw
        // ArrayIndexOutOfBoundsException on the background thread.
        String startD = (String) params[0];
        String endD = (String) params[1];
        return getFakeStepsDataSet(startD, endD);
    }


    @Override
    public void onPostExecute(Object o) {
        DataSet dataSet = (DataSet) o;
        super.onPostExecute(dataSet);

        // A fresh list per run means the result never carries entries from an earlier execution.
        stepsList = new ArrayList<>();

        // A null set here means parsing or reading failed in doInBackground.
        if(dataSet != null){
            showDataSetForFakeSteps(dataSet);

            if(stepsList.size() >0){
                Steps stepsBody = new Steps();
                stepsBody.setStepsList(stepsList);
                onStepsFetchComplete.onFakeStepsReceived(stepsBody, false);

            } else {
                onStepsFetchComplete.onFakeStepsReceived(null, true);
            }

        } else {
            onStepsFetchComplete.onFakeStepsReceived(null, true);
        }

    }
}
