/*
 * Holds the server timeout and language; each setter serializes the whole object with GsonHelper
 * and stores it through SdkPreferences.
 */
package com.ixsanex.sdk.model;

import com.ixsanex.sdk.utils.SdkPreferences;
import com.ixsanex.sdk.utils.GsonHelper;

/**
 * General SDK settings; every change is saved to the preferences.
 */
public class IxsanexSetting {
    public Double serverTimeout;
    public String language;

    /**
     * The constructor does not save, and writing the public fields directly skips saving as well,
     * so only the setters persist a change.
     */
    public IxsanexSetting(Double serverTimeout, String language) {
        this.serverTimeout = serverTimeout;
        this.language = language;
    }

    public String getLanguage() {
        return language;
    }

    public Double getServerTimeout() {
        return serverTimeout;
    }

    public void setLanguage(String language) {
        this.language = language;
        SdkPreferences.getInstance().saveUserSettings(GsonHelper.getInstance().toJson(this));
    }

    public void setServerTimeout(Double serverTimeout) {
        this.serverTimeout = serverTimeout;
        SdkPreferences.getInstance().saveUserSettings(GsonHelper.getInstance().toJson(this));
    }
}
