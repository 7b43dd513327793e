/*
 * One response shape for every server call: status plus whichever payload the call returned,
 * namely an access token, a device list, activity, weight and sleep histories, or developer
 * settings. Fields the response did not include stay null, so callers check the one their action
 * fills before use.
 */
package com.ixsanex.sdk.model;

import com.ixsanex.sdk.internalmodel.DeveloperSettings;

import java.util.List;

/**
 * All response coming from server
 */

public class GeneralResponse {
    public Status status;
    public String accessToken;
    public List<IxsanexDevice> ixsanexDevices;
    public List<DailyActivity> fitnessDataSyncs;
    /**
     * Holds WeightData, whose numbers are primitive doubles, so a metric missing from an entry
     * reads as 0.0.
     */
    public List<WeightData> physicalHistories;
    public List<SleepDuration> sleepDataSyncs;
    /**
     * Bundles scale, tracker and general settings; any of the three may itself be null.
     */
    public DeveloperSettings developerSettings;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public List<IxsanexDevice> getIxsanexDevices() {
        return ixsanexDevices;
    }

    public void setIxsanexDevices(List<IxsanexDevice> ixsanexDevices) {
        this.ixsanexDevices = ixsanexDevices;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public List<DailyActivity> getFitnessDataSyncs() {
        return fitnessDataSyncs;
    }

    public void setFitnessDataSyncs(List<DailyActivity> fitnessDataSyncs) {
        this.fitnessDataSyncs = fitnessDataSyncs;
    }

    public List<WeightData> getPhysicalHistories() {
        return physicalHistories;
    }

    public void setPhysicalHistories(List<WeightData> physicalHistories) {
        this.physicalHistories = physicalHistories;
    }

    public List<SleepDuration> getSleepDataSyncs() {
        return sleepDataSyncs;
    }

    public void setSleepDataSyncs(List<SleepDuration> sleepDataSyncs) {
        this.sleepDataSyncs = sleepDataSyncs;
    }

    public DeveloperSettings getDeveloperSettings() {
        return developerSettings;
    }

    public void setDeveloperSettings(DeveloperSettings developerSettings) {
        this.developerSettings = developerSettings;
    }

}
