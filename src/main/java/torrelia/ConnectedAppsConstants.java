/*
 * Holds the shared configuration strings for linking fitness trackers: OAuth callback URLs and
 * client credentials, tracker identifier keys, the key for a stored tracker selection, and the
 * package names of the trackers' companion apps. The callback and credential fields are non-final
 * statics, so any code can reassign them and every later reader sees the new value. The tracker
 * identifiers and package names are compile-time constants.
 */
package torrelia;

import androidx.annotation.NonNull;

public class ConnectedAppsConstants {

    /**
     * Callback values are matched with startsWith against redirected URLs, as in FitBitInteractor,
     * so each must be the exact redirect URI sent in its authorize request.
     */
    public static String FITBIT_APPCALLBACK= "";
    public static String JAWBONE_CALLBACK_URL = "";
    public static String RUNKEEPER_CALLBACK_URL = "";
    public static String MISFIT_CALLBACK_URL = "";
    public static String POLAR_CALLBACK_URL = "";
    public static String STRAVA_CALLBACK_URL = "";

    public static String FITBIT_APP_CONSUMER_KEY = "";
    /**
     * FITBIT_APP_CLIENT_KEY and FITBIT_APP_CLEINT_SECRET are joined as "key:secret" and
     * Base64-encoded to form the Basic header of the token request.
     */
    public static String FITBIT_APP_CLIENT_KEY = "";
    public static String FITBIT_APP_CLEINT_SECRET = "";

    /**
     * Loaded by GarminInteractor.connectToGarmin together with an Authorization header.
     */
    public static String GARMIN_AUTH_URL = "";

    public static String JAWBONE_CLIENT_KEY = "";
    public static String JAWBONE_SECRET_KEY = "";

    public static String RUNKEEPER_CLIENT_KEY = "";
    public static String RUNKEEPER_SECRET_KEY = "";

    public static String MISFIT_CLIENT_KEY = "";
    public static String MISFIT_SECRET_KEY = "";

    public static String POLAR_CLIENT_KEY = "";
    public static String POLAR_SECRET_KEY = "";

    public static String STRAVA_CLIENT_KEY = "";
    public static String STRAVA_SECRET_KEY = "";

    /*============== Tracker starts ============*/
    public static final String SHEALTH = "s_health";
    /**
     * Tracker identifiers are compared with equalsIgnoreCase in GetAccessTokenAsyncTask and
     * HelpScreenFragment, so the case of the text passed in does not matter.
     */
    public static final String WECHAT = "wechat";
    public static final String XIAOMI = "xiaomi";
    public static final String FITBIT = "fitbit";
    public static final String GARMIN = "garmin";
    public static final String IXSANEX = "ixsanex";
    public static final String RUNKEEPER = "runkeeper";

    public static final String APPLEHEALTH = "applehealth";
    public static final String GOOGLEFIT = "googlefit";
    public static final String POLAR = "polar";
    public static final String MISFIT = "misfit";
    public static final String STRAVA = "strava";
    public static @NonNull String IXSANEX_CLIENT_KEY = "";
    public static @NonNull String IXSANEX_SECRET_KEY = "";


    /*============== Tracker ends ============*/



    /* constants */
    public static final String KEY_SELECTED_TRACKER = "selected_tracker";


    /**
     * Groups the application package names of the trackers' companion apps.
     */
    public static class TRACKER_APP {
        public static final String XIAOMI_APP_PACKAGE = "com.xiaomi.hm.health";
        public static final String FITBIT_APP_PACKAGE = "com.fitbit.FitbitMobile";
        public static final String RUNKEEPER_APP_PACKAGE = "com.fitnesskeeper.runkeeper.pro";
        public static final String GARMIN_APP_PACKAGE = "com.garmin.android.apps.connectmobile";
        public static final String WECHAT_APP_PACKAGE = "com.tencent.mm";
        public static final String STRAVA_APP_PACKAGE = "com.strava";
        public static final String POLAR_APP_PACKAGE = "fi.polar.polarflow";
        public static final String MISFIT_APP_PACKAGE = "com.misfitwearables.prometheus";
        public static final String IXSANEX_APP_PACKAGE = "com.ixsanex.ixsanex";
        public static final String GOOGLEFIT_APP_PACKAGE = "com.google.android.apps.fitness";
    }

}
