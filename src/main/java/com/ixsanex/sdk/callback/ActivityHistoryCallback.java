package com.ixsanex.sdk.callback;

import com.ixsanex.sdk.model.DailyActivity;
import com.ixsanex.sdk.model.ErrorInfo;

import java.util.List;

/**
 * Daily activity for the requested range, or an error.
 */
public interface ActivityHistoryCallback {
    void onSuccess(List<DailyActivity> dailyActivities);
    void onFailed(ErrorInfo errorInfo);
}
