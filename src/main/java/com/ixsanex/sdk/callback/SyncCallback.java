/*
 * Receives synced band activity and scale weight data together, or an ErrorInfo when the sync
 * fails.
 */
package com.ixsanex.sdk.callback;

import com.ixsanex.sdk.internalmodel.ActivityBandData;
import com.ixsanex.sdk.internalmodel.UserWeightData;
import com.ixsanex.sdk.model.ErrorInfo;

import java.util.List;

public interface SyncCallback {
    void onDataReceived(List<ActivityBandData> activityBandData, List<UserWeightData> userWeightData);
    void onError(ErrorInfo errorInfo);
}
