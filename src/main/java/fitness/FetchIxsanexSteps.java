/*
 * Requests activity history for the stored date range from IxsanexManager and turns each day into
 * a StepsData. It reports through onBulkStepsReceivedFromIxsanex. Unlike the other fetchers it is
 * not an AsyncTask: getSteps returns at once, and the callback delivers the outcome later. Success
 * sends the steps with an empty message. An empty list sends null with a resource string, and a
 * failure sends null with the SDK's message.
 */
package fitness;

import android.content.Context;

import androidx.annotation.NonNull;

import com.ixsanex.sdk.IxsanexManager;
import com.ixsanex.sdk.callback.ActivityHistoryCallback;
import com.ixsanex.sdk.model.DailyActivity;
import com.ixsanex.sdk.model.ErrorInfo;
import com.evvario.flab.R;

import java.util.ArrayList;
import java.util.List;

import model.Steps;

public class FetchIxsanexSteps {

    public Context context;
    public String startDate, endDate;
    public ArrayList<Steps.StepsData> stepsList;
    public OnStepsFetchComplete onStepsFetchComplete;

    /**
     * The context is cast to the callback interface, so it must implement OnStepsFetchComplete. It
     * is also kept for reading string resources.
     */
    public FetchIxsanexSteps(Context context, String startDate, String endDate) {
        this.context = context;
        onStepsFetchComplete = (OnStepsFetchComplete) context;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public void getSteps(){
        IxsanexManager.getInstance().getActivityHistory(startDate, endDate, new ActivityHistoryCallback() {
            @Override
            public void onSuccess(@NonNull List<DailyActivity> list) {

                Steps.StepsData stepsData;

                if (list.size() > 0) {
                    // The list is created only for a non-empty response, so after an empty one
                    // stepsList keeps its earlier value.
                    stepsList = new ArrayList<>();
                    for(int i=0; i<list.size(); i++){
                        stepsData = new Steps().new StepsData();
                        stepsData.setStart_time(list.get(i).getDate());
                        stepsData.setSteps(String.valueOf(list.get(i).getSteps()));
                        // The distance is multiplied by 1000 and truncated, so 3.2567 is stored as
                        // 3256.
                        stepsData.setTotal_distance((int)(list.get(i).getDistance()*1000));
                        stepsData.setTotal_calories(list.get(i).getCalories());
                        stepsData.setDuration(list.get(i).getActiveTime());
                        stepsList.add(stepsData);
                    }

                    if(stepsList.size()>0){
                        Steps stepsBody = new Steps();
                        stepsBody.setStepsList(stepsList);
                        onStepsFetchComplete.onBulkStepsReceivedFromIxsanex(stepsBody, false, "");
                    } else {
                        onStepsFetchComplete.onBulkStepsReceivedFromIxsanex(
                                null, true,
                                context.getString(R.string.something_went_wrong_steps_ixsanex));
                    }

                } else {
                    onStepsFetchComplete.onBulkStepsReceivedFromIxsanex(
                            null, true,
                            context.getString(R.string.something_went_wrong_steps_ixsanex));
                }
            }

            @Override
            public void onFailed(@NonNull ErrorInfo errorInfo) {
                // The SDK's own error message is passed through unchanged.
                onStepsFetchComplete.onBulkStepsReceivedFromIxsanex(
                        null, true,
                        errorInfo.getMessage());
            }
        });
    }

}
