/*
 * Reports that an operation succeeded, or passes an ErrorInfo when it fails.
 */
package com.ixsanex.sdk.callback;

import com.ixsanex.sdk.model.ErrorInfo;

public interface StatusCallback {
    void onSuccess();
    void onError(ErrorInfo error);
}
