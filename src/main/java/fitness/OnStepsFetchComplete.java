/*
 * Receiver for step results. Each method pairs a data argument with a flag, and FetchSHealthSteps
 * sends null data with isEmpty true whenever nothing was found.
 */
package fitness;

import java.util.HashMap;

import model.Steps;

public interface OnStepsFetchComplete {

    void onDailyStepsReceived(HashMap<String, Object> stepData, boolean isEmpty);

    void onBulkStepsReceived(Steps stepsData, boolean isEmpty);

    void onBulkStepsReceivedFromIxsanex(Steps stepsData, boolean isEmpty, String deviceId);

    void onDailyStepsReceivedFromIxsanex(HashMap<String, Object> stepData, boolean isPause, String deviceId);

    void onFakeStepsReceived(Steps stepsData, boolean isEmpty);
}
