package com.ixsanex.sdk.callback;

import com.ixsanex.sdk.model.ErrorInfo;
import com.ixsanex.sdk.model.IxsanexDevice;

import java.util.List;

/**
 * Devices owned by the user, or an error.
 */
public interface DeviceCallback {
    void onSuccess(List<IxsanexDevice> ixsanexDevices);
    void onFailed(ErrorInfo errorInfo);
}
