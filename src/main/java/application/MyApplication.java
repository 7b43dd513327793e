/*
 * Application subclass that picks the UI locale in attachBaseContext. In onCreate it sets up
 * dependency injection, remote config, crash reporting, chat support, the first-run check,
 * preferences, geofencing and the Ixsanex SDK. It also publishes itself through static fields for
 * the rest of the app. Most other members are thin getters and setters over SharedDatabase
 * preference keys, plus helpers for auth headers, log upload, device name and connectivity.
 * appInstance is assigned only in onCreate, so any helper that goes through getInstance needs
 * onCreate to have run first.
 */
package application;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.ixsanex.sdk.IxsanexManager;
import com.ixsanex.sdk.model.AuthData;
import com.ixsanex.sdk.model.DeploymentType;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.freshchat.consumer.sdk.Freshchat;
import com.freshchat.consumer.sdk.FreshchatConfig;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.tapadoo.alerter.Alerter;

import di.component.ApplicationComponent;
import di.component.DaggerApplicationComponent;
import di.module.ApplicationModule;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import me.leolin.shortcutbadger.ShortcutBadger;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit.GlobalVariables;
import retrofit.MyCallback;
import retrofit.RestCallback;
import retrofit.RestService;

import retrofit2.Call;
import retrofit2.Response;

import rewards.GoogleApiGeofenceHelper;

import unnamed.GeneralHelpers;

import utilities.AppUtility;

import utils.LocaleHelper;
import utils.SharedDatabase;

public class MyApplication extends MultiDexApplication implements RestCallback {

    public static final String PACKAGE_NAME = "com.evvario.flab";

    /**
     * Assigned in onCreate from getApplicationContext(); getInstance and every static helper read
     * it.
     */
    public static MyApplication appInstance;
    /**
     * Set to this in onCreate and read by getContext and initFireBaseConfig.
     */
    public static Context context;
    public static MyApplication instance;
    /**
     * Filled from the package versionCode in onCreate; it stays 0 if the lookup throws.
     */
    public static int appVersionCode;
    public static SharedPreferences preferences;
    public String BASE_URL;
    public String IMG_BASE_URL;
    public static String TAG = MyApplication.class.getSimpleName();
    @NonNull
    public SimpleDateFormat yyyy_mm_dd_hh = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
    public SharedPreferences responsePreference;
    public ApplicationComponent applicationComponent;
    public GoogleApiGeofenceHelper googleGeofenceHelper;
    @Nullable
    public String selectedBaseURL;

    /**
     * The lock only covers the read; the field itself is set once in onCreate.
     */
    public static synchronized MyApplication getInstance() {
        return appInstance;
    }

    /**
     * Created lazily by getFirebaseAnalyticsInstance.
     */
    public static FirebaseAnalytics mFirebaseAnalytics;

    public static Context getContext() {
        return context;
    }

    @Nullable
    public String getAuthToken() {
        String token = SharedDatabase.getInstance(getInstance()).getPreferenceValue("token", "");
        // The pattern adds its own space after "Token ", so a stored token abc yields "Token  abc
        // " (two inner spaces, one trailing); an empty token still gives a non-null string.
        return String.format("%s %s ", "Token ", token);
    }

    /**
     * This method will return HashMap which contains Authorization and Accept-Language fields
     *
     * @return HashMap with Authorization and Accept-Language fields
     */
    public HashMap<String, String> getHeaderMap() {
        // Built fresh on each call, so the token and the language follow the current preferences
        // and default locale.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("Authorization", getAuthToken());
        hashMap.put("Accept-Language", Locale.getDefault().getLanguage());
        return hashMap;
    }

    /**
     * This method will return string which will contain current android version, device info and currentLog
     *
     * @param currentLog String which contains log
     * @return StringBuilder which contains log along with device version and android version and date.
     */
    public StringBuilder prepareLogStatement(String currentLog) {
        String androidVersion = GeneralHelpers.appendIntAndString(new StringBuilder(), android.os.Build.VERSION.SDK_INT, "");
        String deviceName = getDeviceName();
        // The statement holds the timestamp, a newline, "Android Version-" with the SDK level, the
        // device info line, and finally the caller's log text.
        StringBuilder statement = new StringBuilder();
        statement.append(yyyy_mm_dd_hh.format(new Date()));
        statement.append("\n");
        statement.append("Android Version-");
        statement.append(androidVersion);
        GeneralHelpers.appendFourStrings(statement, "\n", "Device_Info-", deviceName, "\n");
        statement.append(currentLog);

        return statement;
    }

    /**
     * This method sends log to server.
     *
     * @param log String which contains log
     */
    public void sendLogsToServer(String log) {
        String token = SharedDatabase.getInstance(getInstance()).getPreferenceValue("token", "");
        // Nothing is uploaded without a stored token; a token made only of whitespace counts as
        // missing.
        if (token.trim().equalsIgnoreCase("")) return;
        selectedBaseURL = SharedDatabase.getInstance(getInstance()).getPreferenceValue("SELECTED_SERVER", "");
        if (selectedBaseURL.trim().equals("")) return;
        // The logging endpoint comes from the selected server URL: a base ending in api/v8/
        // becomes api/logging/android/, and a URL without "v8/" is used unchanged.
        selectedBaseURL = selectedBaseURL.replace("v8/", "logging/android/");
        StringBuilder statement = prepareLogStatement(log);
        RequestBody requestBody = RequestBody.create(MediaType.parse("text/plain"), statement.toString());
        if (selectedBaseURL != null) {
            // This object is the callback, and its onSuccess and onFailure do nothing, so the
            // upload's outcome is not acted on.
            RestService.getInstance(this).sendLogs(selectedBaseURL, token, requestBody, new MyCallback<>(getInstance(), this, false, GlobalVariables.SERVICE_MODE.SEND_LOG));
        }

    }

    @Override
    public void onSuccess(Response response, GlobalVariables.SERVICE_MODE mode) {

    }

    @Override
    public void onFailure(Call call, Throwable t, GlobalVariables.SERVICE_MODE mode) {

    }

    /**
     * This method creates the geofence helper.
     */
    private void initializeGeofenceGoogleApiHelper() {
        googleGeofenceHelper = new GoogleApiGeofenceHelper(getApplicationContext());

    }

    /**
     * Initializing freshchat support
     */
    private void initialiseFreshChatSuppport() {
        FreshchatConfig freshchatConfig =
                new FreshchatConfig(
                        "YOUR_FRESHCHAT_APP_ID",
                        "YOUR_FRESHCHAT_APP_KEY");
        // Camera capture and gallery selection are switched on so chat users can attach images.
        freshchatConfig.setCameraCaptureEnabled(true);
        freshchatConfig.setGallerySelectionEnabled(true);
        Freshchat.getInstance(getApplicationContext()).init(freshchatConfig);
    }

    /**
     * This method will return geofencing instance
     *
     * @return returns Geofence instance
     */
    public GoogleApiGeofenceHelper getGeofenceGoogleApiHelper() {
        // Reads through the singleton, so it returns the helper built during onCreate.
        return getInstance().googleGeofenceHelper;
    }

    /**
     * This method sets the defaults for the remote config and fetches it.
     */
    public void initFireBaseConfig() {
        final FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        HashMap<String, Object> defaultConfig = new HashMap<>();
        // These defaults apply until a fetch is activated: no forced update, the installed version
        // as current, and a store URL.
        defaultConfig.put("force_update_required", false);
        defaultConfig.put("force_update_current_version", AppUtility.getAppVersion(context));
        defaultConfig.put("force_update_store_url", "https://play.google.com/store/apps/details?id=com.evvario.bridgestone");
        firebaseRemoteConfig.setDefaults(defaultConfig);

        // Expiration is in seconds, so a fetch within 60 seconds of the previous one is answered
        // from cache.
        long cacheExpiration = 60;
        firebaseRemoteConfig.fetch(cacheExpiration)
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        // After config data is successfully fetched, it must be activated before
                        // newly fetched
                        // values are returned.
                        firebaseRemoteConfig.activateFetched();
                    }
                });
    }

    public String getBaseUrl() {
        return BASE_URL;
    }

    public void setBaseUrl(String BASE_URL) {
        this.BASE_URL = BASE_URL;
    }

    public String getImgBaseUrl() {
        return IMG_BASE_URL;
    }

    public void setImgBaseUrl(String IMG_BASE_URL) {
        this.IMG_BASE_URL = IMG_BASE_URL;
    }

    public static FirebaseAnalytics getFirebaseAnalyticsInstance() {
        // Needs appInstance, so call it only after onCreate.
        if (mFirebaseAnalytics == null) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(appInstance);
        }
        return mFirebaseAnalytics;
    }

    /**
     * This method will verify is app run first time or not.
     *
     * @return It will return true if application is run for first time otherwise false.
     */
    public static boolean isAppFirstRun() {
        // The key defaults to true when absent, so only the first call after install returns true.
        // That call then writes first_run false, resets first_time_dashboard and stores
        // appVersionCode, so every later call returns false.
        if (SharedDatabase.getInstance(getInstance()).getPreferenceValue("first_run", true)) {

            SharedDatabase.getInstance(getInstance()).setPreferenceValue("first_run", false);
            SharedDatabase.getInstance(getInstance()).setPreferenceValue("first_time_dashboard", false);
            SharedDatabase.getInstance(getInstance()).setPreferenceValue("app_version_code", appVersionCode);
            return true;

        }

        return false;
    }

    public boolean getIsIxsanexSelected() {
        // Defaults to false until setIxsanexSelected stores a value.
        return SharedDatabase.getInstance(getInstance()).getPreferenceValue("KEY_IXSANEX_SELECTED", false);
    }

    public void setIxsanexSelected(boolean isIxsanexSelected) {
        SharedDatabase.getInstance(getInstance()).setPreferenceValue("KEY_IXSANEX_SELECTED", isIxsanexSelected);
    }

    @Nullable
    public String getLastStepsPostedDate() {
        // Reads the key the setter below writes.
        return SharedDatabase.getInstance(getInstance()).getPreferenceValue("last_sync_date", "");
    }

    @Nullable
    public String getUrl() {
        // The raw server URL, the same value that sendLogsToServer rewrites into its logging
        // address; empty when none has been stored.
        return SharedDatabase.getInstance(getInstance()).getPreferenceValue("SELECTED_SERVER", "");
    }

    public void setLastStepsPostedDate(String lastSync) {
        SharedDatabase.getInstance(getInstance()).setPreferenceValue("last_sync_date", lastSync);
    }

    public void setSHealthStatus(boolean selected) {
        // The odd key name must stay as written, because isShealthSelected reads the same string.
        SharedDatabase.getInstance(getInstance()).setPreferenceValue("is_s_hea_l_th_selected", selected);
    }

    public boolean isShealthSelected() {
        return SharedDatabase.getInstance(getInstance()).getPreferenceValue("is_s_hea_l_th_selected", false);
    }

    /**
     * This method will return true or false based on internet connectivity. True will return if device is connected to internet otherwise false.
     *
     * @return It will return true or false.
     */
    public static boolean isInternetConnected() {

        ConnectivityManager cm =
                (ConnectivityManager) getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);

        // Returns false when there is no active network, and also when one exists but is not
        // connected.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    @Override
    public void attachBaseContext(Context context) {
        // MultiDex is installed first so classes in secondary dex files can load while the context
        // is attached.
        MultiDex.install(this);
        // The system locale is read, not the app's own, so the choice follows the device language
        // setting.
        Locale origLocale = Resources.getSystem().getConfiguration().locale;
        String sysLanguage = origLocale.getLanguage();
        // Only zh with country TW gets its own key; zh with any other country falls to the "zh"
        // case.
        if ("zh".equals(sysLanguage) && "TW".equals(origLocale.getCountry())) {
            sysLanguage = "zh-rTW";
        }
        // Each supported code goes to setLocale and onAttach, and the result becomes the base
        // context; any other language, for example "fr", falls back to "en".
        switch (sysLanguage) {
            case "ja":
                LocaleHelper.setLocale(context, "ja");
                super.attachBaseContext(LocaleHelper.onAttach(context, "ja"));
                break;
            case "hi":
                LocaleHelper.setLocale(context, "hi");
                super.attachBaseContext(LocaleHelper.onAttach(context, "hi"));

                break;

            case "ko":
                LocaleHelper.setLocale(context, "ko");
                super.attachBaseContext(LocaleHelper.onAttach(context, "ko"));
                break;

            case "in":
                LocaleHelper.setLocale(context, "in");
                super.attachBaseContext(LocaleHelper.onAttach(context, "in"));

                break;
            case "th":
                LocaleHelper.setLocale(context, "th");
                super.attachBaseContext(LocaleHelper.onAttach(context, "th"));
                break;

            // getLanguage() returns only the language part, for example "zh". Chinese with the
            // country "TW" is mapped to "zh-rTW" before the switch.
            case "zh-rTW":
                LocaleHelper.setLocale(context, "zh-rTW");
                super.attachBaseContext(LocaleHelper.onAttach(context, "zh-rTW"));
                break;

            case "zh":
                LocaleHelper.setLocale(context, "zh");
                super.attachBaseContext(LocaleHelper.onAttach(context, "zh"));
                break;

            case "vi":
                LocaleHelper.setLocale(context, "vi");
                super.attachBaseContext(LocaleHelper.onAttach(context, "vi"));
                break;
            default:
                LocaleHelper.setLocale(context, "en");
                super.attachBaseContext(LocaleHelper.onAttach(context, "en"));
                break;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Forces the light theme for the whole app, regardless of the system dark mode.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

        // Because the underscores are optional, this matches any product name containing "sdk",
        // and the process then ends before any setup.
        if (Build.PRODUCT.matches(".*_?sdk_?.*"))
            System.exit(0);
        // Dagger injection runs before appInstance and context are assigned.
        injectDependencies();
        appInstance = (MyApplication) getApplicationContext();
        context = this;
        // Must come after context is set, because the default version is read through
        // AppUtility.getAppVersion(context).
        initFireBaseConfig();
        responsePreference = getSharedPreferences("response_pref", MODE_PRIVATE);
        PrintStream out = System.out;

        // Crashlytics is built with its core explicitly enabled and then registered with Fabric.
        Crashlytics crashlyticsKit = new Crashlytics.Builder()
                .core(new CrashlyticsCore.Builder()
                        .disabled(false)
                        .build())
                .build();

        Fabric.with(this, crashlyticsKit);
        initialiseFreshChatSuppport();

        try {
            // Read before isAppFirstRun so the first-run record stores the real version rather
            // than 0.
            MyApplication.appVersionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (isAppFirstRun()) {
            // On the first run, any launcher badge count is cleared.
            ShortcutBadger.removeCount(this);
        }

        // Uses the same file name as the package's default shared preferences.
        preferences = getSharedPreferences(getPackageName() + "_preferences",
                MODE_PRIVATE);


        initializeGeofenceGoogleApiHelper();

        // Initialize IxsanexManager at application level
        IxsanexManager.initialize(DeploymentType.PRODUCTION, new AuthData(
                "YOUR_IXSANEX_KEY",
                "YOUR_IXSANEX_SECRET"), this);


    }

    public String getDeviceName() {
        String manufacturer = android.os.Build.MANUFACTURER;
        String model = android.os.Build.MODEL;
        // The manufacturer is not repeated when the model already starts with it; the check is
        // case-sensitive, so manufacturer "acme" with model "X1" gives "Acme X1".
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else if (manufacturer.equalsIgnoreCase("HTC")) {
            // Any casing of htc is printed as "HTC ".
            return GeneralHelpers.concatStrings("HTC ", model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Uppercases the first letter of each whitespace-separated word and keeps all other
     * characters, so "acme x1" becomes "Acme X1". A non-letter at a word start leaves
     * capitalizeNext set, so "1st phone" becomes "1St Phone". Null or empty input is returned as
     * is.
     */
    public static String capitalize(@NonNull String string) {
        if (TextUtils.isEmpty(string)) {
            return string;
        }
        char[] arr = string.toCharArray();
        boolean capitalizeNext = true;
        String phrase = "";
        for (char c : arr) {
            if (capitalizeNext && Character.isLetter(c)) {
                phrase = GeneralHelpers.newBuilderWithString(phrase).append(Character.toUpperCase(c)).toString();
                capitalizeNext = false;
                continue;
            } else if (Character.isWhitespace(c)) {
                capitalizeNext = true;
            }
            phrase += c;
        }
        return phrase;
    }

    public static void printLog(Context c) {
        File dir = new File("/sdcard/flabLog");
        if (!dir.exists()) dir.mkdir();
        File f = new File(dir, "weightloss");
        try {
            // Asks logcat to write all tags at verbose level, with timestamps, to
            // flabLog/weightloss; exec starts the process and does not wait for it.
            String cmd = "logcat -f " + f + " -v time *:V";
            Runtime.getRuntime().exec(cmd);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);


    }

    /**
     * This method will return the SIM country ISO code
     *
     * @return return country ISO code
     */
    public static String getCountryISOCode() {
        TelephonyManager telephonyManager = (TelephonyManager) getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        // Null when the telephony service cannot be obtained; otherwise the SIM's ISO country
        // code.
        return telephonyManager != null ? telephonyManager.getSimCountryIso() : null;
    }


    /**
     * This is injection of dependencies using dagger
     */
    private void injectDependencies() {
        // Builds the component with this application in its module and keeps it in
        // applicationComponent before injecting this instance's fields.
        applicationComponent = DaggerApplicationComponent.builder()
                .applicationModule(new ApplicationModule(this))
                .build();

        applicationComponent.inject(this);
    }

    public void showAlerter(@NonNull Activity context, int alerterColor, String alerterTitle, String alerterText) {
        if (context != null) {
            // Shows a top banner for five seconds with a pulsing icon and swipe-to-dismiss;
            // alerterColor is a color resource id.
            Alerter.create(context)
                    .setTitle(alerterTitle)
                    .setText(alerterText)
                    .setDuration(5000L)
                    .enableIconPulse(true)
                    .setBackgroundColorRes(alerterColor)
                    .enableSwipeToDismiss()
                    .show();
        }
    }


    public boolean isShealthConnected() {
        // Connection, disconnection, selection and enabled state each use their own key, so
        // setting one leaves the others unchanged.
        return SharedDatabase.getInstance(getInstance()).getPreferenceValue("is_s_health_connected", false);
    }

    public void setShealthConnectionStatus(boolean status) {
        SharedDatabase.getInstance(getInstance()).setPreferenceValue("is_s_health_connected", status);
    }

    public void setShealthDisconnected(boolean status) {
        SharedDatabase.getInstance(getInstance()).setPreferenceValue("s_health_disconnected", status);
    }

    public boolean isShealthEnabled() {
        // Defaults to false while the key has never been written.
        return SharedDatabase.getInstance(getInstance()).getPreferenceValue("is_shealth_enabled", false);
    }

}
