/*
 * Keeps the parsed developer settings in memory, loaded once from the JSON in SdkPreferences when
 * this class is first used; settings stays null if none was saved.
 */
package com.ixsanex.sdk.utils;

import com.ixsanex.sdk.internalmodel.DeveloperSettings;

public class DeveloperSettingsHolder {
    public static final DeveloperSettingsHolder instance = new DeveloperSettingsHolder();
    public DeveloperSettings settings;

    public DeveloperSettingsHolder() {
        if (SdkPreferences.getInstance().getDeveloperSettings() != null) {
            settings = GsonHelper.getInstance().fromJson(SdkPreferences.getInstance().getDeveloperSettings(), DeveloperSettings.class);
        }
    }

    public static DeveloperSettingsHolder getInstance() {
        return instance;
    }


    public DeveloperSettings getSettings() {
        return settings;
    }
    /**
     * Changes only the in-memory copy; nothing here writes it back to preferences.
     */
    public void setSettings(DeveloperSettings settings) {
        this.settings = settings;
    }

}
