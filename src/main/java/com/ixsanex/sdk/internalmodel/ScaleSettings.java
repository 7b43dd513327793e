/*
 * Holds scale sync options: whether to go on after a failed sync, a minimum RSSI, whether to sync
 * with the device and with the server, and a sync timeout. Every field is a boxed type, so an
 * option the source left out stays null instead of taking a default.
 */
package com.ixsanex.sdk.internalmodel;

public class ScaleSettings {
    public Boolean continueIfSyncFailed;
    public Integer minRssi;
    public Boolean needToSyncWithDevice;
    public Boolean needToSyncWithServer;
    public Double syncTimeout;

    /**
     * Unboxing a null result into a boolean throws NullPointerException, so callers need a null
     * check first.
     */
    public Boolean getContinueIfSyncFailed() {
        return continueIfSyncFailed;
    }

    public void setContinueIfSyncFailed(Boolean continueIfSyncFailed) {
        this.continueIfSyncFailed = continueIfSyncFailed;
    }

    public Integer getMinRssi() {
        return minRssi;
    }

    public void setMinRssi(Integer minRssi) {
        this.minRssi = minRssi;
    }

    public Boolean getNeedToSyncWithDevice() {
        return needToSyncWithDevice;
    }

    public void setNeedToSyncWithDevice(Boolean needToSyncWithDevice) {
        this.needToSyncWithDevice = needToSyncWithDevice;
    }

    public Boolean getNeedToSyncWithServer() {
        return needToSyncWithServer;
    }

    public void setNeedToSyncWithServer(Boolean needToSyncWithServer) {
        this.needToSyncWithServer = needToSyncWithServer;
    }

    public Double getSyncTimeout() {
        return syncTimeout;
    }

    public void setSyncTimeout(Double syncTimeout) {
        this.syncTimeout = syncTimeout;
    }
}
