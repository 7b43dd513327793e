/*
 * Holds the app's shared string keys, numeric request and option codes, resource-id arrays and
 * URLs, grouped into nested holder classes by area. Most fields are compile-time constants.
 * Several static fields are instead read from app resources when the class is first initialized,
 * and some public static fields are not final, so any code can reassign them at runtime. Several
 * arrays are laid out in step with a partner array of equal length, so their order matters as much
 * as their contents.
 */
package constants;

import androidx.annotation.NonNull;

import application.MyApplication;

import com.evvario.flab.R;

public class Constants {

    /**
     * The trailing space is part of the value, so appending a token directly yields "Token "
     * followed by that token with one space between.
     */
    public static final String TOKEN_STRING = "Token ";

    /**
     * Both this and CONNECTED_APPS_KEYS end in a slash, and CONNECTED_APPS_KEYS is this value plus
     * "keys/", so a segment appended to either needs no separator, e.g. "services/keys/" + "abc".
     */
    public static final String POST_CONNECTED_DEVICES_TOKEN = "services/";

    public static final String CONNECTED_APPS_KEYS = "services/keys/";
    public static final String FAQ_LINK = "http://help.vendor.example/support/home";
    public static final String BENEFITONE_AGREEMENT_LINK = "https://portal.partner.example/official/handling.html";
    public static final String EME_FAQ_LINK = "http://help.wellbeing.example/support/home";
    public static final String PRIVACY_POLICY_LINK = "https://vendor.example/privacy-policy.html";
    public static final String FCM_REGISTRATION_COMPLETE = "registrationComplete";
    public static final String PREF_RESPONSE = "response_pref";
    public static final String JSON_RESPONSE = "json_response";
    /**
     * Ends in a slash like the other relative paths, so an id can be appended directly.
     */
    public static final String ANSWER_FOR_FEEDBACK = "answers/";


    public static final String TENOR_KEY = "YOUR_TENOR_KEY";
    public static final String FRESHCHAT_APP_ID = "YOUR_FRESHCHAT_APP_ID";
    public static final String FRESHCHAT_APP_KEY = "YOUR_FRESHCHAT_APP_KEY";


    /**
     * Read once, when Constants is first initialized, so the application instance must already
     * exist at that point, or the getResources call fails and the class cannot load. Being
     * non-final, it keeps whatever value was last assigned rather than re-reading the resource.
     */
    public static String BASE_URL_OF_SERVICES = MyApplication.getInstance().getResources().getString(R.string.base_url);

    /**
     * Initialized from resources in the same way and with the same load-order requirement as
     * BASE_URL_OF_SERVICES, and equally open to reassignment.
     */
    public static String REWARDS_IMG_BASE_URL = MyApplication.getInstance().getResources().getString(R.string.image_base_url);
    /**
     * Used like a key but not final, so its value depends on any code that assigns it before it is
     * read.
     */
    public static String IS_ONE_TIME_REDEMPTION = "is_it_one_time_redemption_reward";
    public static final String MENU_POSITION = "menu_position";
    public static final String NEW_FEED = "new_feed";
    public static final String PACKAGE_NAME_GOOGLE_FIT = "com.google.android.apps.fitness";
    public static final String PACKAGE_NAME_XIAOMI = "com.xiaomi.hm.health";
    public static final String GOOGLE_FIT = "google_fit";
    public static final String GEOFENCE_REWARDS = "geofence_rewards";
    public static final String S_HEALTH = "samsung_health";

    public static final String KEY_GEOFENCE_REWARDS = "key_geo_fence_reward";
    /**
     * A float in meters, so 100 means a 100 m circle.
     */
    public static final float GEOFENCE_RADIUS_IN_METERS = 100;
    /**
     * 24 * 60 * 60 evaluates to 86,400 as an int, and multiplying by 1000L promotes the result to
     * long: 86,400,000 ms, exactly one day.
     */
    public static final long GEOFENCE_EXPIRATION_IN_MILLISECONDS = 24 * 60 * 60 * 1000L;

    public static final String DISNEY_USER_ORGANISATION = "Walt Disney SEA";

    /**
     * Mutable, defaults to false, and holds whatever value was last assigned, since nothing here
     * sets it.
     */
    public static boolean isDevServer = false;

    // Web views
    public static final String KEY_DIR_PK = "dir_pk";
    public static final String KEY_DIR_NAME = "dir_name";

    //region activities
    public static final int GET = 1;
    public static final int POST = 2;
    public static final int DELETE = 3;
    public static final int PUT = 4;
    public static final int POST_BULK = 5;
    public static final int PUT_EDIT_PROFILE = 6;
    public static final int POST_BULK_MOTION = 14;

    public static final String EVENT_CATEGORY = "event-category-list";

    //region Fragments Tags
    public static class FRAGMENT_TAG {
        public static String POST_DETAIL_FRAGMENT = "post_detail";
        public static String POLL_DETAIL_FRAGMENT = "poll_detail";
    }


    //region Feed Activity
    public static final String DELETE_FEED = "delete_feed";
    public static final String EDIT_FEED = "edit_feed";
    public static final String FEED_INDEX = "feed_index";
    public static final String FEED = "feed";
    public static final String FEED_ID = "feed_id";
    public static final String FEED_DETAIL = "feed_detail";
    public static final String FEED_COMMENTS = "feed_comments";
    public static final String FEED_CLAPS = "feed_claps";
    public static final String FEED_NO_COMMENTS = "no_comments_present";
    public static final String FEED_CLAPS_COMMENTS = "feed_claps_comments";
    public static final String FEED_LABEL_COMMENTS = "feed_label_comments";
    public static final String EVENT_MONTH = "isMonthSelected";
    public static final String IS_POLL = "is_poll";
    public static final String IS_PRIORITY = "is_priority";
    public static final String IS_GEO_PUSH = "is_geo_push";
    public static final String IS_FROM_LEADERBOARD = "is_coming_from_leaderboard";


    public static final String EVENTS_CATEGORY_FILTER = "category_event";
    public static final String EVENTS_CATEGORY_PK = "category_event_pk";
    public static final int EVENTS_FILTER_REQUEST = 29;

    /**
     * Not final, and it has the same "action" value as
     * BROADCAST_EVENT_IMAGE_CLICK.BROADCAST_EVENT_IMAGE_ACTION, so the two keys cannot be told
     * apart by value.
     */
    public static String ACTION = "action";
    public static String OPEN_NEWS_FEED = "open_news_feed";

    public static final String FCM_TOKEN = "fcm_token";
    @NonNull
    public static Integer[] imagesArray = {R.drawable.pilates, R.drawable.badminton, R.drawable.baseball, R.drawable.basketball, R.drawable.boxing, R.drawable.circuittraining, R.drawable.cricket, R.drawable.cycling, R.drawable.ellipticaltraining, R.drawable.football, R.drawable.gardening, R.drawable.golf, R.drawable.hiking_icon, R.drawable.hockey,
            R.drawable.indoorcycling, R.drawable.kayaking, R.drawable.martialarts, R.drawable.netball, R.drawable.rugby, R.drawable.running, R.drawable.sailing, R.drawable.scuba_icon, R.drawable.stairclimbing, R.drawable.stepspanel, R.drawable.squash, R.drawable.sweeping_mopping, R.drawable.swimming, R.drawable.table_tennis, R.drawable.tennis, R.drawable.washing_car, R.drawable.weighttraining, R.drawable.workout, R.drawable.yoga};
    public final static String EXPO_DUBAI_PACKAGE = "com.evvario.expodubai";
    /**
     * This array, imagesArray and images_activity_nuhs each hold 33 resource ids, so any index
     * from 0 to 32 is valid in all three; reordering one without the others changes which image a
     * shared index selects.
     */
    public static Integer[] imagesArray_nuhs = {R.drawable.icon_aerobics, R.drawable.icon_badminton, R.drawable.icon_baseball, R.drawable.icon_netball, R.drawable.icon_boxing, R.drawable.icon_circuit_training, R.drawable.icon_cricket, R.drawable.icon_cycling, R.drawable.icon_elliptical_training, R.drawable.icon_footbal, R.drawable.gardening, R.drawable.icon_golf, R.drawable.icon_hiking, R.drawable.icon_hockey,
            R.drawable.icon_indoor_cycling, R.drawable.icon_kayaking, R.drawable.icon_martial_arts, R.drawable.icon_netball, R.drawable.icon_rugby, R.drawable.icon_running, R.drawable.icon_sailing, R.drawable.icon_scuba_diving, R.drawable.icon_stair_climbing, R.drawable.icon_steps_nuhs, R.drawable.icon_squash, R.drawable.sweeping_mopping, R.drawable.icon_swimming, R.drawable.icon_table_tennis, R.drawable.icon_tennis, R.drawable.washing_car, R.drawable.icon_weight_training, R.drawable.icon_workout, R.drawable.icon_yoga};
    /**
     * Card images kept in the same 33-slot order as imagesArray_nuhs, slot for slot.
     */
    public static Integer[] images_activity_nuhs = {R.drawable.aerobics_card_view, R.drawable.badminton_card_view, R.drawable.baseball_card_view, R.drawable.netball_card_view, R.drawable.boxing_card_view, R.drawable.circuit_training_card_view, R.drawable.cricket_card_view, R.drawable.cycling_card_view, R.drawable.elliptical_training_card_view, R.drawable.footbal_card_view, R.drawable.gardening_card_view, R.drawable.golf_card_view, R.drawable.hiking_card_view, R.drawable.hockey_card_view,
            R.drawable.indoor_cycling_card_view, R.drawable.kayaking_card_view, R.drawable.martial_arts_card_view, R.drawable.netball_card_view, R.drawable.rugby_card_view, R.drawable.running_card_view, R.drawable.sailing_card_view, R.drawable.scuba_diving_card_view, R.drawable.stair_climbing_card_view, R.drawable.steps_card_view, R.drawable.squash_card_view, R.drawable.sweeping_mopping_card_view, R.drawable.swimming_card_view, R.drawable.table_tennis_card_view, R.drawable.tennis_card_view, R.drawable.carwashing_card_view, R.drawable.weight_training_card_view, R.drawable.gym_workout_card_view, R.drawable.yoga_card_view};
    /**
     * Five entries, independent of the 33-entry activity arrays.
     */
    public static Integer[] images_self_reporting = {R.drawable.ic_meal, R.drawable.sleep, R.drawable.refresh, R.drawable.cancer_screening, R.drawable.medical_checkup};

    /**
     * Two entries, the same count as array_image_urls.
     */
    @NonNull
    public static String[] array_location_names = {"Singapore", "Malaysia"};

    /**
     * Loaded from resources at class initialization like BASE_URL_OF_SERVICES, so its length is
     * set by the resource, not by this file.
     */
    @NonNull
    public static String[] array_urls = MyApplication.getInstance().getResources().getStringArray(R.array.array_urls);

    @NonNull
    public static String[] array_image_urls = {"https://api-a.vendor.example", "https://api-b.vendor.example"};

    //endregion

    public static final String DASHBOARD_RESPONSE = "total_points_api_response";
    public static final String TOTAL_POINTS_DATE = "date_for_total_points_api";

    public static final String INTENT_FEED_POSTED = "on_new_feed_posted";
    public static final String INTENT_CONNECTION_STATUS = "connection_status";

    //endregion


    public static class DashboardConstants {
        public static final String RUNNING = "running";
        public static final String STEPS_CHALLENGE = "steps";
        public static final String WEIGHT_LOSS = "weight_loss";
        public static final String CHARITY = "charity";
        public static final String NORMAL = "normal";

    }

    /**
     * Distinct ints 1 to 7. Inside this class, a bare DELETE resolves to this DELETE = 3, not the
     * outer request code that also equals 3.
     */
    public static class FEED_OPTIONS {
        public static final int CLAP = 1;
        public static final int EDIT = 2;
        public static final int DELETE = 3;
        public static final int SEE_ALL = 4;
        public static final int COMMENT_BUTTON = 5;
        public static final int COMMENT_LIKE = 6;
        public static final int CAST_VOTE = 7;

    }

    /**
     * Declared as inner rather than static classes. Their fields are all compile-time constants
     * read through the class name, so no outer instance is needed, and on Java levels before 16
     * any field added here must also be a constant, or the class must be made static.
     */
    public class BROADCAST_TRACKER {
        public static final String BROADCAST_TRACKER_SELECTION = "broadcast_tracker_selection";

        public static final String INTENT_KEY_TRACKER = "tracker";
        public static final String INTENT_KEY_BUTTON = "button_text";


    }

    public class BROADCAST_EVENT {

        public static final String BROADCAST_EVENT_DELETION = "broadcast_event_deletion";

        public static final String INTENT_KEY_EVENT_PK = "event_pk";

    }

    public class BROADCAST_EVENT_IMAGE_CLICK {
        public static final String BROADCAST_EVENT_IMAGE = "event_image";

        public static final String BROADCAST_EVENT_IMAGE_ACTION = "action";
        /**
         * The three possible values sent under BROADCAST_EVENT_IMAGE_ACTION; a receiver compares
         * by exact string, so all three must stay distinct.
         */
        public static final String INTENT_EVENT_IMAGE_ACTION_DELETE = "delete";
        public static final String INTENT_EVENT_IMAGE_ACTION_EDIT = "edit";
        public static final String INTENT_EVENT_IMAGE_ACTION_BACK = "back";
        public static final String INTENT_EVENT_IMAGE_POSITION = "event_image_positon";
    }

    public class DBConstants {
        public static final String DB_SHARED_PREF = "LocalDB";
        public static final String DB_SHARED_PREF_KEY_LAST_UPDATE_FACILITIES = "last_updated_date_facilities";
        public static final String DB_SHARED_PREF_KEY_LAST_UPDATE_REWARDS = "last_updated_date_rewards";
    }

    public class FIREBASE_REMOTE_CONFIG {
        public static final String KEY_UPDATE_REQUIRED = "force_update_required";
        public static final String KEY_CURRENT_VERSION = "force_update_current_version";
        public static final String KEY_UPDATE_URL = "force_update_store_url";
    }

    /**
     * Parallel to arrayImagesActivityTrackerDisabled and arrayImagesActivityTrackerEnabled: entry
     * i of each image array is the icon for activityTrackers[i], and all three hold two entries.
     */
    public static final String[] activityTrackers = {"runkeeper", "strava"};
    /**
     * Eight names, parallel to the two eight-entry steps image arrays below, e.g. stepsTracker[7]
     * pairs with the last image in each, so adding a tracker means appending to all three at the
     * same index.
     */
    public static final String[] stepsTracker = {"googlefit", "fitbit", "misfit", "polar", "garmin", "xiaomi", "wechat", "s_health" };
    public static final Integer[] arrayImagesActivityTrackerDisabled = {R.drawable.runkeeper_disable, R.drawable.strava_disable};
    public static final Integer[] arrayImagesActivityTrackerEnabled = {R.drawable.runkeeper_enable, R.drawable.strava_enable};
    public static final Integer[] arrayImagesStepsTrackerDisabled = {R.drawable.googlefit_disable, R.drawable.fitbit_disable, R.drawable.misfit_disable, R.drawable.polar_disable, R.drawable.garmin_disable, R.drawable.xaomi_disable, R.drawable.wechat_disable,R.drawable.shealth_disable};
    public static final Integer[] arrayImagesStepsTrackerEnabled = {R.drawable.googlefit_enable, R.drawable.fitbit_enable, R.drawable.misfit_enable, R.drawable.polar_enabled, R.drawable.garmin_enable, R.drawable.xaomi_enable, R.drawable.wechat_enable,R.drawable.shealth_enable};
    /**
     * Four variants of the tracker-type list, with and without Activity and SleepTracker; Steps is
     * at index 0 in every one.
     */
    public static final String[] arrayTrackerTypes = {"Steps", "Activity"};
    public static final String[] arrayWithSleepTrackerTypes = {"Steps", "Activity", "SleepTracker"};
    public static final String[] arrayWithoutActivityTrackerTypes = {"Steps", "SleepTracker"};
    public static final String[] arrayWithoutActivityAndSleepTrackerTypes = {"Steps"};

    /**
     * Each key is built at compile time from the PACKAGE_NAME prefix, e.g. RECEIVER is
     * "events.RECEIVER", so changing PACKAGE_NAME changes every key in the group. SUCCESS_RESULT 0
     * and FAILURE_RESULT 1 are the two result codes.
     */
    public class LocationConstants {

        public static final String PACKAGE_NAME = "events";

        public static final int SUCCESS_RESULT = 0;

        public static final int FAILURE_RESULT = 1;

        public static final String RECEIVER = PACKAGE_NAME + ".RECEIVER";

        public static final String RESULT_DATA_KEY = PACKAGE_NAME + ".RESULT_DATA_KEY";

        public static final String LOCATION_DATA_STREET = PACKAGE_NAME + ".LOCATION_DATA_STREET";

        public static final String LOCATION_DATA_CITY = PACKAGE_NAME + ".LOCATION_DATA_CITY";

        public static final String LOCATION_DATA_AREA = PACKAGE_NAME + ".LOCATION_DATA_AREA";

        public static final String LOCATION_DATA_EXTRA = PACKAGE_NAME + ".LOCATION_DATA_EXTRA";
    }

    public class NUHS {
        public final static String IS_ONBOARDING_DISPLAYED = "is_onboarding_displayed";
        public final static String IS_FIRST_LOGIN_SUCCESSFUL = "is_first_login_succesful";
        public final static String NUHS_SHARED_PREF = "nuhs";
        public final static String PACKAGE_NAME = "com.evvario.nuh";
    }

    public class Sahtak {
        public final static String PACKAGE_NAME = "com.evvario.sahtak";
    }



    public class IxsanexID {
        public static final String CLIENT_ID = "YOUR_IXSANEX_CLIENT_ID";
        public static final String SECRET_ID = "YOUR_IXSANEX_SECRET_ID";

    }
    public class BridgeStone {
        public final static String PACKAGE_NAME = "com.evvario.bridgestone";
        /**
         * The store link repeats the package name as a literal instead of concatenating
         * PACKAGE_NAME, so the two must be edited together.
         */
        public static final String PLAYSTORE_URL = "https://play.google.com/store/apps/details?id=com.evvario.bridgestone";
        public final static String URL_POINTS_AWARDING_CRITERIA = "https://client.vendor.example/rewards/activity-converter/";
    }

    public class FLAB_SG {
        public final static String PACKAGE_NAME = "com.evvario.flab";
        /**
         * As in the group above, the store link embeds the package name as a literal that must
         * match PACKAGE_NAME.
         */
        public static final String PLAYSTORE_URL = "https://play.google.com/store/apps/details?id=com.evvario.flab";
    }
    public class BenefitStFit {
        public final static String PACKAGE_NAME = "com.benefitSt.fit";
    }

}
