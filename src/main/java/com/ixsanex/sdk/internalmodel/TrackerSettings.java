/*
 * Holds the tracker's sync options with the same five fields as ScaleSettings: continue after a
 * failed sync, minimum RSSI, device and server sync flags, and a sync timeout. The two classes
 * share no common type, so a field added to one must be added to the other by hand.
 */
package com.ixsanex.sdk.internalmodel;

public class TrackerSettings {
    public Boolean continueIfSyncFailed;
    public Integer minRssi;
    public Boolean needToSyncWithDevice;
    public Boolean needToSyncWithServer;
    public Double syncTimeout;

    public Boolean getContinueIfSyncFailed() {
        return continueIfSyncFailed;
    }

    public void setContinueIfSyncFailed(Boolean continueIfSyncFailed) {
        this.continueIfSyncFailed = continueIfSyncFailed;
    }

    /**
     * May be null when not provided; compare or unbox only after checking.
     */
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
