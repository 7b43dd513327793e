/*
 * Stores SDK state in the private shared preferences file "VavSDKPreferences": an encrypted access
 * token, raw JSON for user settings, developer settings and weight history, a key-generated flag,
 * a last sync day and the server URLs chosen by the host app. Each save writes its keys through the
 * shared editor and commits at once, so the value is on disk when the method returns. The key
 * strings are the storage format, so renaming one makes earlier saved values unreachable.
 */
package com.ixsanex.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixsanex.sdk.IxsanexManager;
import com.ixsanex.sdk.crypto.CryptoHelper;

import java.util.Calendar;
import java.util.Date;

public class SdkPreferences {
    public final static String TAG = "a";
    public static SdkPreferences instance;
    public final SharedPreferences preferences;
    public final SharedPreferences.Editor editor;

    /**
     * Needs the application from IxsanexManager, so the first getInstance call must come after that
     * application is available.
     */
    public SdkPreferences() {
        preferences = IxsanexManager.getInstance().getApplication().getSharedPreferences("VavSDKPreferences", Context.MODE_PRIVATE);
        editor = this.preferences.edit();
    }

    /**
     * Created lazily on the first call, with no locking, and kept for the life of the process.
     */
    public static SdkPreferences getInstance() {
        if (instance == null) {
            instance = new SdkPreferences();
        }
        return instance;
    }

    public void saveAccessToken(String data) {
        editor.putString("USER_ACCESS_TOKEN", CryptoHelper.getInstance().encrypt(data));
        editor.commit();
    }

    public String getAccessToken() {
        // A missing token reads as an empty string, which is still passed through decrypt.
        String data = preferences.getString("USER_ACCESS_TOKEN", "");
        data = CryptoHelper.getInstance().decrypt(data);
        return data;
    }

    /**
     * Points the SDK at another server (for example a local one): the base of its JSON methods,
     * without a trailing slash, and the login page in MessageFormat form ({0} client id, {1}
     * locale). Blank values bring back the deployment's own URLs.
     */
    public void saveServerUrls(String serverUrlApi, String loginUrlFormat) {
        editor.putString("SELECTED_SERVER_URL_API", serverUrlApi);
        editor.putString("SELECTED_LOGIN_URL_FORMAT", loginUrlFormat);
        editor.commit();
    }

    /**
     * The saved base of the JSON methods if not blank, else the given default.
     */
    public String getServerUrlApi(String defaultUrl) {
        String url = preferences.getString("SELECTED_SERVER_URL_API", "");
        return url == null || url.trim().isEmpty() ? defaultUrl : url;
    }

    /**
     * The saved login page format if not blank, else the given default.
     */
    public String getLoginUrlFormat(String defaultFormat) {
        String format = preferences.getString("SELECTED_LOGIN_URL_FORMAT", "");
        return format == null || format.trim().isEmpty() ? defaultFormat : format;
    }

    public void saveUserSettings(String jsonString) {
        editor.putString("USER_SETTINGS", jsonString);
        editor.commit();
    }

    public String getUserSettings() {
        return preferences.getString("USER_SETTINGS", null);
    }

    public void saveDeveloperSettings(String jsonString) {
        editor.putString("DEVELOPER_SETTINGS", jsonString);
        editor.commit();
    }

    public String getDeveloperSettings() {
        return preferences.getString("DEVELOPER_SETTINGS", null);
    }

    public void saveWeightHistory(String jsonString) {
        editor.putString("WEIGHT_HISTORY_DATA", jsonString);
        editor.commit();
    }

    public boolean isKeyGenerated() {
        return preferences.getBoolean("IS_KEY_GENERATED", false);
    }

    public void saveKeyGenerated(boolean isKeyGenerated) {
        editor.putBoolean("IS_KEY_GENERATED", isKeyGenerated);
        editor.commit();
    }

    public String getWeightHistory() {
        return preferences.getString("WEIGHT_HISTORY_DATA", null);
    }

    /**
     * Returns 0 when no sync has been saved.
     */
    public Long getLastSyncDate() {
        return preferences.getLong("LAST_SYNC_DATE", 0);
    }

    /**
     * Keeps only the local calendar day: the time is cut to midnight, so two syncs on the same day
     * store the same value, which DateUtils2.daysSince then counts from.
     */
    public void saveLastSyncDate(Date syncDate) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(syncDate);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        editor.putLong("LAST_SYNC_DATE", cal.getTimeInMillis());
        editor.commit();
    }
}
