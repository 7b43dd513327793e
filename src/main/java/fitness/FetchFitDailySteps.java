/*
 * Reads today's step total from the fitness history API on a background thread and reports it to
 * the context, which must implement OnStepsFetchComplete. doInBackground blocks on the daily-total
 * read for up to one minute. onPostExecute then runs on the main thread. A non-null total goes to
 * showDataSet, which builds a map of the step value and the current time. A missing total sends
 * onDailyStepsReceived(null, true) and logs the status to the server. An empty data set also sends
 * the error and records today as the last steps posted date.
 */
package fitness;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import androidx.annotation.NonNull;

import application.MyApplication;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.result.DailyTotalResult;

import dashboard.MainActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * This fetches daily step count from google fit
 */

public class FetchFitDailySteps extends AsyncTask {

    public GoogleApiClient mClient;
    public OnStepsFetchComplete onStepsFetchComplete;

    /**
     * The cast throws ClassCastException unless the context implements OnStepsFetchComplete, so
     * only such a context can create this task.
     */
    public FetchFitDailySteps(Context context, GoogleApiClient mClient){
        this.mClient = mClient;
        onStepsFetchComplete = (OnStepsFetchComplete) context;
    }

    @NonNull
    public DailyTotalResult fetchTodayTotal(){
        return getStepDataForToday();
    }


    /**
     * await blocks the calling thread, which is why this is reached only from doInBackground and
     * not from the main thread.
     */
    @NonNull
    private DailyTotalResult getStepDataForToday(){
        //step count data is already in aggregate
        PendingResult<DailyTotalResult> result = Fitness.HistoryApi.readDailyTotal(mClient,
                DataType.TYPE_STEP_COUNT_DELTA);
       //wait up to one minute
        return result.await(1, TimeUnit.MINUTES);
    }


    private void showDataSet(@NonNull DataSet dataSet) {
        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ssZ", Locale.ENGLISH);
        HashMap<String, Object> data = null;

        if (dataSet.getDataPoints().size() > 0) {
            for (DataPoint dp : dataSet.getDataPoints()) {
                for (Field field : dp.getDataType().getFields()) {
                    // A new map is made for each field, so only the last field of the last data
                    // point survives. The step-count type has a single steps field, so the map
                    // holds one total.
                    data = new HashMap<>();
                    data.put("steps", ""+ dp.getValue(field));
                    // start_time is the device's current time with its zone offset, not the time
                    // of the data point.
                    data.put("start_time", dateFormat.format(new Date()));
                }
            }

            // data stays null only if no data point had any field.
            if (data != null){
                onStepsFetchComplete.onDailyStepsReceived(data, false);
            } else {
                MyApplication.getInstance().sendLogsToServer("Daily steps hashmap is null ");
            }

        } else {
            MyApplication.getInstance().sendLogsToServer("Data size is zero");
            onStepsFetchComplete.onDailyStepsReceived(null, true);
            // Recording today as the last posted date means a day with no steps data is still
            // marked as handled.
            MyApplication.getInstance().setLastStepsPostedDate(MainActivity.yyyyMMdd.format(new Date()));
        }
    }


    @Override
    @NonNull
    public Object doInBackground(Object[] params) {
        return fetchTodayTotal();
    }


    @Override
    public void onPostExecute(@NonNull Object o) {
        DailyTotalResult result = (DailyTotalResult) o;
        // doInBackground always returns a DailyTotalResult, so this cast holds.
        super.onPostExecute(result);

        if (result.getTotal() != null){
            showDataSet(result.getTotal());
        } else {
            onStepsFetchComplete.onDailyStepsReceived(null, true);
            // The log carries the status text, its numeric code and its message, so a timeout can
            // be told apart from other failures.
            String statusMessage = String.format("Did not receive the today's steps from google fit %s %s %s",
                    result.getStatus().toString(),
                    String.valueOf(result.getStatus().getStatusCode()),
                    result.getStatus().getStatusMessage());
            MyApplication.getInstance().sendLogsToServer(statusMessage);
        }
    }
}
