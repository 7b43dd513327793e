package com.ixsanex.sdk.callback;

import com.ixsanex.sdk.model.ErrorInfo;

/**
 * Result of the web login started by IxsanexManager.authorize; exactly one method is called per
 * attempt.
 */
public interface LoginCallback {
    void onLoginSuccess();
    void onLoginFailed(ErrorInfo errorInfo);
    void onLoginCancelled();
}
