package com.ixsanex.sdk.callback;

import com.ixsanex.sdk.model.ErrorInfo;

/**
 * Tells whether the stored access token is still accepted by the server.
 */
public interface CheckAuthorizeCallback {
    void onAuthorizationSuccess();
    void onAuthorizationFailed(ErrorInfo errorInfo);
}
