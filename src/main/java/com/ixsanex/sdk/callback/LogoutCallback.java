/*
 * Two-outcome listener: success has no payload, failure carries an ErrorInfo.
 */
package com.ixsanex.sdk.callback;

import com.ixsanex.sdk.model.ErrorInfo;

/**
 * Result of IxsanexManager.logout.
 */
public interface LogoutCallback {
    void onLogoutSuccess();
    void onLogoutFailed(ErrorInfo errorInfo);
}
