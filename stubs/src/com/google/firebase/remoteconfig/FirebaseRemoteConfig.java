// Stand-in for Firebase Remote Config (not served here): defaults are kept in a map and the
// getters read them. There is no remote backend, so fetch completes successfully at once with
// nothing new and activateFetched has nothing to activate.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;

    private final Map<String, Object> defaults = new HashMap<>();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public synchronized void setDefaults(Map<String, Object> defaults) {
        this.defaults.clear();
        this.defaults.putAll(defaults);
    }

    /** The cache lifetime does not matter here: no values come from anywhere but the defaults. */
    public Task<Void> fetch(long cacheExpirationSeconds) {
        return Tasks.forResult(null);
    }

    /** Returns whether fetched values were activated; a fetch here never brings any. */
    public boolean activateFetched() {
        return false;
    }

    public synchronized boolean getBoolean(String key) {
        Object v = defaults.get(key);
        return v != null && Boolean.parseBoolean(String.valueOf(v));
    }

    public synchronized String getString(String key) {
        Object v = defaults.get(key);
        return v == null ? "" : String.valueOf(v);
    }

    public synchronized long getLong(String key) {
        Object v = defaults.get(key);
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        try {
            return v == null ? 0L : Long.parseLong(String.valueOf(v).trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
