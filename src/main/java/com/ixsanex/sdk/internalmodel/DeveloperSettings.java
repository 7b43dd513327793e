/*
 * Bundles the scale, tracker and general settings that GeneralResponse carries as
 * developerSettings; each part is null until set.
 */
package com.ixsanex.sdk.internalmodel;

import com.ixsanex.sdk.model.IxsanexSetting;

public class DeveloperSettings {
    public ScaleSettings scaleSettings;
    public TrackerSettings trackerSettings;
    /**
     * Assigning an IxsanexSetting here does not save it; only that class's own setters write to
     * the preferences.
     */
    public IxsanexSetting generalSettings;

    public ScaleSettings getScaleSettings() {
        return scaleSettings;
    }

    public void setScaleSettings(ScaleSettings scaleSettings) {
        this.scaleSettings = scaleSettings;
    }

    public TrackerSettings getTrackerSettings() {
        return trackerSettings;
    }

    public void setTrackerSettings(TrackerSettings trackerSettings) {
        this.trackerSettings = trackerSettings;
    }

    public IxsanexSetting getGeneralSettings() {
        return generalSettings;
    }

    public void setGeneralSettings(IxsanexSetting generalSettings) {
        this.generalSettings = generalSettings;
    }
}
