/*
 * Keeps key-value settings in one private SharedPreferences file, whose name is the TOKEN
 * constant, behind typed get and set overloads. getInstance lazily builds one instance and keeps
 * it in a static field, so every later caller shares the same preferences handle and editor.
 * Getters read straight from the SharedPreferences object. Setters write through the shared editor
 * and call apply(), which updates memory at once and writes to disk in the background. The nested
 * key class supplies the string keys that callers pass in.
 */
package utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedDatabase {

    /**
     * Holds the instance returned by getInstance; it stays null until the first call.
     */
    public static SharedDatabase mSharedDatabase;

    public SharedPreferences sharedPreferences;
    public SharedPreferences.Editor editor;

    public SharedDatabase(Context context) {
        if (sharedPreferences == null) {
            // MODE_PRIVATE limits the file to this app; the file name reuses the TOKEN key string.
            sharedPreferences = context.getSharedPreferences(
                    SharedDatabaseKeys.TOKEN,
                    Context.MODE_PRIVATE);
            // One editor is made here and reused by every setter, so each put or remove is applied
            // on its own rather than batched.
            editor = sharedPreferences.edit();
        }
    }

    /**
     * Only the first call's context is used; later calls return the stored instance and ignore
     * their argument, so getInstance(a) followed by getInstance(b) gives the object built from a.
     */
    public static SharedDatabase getInstance(Context context) {
        return mSharedDatabase != null ? mSharedDatabase :
                (mSharedDatabase = new SharedDatabase(context));
    }

    public boolean containsPreferenceKey(String key) {
        // Reports presence of the key whatever type of value it holds.
        return sharedPreferences.contains(key);
    }

    public String getPreferenceValue(String key, String defValue) {
        // Returns defValue when the key is absent; if the key holds a non-String value,
        // SharedPreferences throws ClassCastException.
        return sharedPreferences.getString(key, defValue);
    }

    public void removePreference(){
        // Removes every key in this file at once, including login and settings values, not just
        // one entry.
        editor.clear().apply();
    }

    public void removePreferenceValue(String key){
        // Removing a key that is not present leaves the file unchanged.
        editor.remove(key).apply();
    }

    /**
     * The overload is picked by the static type of value, so setPreferenceValue(k, 5) stores an
     * int and setPreferenceValue(k, 5L) stores a long; reads must use a default of the same type,
     * or the typed getter throws ClassCastException.
     */
    public void setPreferenceValue(String key, String value) {
        editor.putString(key, value).apply();
    }

    public boolean getPreferenceValue(String key, boolean defValue) {
        // Type of defValue selects this boolean read; pass false or true literally, not a Boolean
        // that may be null.
        return sharedPreferences.getBoolean(key, defValue);
    }

    public void setPreferenceValue(String key, boolean value) {
        editor.putBoolean(key, value).apply();
    }

    public int getPreferenceValue(String key, int defValue) {
        // Returns defValue when absent; a key saved through the long overload cannot be read here.
        return sharedPreferences.getInt(key, defValue);
    }

    public void setPreferenceValue(String key, int value) {
        editor.putInt(key, value).apply();
    }

    public long getPreferenceValue(String key, long defValue) {
        // Pair with the long setter; an int literal default such as 0 would call the int getter
        // instead, so write 0L.
        return sharedPreferences.getLong(key, defValue);
    }

    public void setPreferenceValue(String key, long value) {
        editor.putLong(key, value).apply();
    }

    public float getPreferenceValue(String key, float defValue) {
        // A float default must carry the f suffix, e.g. 0f, or the double literal will not match
        // this overload.
        return sharedPreferences.getFloat(key, defValue);
    }

    public void setPreferenceValue(String key, float value) {
        editor.putFloat(key, value).apply();
    }

    /**
     * Keys are plain strings shared by all callers; two constants with the same string would read
     * and write the same entry.
     */
    public static class SharedDatabaseKeys {
        /**
         * Also used above as the preferences file name, besides being a key inside it.
         */
        public static final String TOKEN = "token";
        public static final String IS_APP_FIRST_RUN = "first_run";
        public static final String TEAM = "team";
        public static final String EMAIL = "email";
        public static final String FIRST_NAME = "first_name";
        public static final String LAST_NAME = "last_name";
        public static final String PROFILE_PIC_URL = "profile_pic";
        public static final String ADDRESS = "address";
        public static final String ORGANISATION = "organisation";
        public static final String MENU_IMAGE_URL = "menu_image_url";
        public static final String DASHBOARD_TYPE = "dashboard_type";
        public static final String IS_ACTIVITY_TRACKER_CONNECTED = "is_activity_tracker_connected";
        public static final String IS_FACILITY_UPDATED = "isFacilityUpdated";
        public static final String SELECTED_TRACKER = "selected_tracker";
        public static final String PK = "pk_value_of_user";
        public static final String LAST_SYNC_DATE = "last_sync_date";
        public static final String HEALTH_STATS = "health_stat";
        public static final String FITNESS_MANTRA = "fitness_mantra";
        public static final String MANUAL_CAPTURE_ENABLED = "manual_capture_enabled";
        public static final String ACCELEROMETER_ENABLED = "is_accelerometer_enabled";
        public static final String FIRST_TIME_DASHBOARD = "first_time_dashboard";
        public static final String IS_DEVICE_MOVEMENT_SERVICE_RUNNING = "is_device_movement_service_running";
        public static final String GOOGLE_FIT_ENABLED = "is_googlefit_enabled";
        public static final String IS_SHEALTH_ENABLED = "is_shealth_enabled";
        public static final String IS_XAOMI_CONNECTED = "is_xaomi_connected";
        public static final String IS_SHEALTH_CONNECTED = "is_s_health_connected";
        public static final String IS_SHEALTH_SELECTED = "is_s_hea_l_th_selected";
        public static final String IS_XAOMI_SELECTED = "is_xaomi_selected";
        public static final String SHEALTH_SAVED_ON_SERVER = "shealth_saved_on_server";
        public static final String GFIT_SAVED_ON_SERVER = "gfit_saved_on_server";
        public static final String JSON_DIRECTORY = "json_of_directo_ry";
        public static final String SELECTED_SERVER = "SELECTED_SERVER";
        public static final String SELECTED_IMAGE_SERVER = "SELECTED_IMAGE_SERVER";
        public static final String KEY_IXSANEX_SELECTED = "KEY_IXSANEX_SELECTED";
        public static final String IS_RUNNING_CHALLENGE_AVAILABLE = "is_Running_challenge_available";
        public static final String IS_STEP_CHALLENGE_AVAILABLE = "isStep_challange_available";
        public static final String IS_WEIGHTLOSS_CHALLENGE_AVAILABLE = "isWeightLoss_challange_available";
        public static final String FIRST_TIME_IXSANEX = "first_time_ixsanex";
        public static final String HIDE_CONNECTED_APPS = "hides_connected_apps";
        public static final String IS_SLEEP_SERVICE_RUNNING = "is_sleep_service_running";
        public static final String SERVICE_START_TIME = "service_start_time";
        public static final String SERVICE_END_TIME = "service_end_time";
        public static final String SUBSCRIBED_TO_RECORDING_API = "subscription_done";
        public static final String LAST_STEPS_POSTED_DATE = "last_st_e_ps_posted_on";
        public static final String SLEEP_FINISH_TIME_HOUR = "sleep_finish_hour";
        public static final String SLEEP_FINISH_TIME_MINS = "sleep_finish_mins";
        public static final String SLEEP_TIME_HOUR = "sleep_hour";
        public static final String SLEEP_TIME_MINS = "sleep_mins";
        public static final String SLEEP_TIME = "sleep_tmie";
        public static final String IS_S_HEALTH_DELETED = "s_health_disconnected";
        public static final String APP_VERSION = "app_version_code";
        public static final String APPLOZIC_APPLICATION_KEY = "applozic_key";
        public static final String SLEEP_TRACKER_STATUS = "sleep_tracker_status";
        public static final String FACILITY_CHECKIN_ENABLE = "facility_checkin_enabled";
        public static final String DISPLAY_ACTIVITY_TRACKERS = "display_activity_trackers";
        public static final String SHOW_STEP_SYNC_DIALOG = "show_step_sync_dialog";
        public static final String REWARDS_GEOFENCE_SERVICE = "rewards_geofence_service";
        public static final String HAS_CONNECTED_TRACKER = "has_connected_tracker";
        public static final String IXSANEX_LOGIN_INTERRUPTED = "ixsanex_login_interrupted";
        public static final String ALLOW_CHAT_WITH_EXPERT = "allow_chat_with_expert";
        public static final String ALLOW_SLEEP_ACTIVITIES = "allow_sleep_activities";
        public static final String ALLOW_USER_EVENT_CREATION = "allow_user_event_creation";
        public static final String SHOW_HEALTH_STATS_ON_BOARDING = "show_healthstats_onboarding";
        public static final String MAX_POINTS_AWARDED = "max_points_awarded";
        public static final String SHOW_REWARDS = "show_rewardz";

    }
}
