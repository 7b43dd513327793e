/*
 * Force-update check over Firebase Remote Config. MyApplication.initFireBaseConfig sets the keys
 * named in Constants.FIREBASE_REMOTE_CONFIG: whether an update is required, the current store
 * version and the store URL. check() calls the listener with the store URL when an update is
 * required and the installed version is older than the current one; with the defaults the current
 * version is the installed one, so nothing is asked.
 * Usage: FirebaseRemoteConfig.with(context).onUpdateNeeded(listener).check();
 */
package gcm;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import constants.Constants;

import utilities.AppUtility;

public class FirebaseRemoteConfig {

    public interface OnUpdateNeededListener {
        void onUpdateNeeded(String updateUrl);
    }

    public Context context;
    public OnUpdateNeededListener onUpdateNeededListener;

    public FirebaseRemoteConfig(@NonNull Context context) {
        this.context = context;
    }

    public static FirebaseRemoteConfig with(@NonNull Context context) {
        return new FirebaseRemoteConfig(context);
    }

    public FirebaseRemoteConfig onUpdateNeeded(OnUpdateNeededListener onUpdateNeededListener) {
        this.onUpdateNeededListener = onUpdateNeededListener;
        return this;
    }

    public void check() {
        com.google.firebase.remoteconfig.FirebaseRemoteConfig remoteConfig =
                com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance();
        if (remoteConfig.getBoolean(Constants.FIREBASE_REMOTE_CONFIG.KEY_UPDATE_REQUIRED)) {
            String currentVersion = remoteConfig.getString(Constants.FIREBASE_REMOTE_CONFIG.KEY_CURRENT_VERSION);
            String appVersion = AppUtility.getAppVersion(context);
            String updateUrl = remoteConfig.getString(Constants.FIREBASE_REMOTE_CONFIG.KEY_UPDATE_URL);
            if (isOlder(appVersion, currentVersion) && onUpdateNeededListener != null) {
                onUpdateNeededListener.onUpdateNeeded(updateUrl);
            }
        }
    }

    /**
     * Compares dotted versions part by part as numbers, a missing part counting as 0: "2.2.4" is
     * older than "2.3" and "2.10", and "2.3" equals "2.3.0". A part that is not a number counts as
     * 0 too.
     */
    public static boolean isOlder(String installedVersion, String currentVersion) {
        if (TextUtils.isEmpty(currentVersion)) {
            return false;
        }
        String[] installed = installedVersion.trim().split("\\.");
        String[] current = currentVersion.trim().split("\\.");
        for (int i = 0; i < Math.max(installed.length, current.length); i++) {
            int a = i < installed.length ? toNumber(installed[i]) : 0;
            int b = i < current.length ? toNumber(current[i]) : 0;
            if (a != b) {
                return a < b;
            }
        }
        return false;
    }

    private static int toNumber(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
