package com.ixsanex.sdk.callback;

import com.ixsanex.sdk.model.ErrorInfo;
import com.ixsanex.sdk.model.SleepDuration;

import java.util.List;

/**
 * Sleep durations for the requested range, or an error.
 */
public interface SleepDurationHistoryCallback {
    void onSuccess(List<SleepDuration> sleepDurations);
    void onFailed(ErrorInfo errorInfo);
}
