package com.ixsanex.sdk.callback;

import com.ixsanex.sdk.model.ErrorInfo;
import com.ixsanex.sdk.model.WeightData;

import java.util.List;

/**
 * Weight records for the requested range, or an error. The list may be null when the server
 * returned no history.
 */
public interface WeightHistoryCallback {
    void onSuccess(List<WeightData> weightDatas);
    void onFailed(ErrorInfo errorInfo);
}
