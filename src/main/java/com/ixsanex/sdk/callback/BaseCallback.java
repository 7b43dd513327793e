package com.ixsanex.sdk.callback;

import com.ixsanex.sdk.model.ErrorInfo;
import com.ixsanex.sdk.model.GeneralResponse;

/**
 * Outcome of one server request made through ApiClient: the parsed response for a successful
 * HTTP status (which may be null when the body is not a GeneralResponse), or an error.
 */
public interface BaseCallback {
    void onRequestSuccess(GeneralResponse response);
    void onRequestFailed(ErrorInfo errorInfo);
}
