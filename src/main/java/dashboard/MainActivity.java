package dashboard;

import activity.ChangePasswordActivity;
import activity.LoginActivity;
import activity.TargetAnimationFragment;
import activity.WebpageFragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.view.GravityCompat;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import application.MyApplication;

import chat.ApplozicFragment;

import checkin.FacilityClickListener;
import checkin.FragmentCheckin;
import checkin.HealthCheckinActivity;
import checkin.ListForSelectedFacility;

import com.applozic.mobicomkit.api.account.user.UserLogoutTask;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.nguyenhoanglam.imagepicker.model.Image;
import com.nguyenhoanglam.imagepicker.ui.imagepicker.ImagePicker;
import com.evvario.flab.R;
import com.samsung.android.sdk.healthdata.HealthConnectionErrorResult;
import com.samsung.android.sdk.healthdata.HealthDataService;
import com.samsung.android.sdk.healthdata.HealthDataStore;
import com.samsung.android.sdk.healthdata.HealthPermissionManager;
import com.samsung.android.sdk.healthdata.HealthResultHolder;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.model.AspectRatio;

import torrelia.ConnectTrackerFragment;

import constants.Constants;

import directory.DirectoryFragment;

import events.AddEventsActivity;
import events.EventMapActivity;

import feeds.OnFeedOptionsListener;
import feeds.OnFeedPriorityListener;
import feeds.home.FeedPriorityBottomSheet;
import feeds.home.FeedsListFragment;

import fitness.FetchIxsanexSteps;
import fitness.FetchFitDailySteps;
import fitness.FetchFitFakeSteps;
import fitness.FetchFitHistorySteps;
import fitness.FetchMiFitDailySteps;
import fitness.FetchSHealthSteps;
import fitness.OnStepsFetchComplete;
import fitness.OnTrackerDisconnect;

import fragment.LocalChallengeListingFragment;
import fragment.LocalNavigationDrawerFragment;
import fragment.LocalNoChallengeFragment;
import fragment.LocalProfileActivity;
import fragment.LocalSettingsFragment;

import gcm.FirebaseRemoteConfig;

import healthstats.HealthStatsActivity;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import leaderboard.LeaderBoardFragment;

import me.leolin.shortcutbadger.ShortcutBadger;

import veldabex.NotifyWorker;

import model.DashboardDataModelNew;
import model.SleepActivityDataModel;
import model.Steps;
import model.UploadStepScreenshotModel;

import nl.psdcompany.duonavigationdrawer.views.DuoDrawerLayout;
import nl.psdcompany.duonavigationdrawer.views.DuoMenuView;
import nl.psdcompany.duonavigationdrawer.widgets.DuoDrawerToggle;

import notifications.NotificationFragment;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import welmelin.ActivityHistoryFragment;

import retrofit.GlobalVariables;
import retrofit.MyCallback;
import retrofit.RestCallback;
import retrofit.RestService;

import retrofit2.Call;
import retrofit2.Response;

import rewards.RewardsFragment;
import rewards.RewardzOnMapActivity;

import sleep.db.AppDatabase;
import sleep.ui.CheckMovementActivity;
import sleep.ui.SleepGuideDialogFragment;
import sleep.utils.SleepTrackerHelper;

import unnamed.GeneralHelpers;

import utilities.AppUtility;
import utilities.CalendarUtility;
import utilities.CenteredTitleToolbar;

import utils.BaseActivity;
import utils.ImageCompression;
import utils.PermissionUtil;
import utils.SharedDatabase;

import viewmodel.MainViewModel;

import weightloss.WeightLeaderBoardFragment;

import ellanor.AppSettings;

public class MainActivity extends BaseActivity implements
        LocalNavigationDrawerFragment.LocalNavigationDrawerCallbacks
        , RestCallback, OnDashboardRefresh, PermissionUtil.PermissionGrantListener, OnStepsFetchComplete, OnTrackerDisconnect, FirebaseRemoteConfig.OnUpdateNeededListener
        , FacilityClickListener.OnFacilityNameClick, OnFeedOptionsListener, BottomNavigationView.OnNavigationItemSelectedListener, OnFeedPriorityListener {

    /*Constants Start*/
    public static final String TAG = "TAG";
    /**
     * Request code handed to PermissionUtil for the fine and coarse location pair;
     * onPermissionGranted uses it to move on to the activity-recognition check, and
     * onNeverAskAgain uses it to pick the location rationale text.
     */
    public static final int REQUEST_LOCATION_PERMISSION = 100;
    /**
     * Request code for the ACTIVITY_RECOGNITION prompt on Android 10 and later; a grant under this
     * code leads straight to subscribeToRecordingAPI.
     */
    public static final int ACTIVITY_RECOGNITION_REQUEST = 300;
    /**
     * The two yyyy-MM-dd formats produce identical text and are used interchangeably for the
     * dashboard date, the last-sync and last-posted dates and the per-day animation key.
     * Locale.ENGLISH keeps the digits ASCII on every device locale, so stored strings compare and
     * parse the same way.
     */
    public static final SimpleDateFormat yyyyMMddFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    public static SimpleDateFormat ddMMyyyy = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
    public static SimpleDateFormat yyyyMMdd = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    public static SimpleDateFormat formatter_t_z = new SimpleDateFormat("yyyy-MM-dd HH:mm:ssZ", Locale.ENGLISH);
    /**
     * Request code for the Google Fit resolution started by the connection-failure listener;
     * onActivityResult clears authInProgress when it returns and tries to connect again.
     */
    public static final int REQUEST_OAUTH = 1;

    /*UI Variables Starts*/
    public static CenteredTitleToolbar mToolbar;
    /**
     * Static so other classes can reach the drawer; it is assigned in onCreate and holds the
     * layout of the most recently created instance. drawerLayout is the same layout under the
     * name the fragments' panel buttons use.
     */
    public static DuoDrawerLayout mDuoDrawerLayout;
    public static DuoDrawerLayout drawerLayout;
    public DuoMenuView mDuoMenuView;
    public DuoDrawerToggle mDuoDrawerToggle;
    public FragmentTransaction transaction;
    /**
     * Static and assigned in setupBottomNavigationBar, which runs after openDashboard in onCreate;
     * the dashboard openers therefore null-check it before touching the leaderboard item.
     */
    public static BottomNavigationView bottomNavigationView;
    /**
     * Shown and hidden by the loading-state observer registered in callDashboardAPI, so it must be
     * assigned before the first dashboard call.
     */
    public ContentLoadingProgressBar progressLayout;
    /**
     * Reference to {@link PermissionUtil}
     */
    public PermissionUtil permissionUtil;
    /**
     * Variable to store the fitness client object
     */
    public static GoogleApiClient mClient = null;
    /**
     * Variable stores the Date of current or nearest previous achieved target
     */
    public String totalPointsDate = "";
    /**
     * Set to this in onCreate and returned by getInstance; onDestroy clears it while it still
     * points at the instance being destroyed.
     */
    public static MainActivity mainActivity;
    /**
     * Reference to {@link MainViewModel} This object used to call Business layer APIs
     */
    public MainViewModel mainViewModel;

    /**
     * Boolean to indicate whether the activity is in the foreground
     */
    public boolean isActivityRunning = false;

    /**
     * Tracker name from the last dashboard response, written in updateUI; it is sent as
     * service_name with step screenshots and replayed into setTrackerInformation when a request
     * fails in the ordinal-22 mode.
     */
    public String trackerName = "";
    /**
     * S Health state: mStore connects through mConnectionListener, mKeySet lists the permissions
     * to check, mReporter reads steps once connected, and mConnError keeps the last connection
     * error for the dialog's OK button.
     */
    public FetchSHealthSteps mReporter;
    public HealthDataStore mStore;
    public Set<HealthPermissionManager.PermissionKey> mKeySet;
    public HealthConnectionErrorResult mConnError;
    /**
     * True while a Google Fit resolution screen is open, so a second connection failure does not
     * start another one; cleared when the REQUEST_OAUTH result arrives.
     */
    public boolean authInProgress = false;
    public boolean shouldUpdateLastPostedDate = true;
    /**
     * Counts dashboard results since the last reset to 0 (onPause, drawer item 0, dashboard tab,
     * back press). Each result adds 2: one in the result observer and one in updateUI.
     * setTrackerInformation reconnects trackers only while it is below 2, so only the first result
     * after a reset reconnects; starting from 0, the observer makes it 1 (reconnect allowed), then
     * updateUI makes it 2 (blocked).
     */
    public int refreshCounter = 0;
    /**
     * Used both as the tag and as the unique work name of the daily notification job, so
     * isWorkScheduled and scheduledVeldaBexNotification must see the same value.
     */
    public String WORK_MANAGER_TAG = "MiFitWorkManager";


    /**
     * Called when completion of validations performed from {@link PermissionUtil} permission utility class
     *
     * @param permissionGrantedFor Denotes for which permission the prompt has been invoked
     */
    @Override
    public void onPermissionGranted(int permissionGrantedFor) {
        // Code 1001 leads to the single-image picker used for step screenshots.
        if (permissionGrantedFor == 1001) {
            openImagePicker();
        } else if (permissionGrantedFor == REQUEST_LOCATION_PERMISSION) {
            // Location and activity recognition are asked in sequence: a location grant triggers
            // the next check, and only that grant subscribes to the Recording API, so Fit
            // recording never starts without both.
            checkForActivityRecognitionPermission();
        } else if (permissionGrantedFor == ACTIVITY_RECOGNITION_REQUEST) {
            subscribeToRecordingAPI();
        }
    }

    /**
     * Call when part of the required permission is provided in Marshmallow or higher in specific device
     */
    @Override
    public void onPartialPermissionGranted(int requestCode, ArrayList<String> partialGrantedPermissionsList) {

    }

    /**
     * Called when permission is denied lister to {@link PermissionUtil.PermissionGrantListener#onPermissionDenied(int)} from {@link PermissionUtil} utility class
     *
     * @param permissionDeniedFor Denotes for which permission the prompt has been invoked
     */
    @Override
    public void onPermissionDenied(int permissionDeniedFor) {

    }

    /**
     * Called when permission is denied for checking the check box for never ask again in {@link PermissionUtil.PermissionGrantListener#onNeverAskAgain(int)} from {@link PermissionUtil} utility class
     *
     * @param permissionRejectedFor Denotes for which permission the prompt has been invoked
     */
    @Override
    public void onNeverAskAgain(int permissionRejectedFor) {
        // After a permanent denial the system no longer shows the prompt, so the rationale
        // dialog's button opening the app settings screen is the only way left to grant it.
        if (permissionRejectedFor == REQUEST_LOCATION_PERMISSION) {
            PermissionUtil.showRationaleMessage(MainActivity.this, getString(R.string.location_permission), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    PermissionUtil.openAppSettingScreen(MainActivity.this);
                }
            });

        } else if (permissionRejectedFor == ACTIVITY_RECOGNITION_REQUEST) {
            PermissionUtil.showRationaleMessage(MainActivity.this, getString(R.string.grant_activity_permission), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    PermissionUtil.openAppSettingScreen(MainActivity.this);
                }
            });
        }
    }

    public static void triggerPermissionAlarm(MainActivity mainActivity) {
        mainActivity.showPermissionAlarmDialog();
    }

    public static MainActivity getInstance() {
        return mainActivity;
    }

    /**
     * Returns early when the activity is finishing, so no dialog is attached to a window that is
     * going away; the OK button has no listener and only closes the dialog.
     */
    private void showPermissionAlarmDialog() {
        if (isFinishing()) {
            return;
        }
        androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(R.string.title_alert_notice);
        alertDialogBuilder.setMessage(R.string.message_s_healt_permission_required);
        alertDialogBuilder.setPositiveButton(R.string.ok, null);
        alertDialogBuilder.show();
    }

    /**
     * Validating the permissions from {@link PermissionUtil} utility class
     *
     * @param requestCode  Unique code to represent the permission request from the initiator
     * @param permissions  Set of permissions asked for
     * @param grantResults Represents the status of the permissions
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Every permission result goes through PermissionUtil, which reports back through the
        // PermissionGrantListener methods of this class with the original request code.
        permissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The drawer and toolbar must be found before setupLeftNavigation, which builds the toggle
        // from them.
        mDuoDrawerLayout = findViewById(R.id.drawer);
        drawerLayout = mDuoDrawerLayout;
        mDuoMenuView = (DuoMenuView) mDuoDrawerLayout.getMenuView();
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        mainActivity = this;
        permissionUtil = new PermissionUtil(MainActivity.this);
        setupLeftNavigation();
        // openDashboard picks the fragment from the last stored dashboard_type; with no stored
        // type this call places nothing in the container.
        openDashboard();
        saveDataToCrashlytics();
        // The view model and progress bar are set up here, before onStart, whose dashboard call
        // registers observers that use both.
        mainViewModel = ViewModelProviders.of(this).get(MainViewModel.class);
        progressLayout = findViewById(R.id.progressLayout);
        // Runs last, so on the first instance the dashboard openers above see a null
        // bottomNavigationView and skip the leaderboard-item update.
        setupBottomNavigationBar();
    }

    /*******************************************Activity Life cycle start****************************************************/
    /**
     * Marks the activity as running and checks whether an app update is needed
     */
    @Override
    public void onResume() {
        super.onResume();
        // isActivityRunning gates dialogs, the target animation and the UI work in updateUI; the
        // remote-config check may call back onUpdateNeeded.
        isActivityRunning = true;
        FirebaseRemoteConfig.with(MainActivity.this).onUpdateNeeded(MainActivity.this).check();
    }

    /**
     * Marks the activity as not running and resets the refresh counter
     */
    @Override
    public void onPause() {
        super.onPause();
        // Resetting the counter here means the first dashboard result after returning may
        // reconnect the selected tracker again.
        isActivityRunning = false;
        refreshCounter = 0;
    }

    /**
     * Refreshes the dashboard data if a dashboard fragment is currently shown
     */
    @Override
    public void onStart() {
        super.onStart();
        // Only the four dashboard fragments trigger a reload; any other screen in the container
        // keeps its content when the activity restarts.
        Fragment fragment = fragmentManager.findFragmentById(R.id.container);
        if (fragment != null && (fragment instanceof LocalNoChallengeFragment
                || fragment instanceof StepsChallengeFragment
                || fragment instanceof WeightLossChallengeFragment
                || fragment instanceof CharityChallengeFragment)) {
            callDashboardAPI(yyyyMMddFormat.format(new Date()), true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mainActivity == this) {
            mainActivity = null;
            mToolbar = null;
            mDuoDrawerLayout = null;
            drawerLayout = null;
            bottomNavigationView = null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clearing the flag on stop as well means a response that lands while stopped skips the
        // fragment swaps and preference writes in updateUI.
        isActivityRunning = false;
    }
    /*******************************************Activity Life cycle end****************************************************/

    public final HealthDataStore.ConnectionListener mConnectionListener = new HealthDataStore.ConnectionListener() {
        @Override
        public void onConnected() {
            // Runs once mStore has connected: a permission manager and a step reporter are built
            // over the store and the Ixsanex flag is cleared.
            HealthPermissionManager pmsManager = new HealthPermissionManager(mStore);
            mReporter = new FetchSHealthSteps(MainActivity.this, mStore);
            MyApplication.getInstance().setIxsanexSelected(false);
            try {
                // shealth_saved_on_server works as a post-once flag: while true (the default when
                // absent) the access token is posted and the flag cleared; onDisconnected and
                // disconnectShealth set it back to true so the next connection posts again.
                if (SharedDatabase.getInstance(MainActivity.this).getPreferenceValue("shealth_saved_on_server", true)) {
                    postAccessTokenApi("s_health");
                    SharedDatabase.getInstance(MainActivity.this).setPreferenceValue("shealth_saved_on_server", false);
                }
                Map<HealthPermissionManager.PermissionKey, Boolean> resultMap =
                        pmsManager.isPermissionAcquired(mKeySet);

                // Any missing permission opens the S Health permission prompt; its answer arrives
                // in mPermissionListener, which starts the reporter or shows the alarm dialog.
                if (resultMap.containsValue(Boolean.FALSE)) {
                    pmsManager.requestPermissions(mKeySet, MainActivity.this)
                            .setResultListener(mPermissionListener);
                } else {

                    MyApplication.getInstance().setShealthConnectionStatus(true);
                    // When steps were last posted on an earlier day, history from that date to
                    // today is fetched so missed days go up as one bulk upload; otherwise only
                    // today's count is read through start().
                    if (isAvailableForBulkStepsPost()) {
                        String lastPostedStepsDate = MyApplication.getInstance().getLastStepsPostedDate();
                        String currentDate = yyyyMMdd.format(new Date());
                        if (lastPostedStepsDate != null && !lastPostedStepsDate.trim().equalsIgnoreCase("")) {
                            mReporter.startFetchingHistorySteps(lastPostedStepsDate, currentDate);
                        }
                    } else {
                        mReporter.start();
                    }
                }
            } catch (Exception e) {
                // Any failure while checking permissions or starting the reader leaves the app
                // marked as not connected.
                MyApplication.getInstance().setShealthConnectionStatus(false);
            }
        }

        @Override
        public void onConnectionFailed(@NonNull HealthConnectionErrorResult error) {
            // The dialog appears only in the foreground; the failure is logged to the server
            // either way.
            if (isActivityRunning) {
                showConnectionFailureDialog(error);
            }

            MyApplication.getInstance().sendLogsToServer("SHealth Connection Failed : " + error);
        }

        @Override
        public void onDisconnected() {
            MyApplication.getInstance().setShealthConnectionStatus(false);
            SharedDatabase.getInstance(MainActivity.this).setPreferenceValue("shealth_saved_on_server", true);
        }
    };

    /**
     * Receives the answer to the S Health permission prompt: any denied key shows the alarm
     * dialog, all granted marks the connection and starts daily step reading.
     */
    public final HealthResultHolder.ResultListener<HealthPermissionManager.PermissionResult> mPermissionListener =
            new HealthResultHolder.ResultListener<HealthPermissionManager.PermissionResult>() {
                @Override
                public void onResult(@NonNull HealthPermissionManager.PermissionResult result) {
                    Map<HealthPermissionManager.PermissionKey, Boolean> resultMap = result.getResultMap();

                    // Show a permission alarm if permission is not acquired
                    if (resultMap.containsValue(Boolean.FALSE)) {
                        triggerPermissionAlarm(MainActivity.this);
                    } else {
                        MyApplication.getInstance().setShealthConnectionStatus(true);
                        mReporter.start();
                    }
                }
            };

    private void showConnectionFailureDialog(@NonNull HealthConnectionErrorResult error) {
        androidx.appcompat.app.AlertDialog.Builder alert = new androidx.appcompat.app.AlertDialog.Builder(this);
        // Kept in a field because the OK button's lambda reads it later to run the SDK's resolve
        // for this error.
        mConnError = error;
        String message = getString(R.string.s_health_connection_unavailable);

        // An error with a resolution gets a specific message chosen by its code, and each choice
        // is logged to the server; an error without one keeps the generic unavailable message and
        // gets only an OK button.
        if (mConnError.hasResolution()) {
            switch (error.getErrorCode()) {
                case 2:
                    message = getString(R.string.install_s_health);
                    MyApplication.getInstance().sendLogsToServer(message);
                    break;
                case 4:
                    message = getString(R.string.upgrade_s_health);
                    MyApplication.getInstance().sendLogsToServer(message);
                    break;
                case 6:
                    message = getString(R.string.enable_s_health);
                    MyApplication.getInstance().sendLogsToServer(message);
                    break;
                case 9:
                    message = getString(R.string.agree_with_s_health);
                    MyApplication.getInstance().sendLogsToServer(message);
                    break;
                default:
                    message = getString(R.string.make_s_health_available);
                    MyApplication.getInstance().sendLogsToServer(message);
                    break;
            }
        }

        alert.setMessage(message);
        alert.setPositiveButton(R.string.ok, (dialog, id) -> {
            if (mConnError.hasResolution()) {
                mConnError.resolve(this);
            }
        });

        // The cancel button is offered only when there is something to resolve; otherwise OK just
        // closes the dialog.
        if (error.hasResolution()) {
            alert.setNegativeButton(R.string.cancel, null);
        }
        alert.show();
    }

    private void checkAppVersion() {
        // Forces a logout when the app has run before but no app_version_code preference is
        // stored.
        if (!MyApplication.isAppFirstRun() && !SharedDatabase.getInstance(this).containsPreferenceKey("app_version_code")) {
            logoutUserAndClearData();
        }
    }

    /*Method to tell the user about force logout*/
    public void logoutUserAndClearData() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(R.string.title_alert);
        alertDialog.setMessage(R.string.force_logout_message);
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                // Every stored preference is wiped before the login screen starts with the logout
                // extra; finish takes this activity off the stack.
                SharedDatabase.getInstance(MainActivity.this).removePreference();
                Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                intent.putExtra("logout", "logout");
                startActivity(intent);
                finish();
            }
        });
        // The dialog is built on every call but shown only in the foreground; in the background
        // nothing happens and the user stays logged in.
        if (isActivityRunning) {
            alertDialog.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For request code 29 the result is forwarded, on success only, to whichever fragment
        // currently fills the container.
        if (requestCode == 29) {
            super.onActivityResult(requestCode, resultCode, data);
            if (resultCode == RESULT_OK) {
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
                if (fragment != null) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        } else if (requestCode == REQUEST_OAUTH) {
            // authInProgress is cleared first so a later connection failure may start a new
            // resolution; on success connect is called only if the client is neither connecting
            // nor connected.
            authInProgress = false;
            if (resultCode == RESULT_OK) {
                if (!mClient.isConnecting() && !mClient.isConnected()) {
                    mClient.connect();
                }
            } else if (resultCode == RESULT_CANCELED && mClient != null) {
                mClient.connect();
            }
        } else if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
            // Image picker result: the first chosen image is sent to UCrop, which writes JPEG
            // output at quality 100.
            ArrayList<Image> images = data.getParcelableArrayListExtra("ImagePickerImages");

            UCrop.Options options = new UCrop.Options();
            options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
            options.setCompressionQuality(100);
            options.setToolbarColor(getResources().getColor(R.color.colorPrimary));
            options.setToolbarWidgetColor(getResources().getColor(R.color.imagepicker_white));
            options.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
            // The first argument is the index of the preselected ratio, so 3:4 is highlighted when
            // the crop screen opens.
            options.setAspectRatioOptions(1, new AspectRatio("1:2", 1, 2),
                    new AspectRatio("3:4", 3, 4),
                    new AspectRatio("5:3", 5, 3),
                    new AspectRatio("9:16", 9, 16),
                    new AspectRatio("1:1", 1, 1)
            );

            // The picked file path is turned into a MediaStore content URI; the crop output is a
            // new file in the cache directory named with the current millisecond time, so repeated
            // crops never share a file.
            Uri uri = getImageContentUri(this, new File(images.get(0).getPath()));
            Uri uri2 = Uri.fromFile(new File(this.getCacheDir(), (System.currentTimeMillis()) + "_Steps_Screenshot.jpg"));
            // The crop starts at the image's own aspect ratio and the output is capped at 1020 by
            // 1980 pixels.
            UCrop.of(uri, uri2).withOptions(options).
                    useSourceImageAspectRatio().
                    withMaxResultSize(1020, 1980)
                    .start(this);
        }
        // A separate if rather than another branch of the chain above, so a crop result is handled
        // on its own; the cropped file's path and name go to postScreenshot.
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            Uri resultUri = UCrop.getOutput(data);
            File file = new File(resultUri.getPath());
            long length = file.length() / 1024;
            postScreenshot(resultUri.getPath(), new File(resultUri.getPath()).getName());

        }
    }

    /*Returns the media store uri of the given image file, inserting it if needed*/
    public static Uri getImageContentUri(Context context, File imageFile) {
        // Looks for a MediaStore row whose _data column equals the absolute path and builds its
        // content URI from the _id; if none exists and the file is on disk, a new row is inserted
        // and its URI returned; otherwise the result is null.
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_id"}, "_data=? ", new String[]{filePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex("_id"));
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
        }
        if (cursor != null) {
            cursor.close();
        }
        if (imageFile.exists()) {
            ContentValues values = new ContentValues();
            values.put("_data", filePath);
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        return null;
    }

    /*Save Logged in User Details to Crashlytics*/
    private void saveDataToCrashlytics() {
        // Tags crash reports with the stored email, or an empty string when none is saved.
        Crashlytics.setUserEmail(SharedDatabase.getInstance(this).getPreferenceValue("email", ""));
    }

    /**
     * Sets up the left navigation panel with items
     */
    private void setupLeftNavigation() {
        // The toggle ties the drawer to the toolbar; its own drawer indicator is turned off and
        // replaced by the menu icon, and syncState applies that icon.
        mDuoDrawerToggle = new DuoDrawerToggle(this, mDuoDrawerLayout, mToolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close
        );
        mDuoDrawerToggle.setDrawerIndicatorEnabled(false);
        mDuoDrawerToggle.setHomeAsUpIndicator(getResources().getDrawable(R.drawable.menu_icon));
        mDuoDrawerToggle.syncState();
        AppUtility.formatToolbar(mToolbar, this, 4, 110, R.style.ToolbarTheme, R.drawable.menu_icon);
        mDuoDrawerLayout.setDrawerListener(mDuoDrawerToggle);
        // The navigation fragment is declared in the layout, so it is looked up rather than
        // created; setUp hands it the drawer and toggle it drives.
        navigationDrawerFragment = (LocalNavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        navigationDrawerFragment.setUp(R.id.navigation_drawer, mDuoDrawerLayout, mDuoDrawerToggle);
        mDuoDrawerLayout.closeDrawer(GravityCompat.START);
    }

    public LocalNavigationDrawerFragment navigationDrawerFragment;
    /**
     * Filled in when the activity object is constructed, before onCreate; most screen switches
     * below go through this shared manager.
     */
    public FragmentManager fragmentManager = getSupportFragmentManager();

    /**
     * @param itemId    Based on this id, the respective action should be performed
     * @param itemValue Id of the respective item selected
     * @param itemText  Name of the respective item selected
     */
    @Override
    public void onNavigationDrawerItemSelected(int itemId, int itemValue, String itemText) {
        // itemId selects the action; itemValue is passed to the leaderboard, rewards, history and
        // event check-in screens as their parameter, and itemText is read only by the rewards
        // case. Cases that open a screen also on the bottom bar check the matching bottom item so
        // both menus agree.
        switch (itemId) {
            case -1:
                openProfileScreen();
                break;
            case 0:
                // Resetting the counter first lets the next dashboard result reconnect the
                // selected tracker.
                refreshCounter = 0;
                refresh();
                bottomNavigationView.getMenu().findItem(R.id.navigation_dashboard).setChecked(true);
                break;
            case 1:
                openAddEventScreen();
                break;
            case 2:
                openCheckInFragment();
                bottomNavigationView.getMenu().findItem(R.id.navigation_checkin).setChecked(true);
                break;
            case 3:
                openLeaderBoard(itemValue);
                bottomNavigationView.getMenu().findItem(R.id.navigation_leaderboard).setChecked(true);
                break;
            case 4:
                openRewardsFragment(itemValue, itemText);
                break;
            case 5:
                openHistoryFragment(itemValue);
                break;
            case 6:
                openHealthStatScreen();
                break;
            case 7:
                openSettingsFragment();
                break;
            case 8:
                openPasswordChangeScreen();
                break;
            case 9:
                openConnectAppScreen();
                break;
            case 10:
                openNotificationScreen();
                break;
            case 11:
                logoutUser();
                break;
            case 12:
                openEventCheckIn(itemValue);
                break;
            case 20:
                openAppLozicFragment();
                break;
            case 21:
                openWebPage("https://portal-one.example/smp/pages/bs/top/top.faces");
                break;
            case 22:
                openWebPage("https://wellness-two.example/\n");
                break;
            case 23:
                openChallengeListingFragment();
                bottomNavigationView.getMenu().findItem(R.id.navigation_challenge).setChecked(true);
                break;
            case 25:
                // The sleep movement check is a separate activity; this one stays underneath.
                Intent intent = new Intent(MainActivity.this, CheckMovementActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Menu screens replace the container and join the back stack; commitAllowingStateLoss lets the
     * switch go through even after state is saved. onBackPressed later pops the whole stack at
     * once, back to the dashboard.
     */
    private void openChallengeListingFragment() {
        LocalChallengeListingFragment localChallengeListingFragment = new LocalChallengeListingFragment();
        fragmentManager.beginTransaction()
                .addToBackStack(null)
                .replace(R.id.container, localChallengeListingFragment)
                .commitAllowingStateLoss();

    }

    /**
     * The back-stack name only labels this entry; onBackPressed pops every entry regardless of
     * name.
     */
    private void openEventCheckIn(int eventId) {
        FragmentCheckin fragment = FragmentCheckin.newInstance(eventId);
        fragmentManager.beginTransaction()
                .addToBackStack("events_fragment")
                .replace(R.id.container, fragment)
                .commitAllowingStateLoss();
    }

    /**
     * Event preferences are cleared before AddEventsActivity starts, and this activity finishes
     * rather than staying underneath.
     */
    private void openAddEventScreen() {
        EventMapActivity.clearEventSharedPreference(this);
        Intent addEvents = new Intent(MainActivity.this, AddEventsActivity.class);
        addEvents.putExtra(AddEventsActivity.KEY_IS_FROM_SIDEMENU, true);
        startActivity(addEvents);
        finish();
    }

    private void openCheckInFragment() {
        HealthCheckinActivity fragment = HealthCheckinActivity.newInstance();
        fragmentManager.beginTransaction()
                .addToBackStack(null)
                .replace(R.id.container, fragment)
                .commitAllowingStateLoss();
    }

    private void openPasswordChangeScreen() {
        Intent intent = new Intent(MainActivity.this, ChangePasswordActivity.class);
        // The current auth token travels as the token extra.
        intent.putExtra("token", MyApplication.getInstance().getAuthToken());
        startActivity(intent);
    }

    /*Method to Get Dashboard Response*/
    public String getDashboardResponse() {
        // Returns the last dashboard response serialized by Gson, or an empty string before the
        // first response.
        return dashboardResponse;
    }

    /**
     * To open the respective challenge dashboard based on the challenge type retrieved from shared database
     */
    private void openDashboard() {
        // Uses the type saved by the last updateUI; an empty or unknown value opens nothing.
        String dashboardType = SharedDatabase.getInstance(this).getPreferenceValue("dashboard_type", "");
        if (dashboardType.equalsIgnoreCase("weight_loss")) {
            openWeightLossDashboard();
        } else if (dashboardType.equalsIgnoreCase("steps")) {
            openStepsChallengeDashboard();
        } else if (dashboardType.equalsIgnoreCase("normal")) {
            openNoChallengeDashboard();
        } else if (dashboardType.equalsIgnoreCase("charity")) {
            openCharityChallengeDashboard();
        }
    }

    /**
     * To open no challenge dashboard fragment
     */
    private void openNoChallengeDashboard() {
        // All four openers follow one pattern: show the leaderboard tab, then replace the
        // container under the tag dashboard_fragment with no back-stack entry, so the dashboard is
        // the base screen below every pushed screen. totalPointsDate, set by the last
        // callDashboardAPI, tells the fragment which day to show. They use commit, which throws
        // once state is saved, so updateUI calls them only while isActivityRunning.
        if (bottomNavigationView != null) {
            bottomNavigationView.getMenu().findItem(R.id.navigation_leaderboard).setVisible(true);
        }
        LocalNoChallengeFragment fragment = LocalNoChallengeFragment.newInstance(totalPointsDate);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.container, fragment, "dashboard_fragment");
        fragmentTransaction.commit();
    }

    /**
     * To open steps challenge dashboard fragment
     */
    private void openStepsChallengeDashboard() {
        if (bottomNavigationView != null) {
            bottomNavigationView.getMenu().findItem(R.id.navigation_leaderboard).setVisible(true);
        }
        StepsChallengeFragment fragment = StepsChallengeFragment.newInstance(totalPointsDate);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.container, fragment, "dashboard_fragment");
        fragmentTransaction.commit();
    }

    /**
     * To open Weight loss challenge dashboard fragment
     */
    private void openWeightLossDashboard() {
        if (bottomNavigationView != null) {
            bottomNavigationView.getMenu().findItem(R.id.navigation_leaderboard).setVisible(true);
        }
        // Unlike the other three dashboards, the weight-loss one takes no date.
        WeightLossChallengeFragment fragment = WeightLossChallengeFragment.newInstance();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.container, fragment, "dashboard_fragment");
        fragmentTransaction.commit();
    }

    /**
     * To open charity challenge dashboard fragment
     */
    private void openCharityChallengeDashboard() {
        if (bottomNavigationView != null) {
            bottomNavigationView.getMenu().findItem(R.id.navigation_leaderboard).setVisible(true);
        }
        CharityChallengeFragment fragment = CharityChallengeFragment.newInstance(totalPointsDate);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.container, fragment, "dashboard_fragment");
        fragmentTransaction.commit();
    }

    /*Method to set up the bottom navigation bar icons and colors*/
    private void setupBottomNavigationBar() {
        bottomNavigationView = findViewById(R.id.navigation);
        bottomNavigationView.setOnNavigationItemSelectedListener(this);
        if (bottomNavigationView != null) {
            bottomNavigationView.getMenu().findItem(R.id.navigation_dashboard).setIcon(R.drawable.ic_dashboard_bottom);
            bottomNavigationView.getMenu().findItem(R.id.navigation_feeds).setIcon(R.drawable.ic_feeds_bottom);
            bottomNavigationView.getMenu().findItem(R.id.navigation_leaderboard).setIcon(R.drawable.ic_leaderboard_bottom);
            bottomNavigationView.getMenu().findItem(R.id.navigation_checkin).setIcon(R.drawable.ic_checkin_bottom);
            bottomNavigationView.getMenu().findItem(R.id.navigation_challenge).setIcon(R.drawable.ic_challenges_bottom);
            bottomNavigationView.setBackgroundColor(getResources().getColor(R.color.notification_unread_count_color));
        }

        // Two-state tint: the first entry (not checked) gets the pale tint and the second
        // (checked) gets white; icons and labels share it.
        ColorStateList colorStateList = new ColorStateList(
                new int[][]{
                        new int[]{-android.R.attr.state_checked},
                        new int[]{android.R.attr.state_checked}
                },
                new int[]{
                        Color.parseColor("#FDC5C5"),
                        Color.parseColor("#FFFFFF")
                }
        );
        bottomNavigationView.setItemIconTintList(colorStateList);
        bottomNavigationView.setItemTextColor(colorStateList);
    }

    /**
     * @param date This is the date for which points is to be achieved
     */
    @Override
    public void onRefresh(String date) {
        // Setting 1 before the call means the resulting dashboard result already reaches 2 in its
        // observer, so a pull refresh never reconnects a tracker.
        refreshCounter = 1;
        callDashboardAPI(date, true);
    }

    /**
     * Called when target achieved. Shows the animation if not already shown on the same day
     */
    @Override
    public void onTargetReached() {
        // The per-day flag is stored only when the animation ends, and animateFlag blocks overlap,
        // so several target events on one day show it once.
        boolean status = isTargetAnimationShown();
        if (!status) {
            showTargetAnimation();
        }
    }

    /**
     * Return whether the flag status
     *
     * @return true if animation is shown for current date else false
     */
    public boolean isTargetAnimationShown() {
        // The key is today's date string itself, so each new day starts with no stored flag and
        // this returns false.
        return SharedDatabase.getInstance(this).getPreferenceValue(yyyyMMdd.format(new Date()), false);
    }

    public TargetAnimationFragment animationFragment;

    /**
     * Shows the target animation and closes it automatically after 3.5 seconds
     */
    public void showTargetAnimation() {
        // The animation fragment is added over the current content and removed after 3500 ms on
        // the main looper; only then is today's flag stored and animateFlag cleared, so a call
        // during those 3500 ms does nothing.
        if (isActivityRunning && !animateFlag) {
            animateFlag = true;
            animationFragment = new TargetAnimationFragment();
            transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.top, R.anim.bottom);
            transaction.add(R.id.container, animationFragment).addToBackStack(null).commitAllowingStateLoss();
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    transaction = getSupportFragmentManager().beginTransaction();
                    transaction.setCustomAnimations(R.anim.top, R.anim.bottom);
                    transaction.remove(animationFragment).commitAllowingStateLoss();
                    SharedDatabase.getInstance(MainActivity.this).setPreferenceValue(yyyyMMdd.format(new Date()), true);
                    animateFlag = false;
                }
            }, 3500); // 3500 milliseconds
        }
    }

    public boolean animateFlag = false;
    public boolean doubleBackToExitPressedOnce = false;

    /*Showing Pop up while clicking back for exit*/
    private void showExitPopup() {
        // The first back press sets the flag and shows a toast; a second press within 2000 ms
        // reaches super.onBackPressed through onBackPressed, after which the flag resets.
        doubleBackToExitPressedOnce = true;
        Toast.makeText(this, getString(R.string.click_back_again_to_exit), Toast.LENGTH_SHORT).show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

    /**
     * To refresh the overall data based on the tracker selected
     */
    private void refresh() {
        // The active tracker is read from several stores: the google_fit preference, the S Health
        // and Ixsanex flags in MyApplication, and two SharedDatabase keys.
        boolean isConnectedToGoogleFit = MyApplication.preferences.getBoolean("google_fit", false);
        boolean isConnectedToSHealth = MyApplication.getInstance().isShealthEnabled();
        boolean isIxsanexSelected = MyApplication.getInstance().getIsIxsanexSelected();
        boolean isXiaomiSelected = SharedDatabase.getInstance(this).getPreferenceValue("is_xaomi_selected", false);
        String selectedTracker = SharedDatabase.getInstance(this).getPreferenceValue("selected_tracker", "");

        // With no recognised selected_tracker only the dashboard reloads. Otherwise the flags
        // choose the branch; because && binds tighter than ||, is_xaomi_selected alone is enough
        // for the Google Fit client path. If no branch matches, nothing is called.
        if (selectedTracker.equalsIgnoreCase("googlefit") || selectedTracker.equalsIgnoreCase("ixsanex") || selectedTracker.equalsIgnoreCase("s_health") || selectedTracker.equalsIgnoreCase("xiaomi")) {

            if (isConnectedToGoogleFit && !isConnectedToSHealth && !isIxsanexSelected || isXiaomiSelected) {
                buildFitnessClient();
                mClient.connect();
            } else if (!isConnectedToGoogleFit && isConnectedToSHealth && !isIxsanexSelected) {
                buildSHealthClient();
            } else if (!isConnectedToSHealth && isIxsanexSelected) {
                connectToIxsanex();
            }
        } else {
            callDashboardAPI(yyyyMMddFormat.format(new Date()), true);
        }

    }

    /**
     * Responsible for creating the Google Fit API Client. This includes the following:
     * <ul>
     * <li>Add the Recording, History and Config APIs</li>
     * <li>Require the fitness activity and location scopes</li>
     * <li>{@link GoogleApiClient.OnConnectionFailedListener} for on connection failure</li>
     * </ul>
     */
    private void buildFitnessClient() {
        // The client asks for activity read and write and location read scopes; a successful
        // connect starts the chain that ends in the Recording API subscription and a history
        // fetch.
        if (mClient != null) {
            mClient.disconnect();
        }
        mClient = new GoogleApiClient.Builder(this)
                .addApi(Fitness.RECORDING_API)
                .addApi(Fitness.HISTORY_API)
                .addApi(Fitness.CONFIG_API)
                .addScope(new Scope("https://www.googleapis.com/auth/fitness.activity.read"))
                .addScope(new Scope("https://www.googleapis.com/auth/fitness.activity.write"))
                .addScope(new Scope("https://www.googleapis.com/auth/fitness.location.read"))
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(Bundle bundle) {
                        // On the is_xaomi_selected path the connection is recorded as
                        // is_xaomi_connected with selected_tracker xiaomi; both paths then ask for
                        // location, the next step toward subscribing.
                        if (SharedDatabase.getInstance(MainActivity.this).getPreferenceValue("is_xaomi_selected", false)) {
                            SharedDatabase.getInstance(MainActivity.this).setPreferenceValue("is_xaomi_connected", true);
                            SharedDatabase.getInstance(MainActivity.this).setPreferenceValue("selected_tracker", "xiaomi");
                            checkForLocationPermissions();
                        } else {
                            checkForLocationPermissions();
                        }

                    }

                    @Override
                    public void onConnectionSuspended(int cause) {

                    }
                })
                .addOnConnectionFailedListener(
                        result -> {
                            // In the foreground, a failure with no resolution shows the Play
                            // services error dialog and stops there. A resolvable failure starts
                            // one resolution screen at a time, guarded by authInProgress, and its
                            // result returns under REQUEST_OAUTH.
                            if (!result.hasResolution()) {
                                if (isActivityRunning) {
                                    GoogleApiAvailability.getInstance().getErrorDialog(MainActivity.this, result.getErrorCode(), 0).show();
                                    return;
                                }
                            }
                            if (!authInProgress) {
                                try {
                                    authInProgress = true;
                                    result.startResolutionForResult(MainActivity.this, REQUEST_OAUTH);
                                } catch (IntentSender.SendIntentException e) {
                                    Log.e(TAG, "Exception while starting resolution activity", e);
                                }
                            }
                        }
                )
                .build();
    }

    @Override
    public void disconnectTracker(String trackerName) {
        // googlefit and xiaomi both run on the Google Fit client, so both go through
        // disconnectGoogleFit; samsung_health disconnects the S Health store, and any other name
        // is ignored.
        if (trackerName.equalsIgnoreCase("googlefit") || trackerName.equalsIgnoreCase("xiaomi")) {
            disconnectGoogleFit(trackerName);
        } else if (trackerName.equalsIgnoreCase("samsung_health")) {
            disconnectShealth();
        }
    }

    /**
     * To disconnect Google fit from the server
     */
    public void disconnectGoogleFit(String type) {
        // The isauthenticated flag in the state preferences is cleared first, even when no client
        // exists. The server record is deleted and Fit disabled only while mClient is connected; a
        // client that exists but is not connected gets the error toast instead.
        SharedPreferences state = this.getSharedPreferences("state", MODE_PRIVATE);
        SharedPreferences.Editor editor = state.edit();
        editor.putBoolean("isauthenticated", false);
        editor.apply();
        if (mClient != null) {
            if (mClient.isConnected()) {
                if (type.equalsIgnoreCase("googlefit")) {
                    callDeleteServicesApi("googlefit");
                } else {
                    callDeleteServicesApi("xiaomi");
                    SharedDatabase.getInstance(MainActivity.this).setPreferenceValue("is_xaomi_selected", false);
                    SharedDatabase.getInstance(MainActivity.this).setPreferenceValue("is_xaomi_connected", false);
                }
                // disableFit turns off Google Fit for this app asynchronously; a failed status is
                // only logged.
                PendingResult<com.google.android.gms.common.api.Status> pendingResult = Fitness.ConfigApi.disableFit(mClient);

                pendingResult.setResultCallback(new ResultCallback<com.google.android.gms.common.api.Status>() {
                    @Override
                    public void onResult(@NonNull com.google.android.gms.common.api.Status status) {
                        if (!status.isSuccess()) {
                            Log.e(TAG, "Google Fit wasn't disabled " + status);
                        }
                    }
                });

                if (mClient.isConnected()) {
                    mClient.disconnect();
                }
            } else {
                Toast.makeText(MainActivity.this, getString(R.string.error_disconnect_google_fit), Toast.LENGTH_SHORT).show();
            }
        }


    }

    /**
     * To disconnect s-health from the server
     */
    public void disconnectShealth() {
        // Does nothing unless both the store and the reporter exist, which is only after a
        // successful S Health connection. It resets the connection flags and sets
        // shealth_saved_on_server back to true so a later connection posts the access token again.
        if (mStore != null && mReporter != null) {
            mStore.disconnectService();
            mReporter.stop();
            MyApplication.getInstance().setShealthConnectionStatus(false);
            MyApplication.getInstance().setSHealthStatus(false);
            SharedDatabase.getInstance(this).setPreferenceValue("shealth_saved_on_server", true);
            MyApplication.getInstance().setShealthDisconnected(true);
            callDeleteServicesApi("s_health");
        }

    }


    /**
     * Passed to the picker as the preselected images; this class never adds to it, so the picker
     * opens with nothing selected.
     */
    public ArrayList<Image> images = new ArrayList<>();

    /*Method to open image picker to send step screenshots*/
    private void openImagePicker() {
        // Gallery-only, single-image pick (max 1, no camera); onActivityResult reads the choice
        // from the ImagePickerImages extra.
        ImagePicker.with(this)
                .setToolbarColor("#FF4081")
                .setStatusBarColor("#FF4081")
                .setToolbarTextColor("#FFFFFF")
                .setToolbarIconColor("#FFFFFF")
                .setProgressBarColor("#4CAF50")
                .setBackgroundColor("#212121")
                .setCameraOnly(false)
                .setMultipleMode(false)
                .setFolderMode(true)
                .setShowCamera(false)
                .setFolderTitle("Albums")
                .setImageTitle("Galleries")
                .setDoneTitle("Done")
                .setLimitMessage("You have reached selection limit.")
                .setMaxSize(1)
                .setSavePath(getString(com.ixsanex.sdk.R.string.app_name))
                .setSelectedImages(images)
                .setKeepScreenOn(true)
                .start();
    }

    @Override
    public void onFailure(Call call, Throwable throwable, GlobalVariables.SERVICE_MODE mode) {

        // Dispatch uses the enum's ordinal, so these cases depend on the declaration order of
        // GlobalVariables.SERVICE_MODE; reordering the enum changes which branch runs. Ordinal 22
        // re-applies the stored tracker name.
        switch (mode.ordinal()) {
            case 22:
                setTrackerInformation(trackerName);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(Response response, GlobalVariables.SERVICE_MODE mode) {
        String msg = "onSuccess: " + mode;
        // Same ordinal dispatch as onFailure. 22 clears a googlefit, xiaomi or s_health selection,
        // sets gfit_saved_on_server so the next Fit subscription posts the token again, and
        // notifies a visible ConnectTrackerFragment. 15 records today as the last posted date and
        // reloads. 77 confirms an emailed screenshot. 23 toasts and reloads.
        switch (mode.ordinal()) {
            case 22:
                String trackerName = SharedDatabase.getInstance(this).getPreferenceValue("selected_tracker", "");
                if (trackerName.equalsIgnoreCase("googlefit") || trackerName.equalsIgnoreCase("xiaomi") || trackerName.equalsIgnoreCase("s_health")) {
                    SharedDatabase.getInstance(this).setPreferenceValue("selected_tracker", "");
                    SharedDatabase.getInstance(this).setPreferenceValue("gfit_saved_on_server", true);
                    sendConnectionStatus();
                }
                break;
            case 15:
                if (shouldUpdateLastPostedDate) {
                    MyApplication.getInstance().setLastStepsPostedDate(yyyyMMdd.format(new Date()));
                }
                callDashboardAPI(yyyyMMdd.format(new Date()), true);

                break;

            case 77:
                UploadStepScreenshotModel model = (UploadStepScreenshotModel) response.body();
                if (model != null && model.getIsEmailSent()) {
                    promptEmailSentForStepsScreenshotUpload();
                }
                break;
            case 23:
                Toast.makeText(MainActivity.this, R.string.successfully_connected, Toast.LENGTH_LONG).show();
                String currentDate = yyyyMMdd.format(new Date());
                callDashboardAPI(currentDate, true);
                break;

            default:
                break;
        }
    }

    /*Method to prompt confirmation message if mail sent for image upload */
    private void promptEmailSentForStepsScreenshotUpload() {
        // The title is the upper-cased resource text; tapping outside or pressing back closes it
        // just like OK.
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.successful).toUpperCase())
                .setMessage(getString(R.string.step_screenshot_upload_success))
                .setPositiveButton(R.string.ok, (dialog, which) -> dialog.dismiss())
                .setCancelable(true)
                .create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
    }


    /*Updating last synced date if it differs from the stored one*/
    private void updateLastSyncDate(String lastSyncDate) {
        // Stores the server's last sync date when none is stored or when it differs; null leaves
        // the stored one. compareTo serves only as an equality test here.
        if (lastSyncDate != null) {
            if (SharedDatabase.getInstance(MainActivity.this).containsPreferenceKey("last_sync_date")) {
                String oldDateString = SharedDatabase.getInstance(MainActivity.this).getPreferenceValue("last_sync_date", "");
                int value = lastSyncDate.compareTo(oldDateString);
                if (value != 0) {
                    SharedDatabase.getInstance(MainActivity.this).setPreferenceValue("last_sync_date", lastSyncDate);
                }
            } else {
                SharedDatabase.getInstance(MainActivity.this).setPreferenceValue("last_sync_date", lastSyncDate);
            }
        }
    }


    /**
     * Fetches the dashboard data from the server for the given date.
     *
     * @param date       Date for which the points are to be fetched for the achieved target
     * @param shouldShow Not used
     */
    public void callDashboardAPI(final String date, boolean shouldShow) {
        // Offline, only an alert is shown and totalPointsDate keeps its previous value.
        if (MyApplication.isInternetConnected()) {
            totalPointsDate = date;
            RestService.destructRestService();
            HashMap<String, String> params = new HashMap<>();
            params.put("date", date);
            String token = MyApplication.getInstance().getAuthToken();

            // The result observer counts the response and checks the tracker from the model. On
            // the first result after a reset (counter reaches 1) it also fetches the sleep config
            // when the server allows sleep activities and the local sleep tracker is on, and
            // uploads pending sleep data when SleepTrackerHelper reports it is needed.
            mainViewModel.callTotalPointsAPI(token, params).observe(this, dashboardDataModelNew -> {
                refreshCounter++;
                verifyTracker(dashboardDataModelNew.getTrackerName());
                if (refreshCounter == 1) {
                    boolean sleeptracker_status = SharedDatabase.getInstance(MainActivity.this).getPreferenceValue("sleep_tracker_status", false);
                    if (dashboardDataModelNew.isAllowSleepActivities() && sleeptracker_status) {
                        fetchSleepTrackerConfig();
                    }
                    if (SleepTrackerHelper.checkSleepDataSyncNeeded(MainActivity.this)) {
                        sendSleepDataToServer();
                    }
                }
                updateUI(dashboardDataModelNew);
            });


            mainViewModel.isLoading().observe(this, status -> {
                // Status ordinals 0 and 1 hide the progress bar and 2 shows it; like SERVICE_MODE,
                // this follows the declaration order of the status enum.
                switch (status.getStatus().ordinal()) {
                    case 0:
                    case 1:
                        progressLayout.hide();
                        break;
                    case 2:
                        progressLayout.show();
                        break;
                    default:
                        break;
                }

            });

            mainViewModel.getApiFailureMsg().observe(this, failureMsg -> {
                if (failureMsg != null) {
                    // Any failure message containing 401 opens the logout dialog.
                    if (failureMsg.contains("401")) {
                        showLogoutDialog(false);
                    }
                }
            });


        } else {
            MyApplication.getInstance().showAlerter(this, android.R.color.holo_red_light,
                    getResources().getString(R.string.message_oops), getResources().getString(R.string.no_internet));
        }
    }

    /*Method to update UI on success of Challenges Details API*/
    public String dashboardResponse = "";

    private void updateUI(DashboardDataModelNew dashboardDataModelNew) {
        // Second increment for the same response; see refreshCounter.
        refreshCounter++;
        updateLastSyncDate(dashboardDataModelNew.getLastSyncDate());
        Gson gson = new Gson();
        // The model is turned back into JSON with Gson so keys such as rank, challenge and tracker
        // can be read through JSONObject; the string is also kept for getDashboardResponse. The
        // keys read below must match the JSON names Gson produces for DashboardDataModelNew.
        String json = gson.toJson(dashboardDataModelNew);
        dashboardResponse = json;
        try {
            // Preference writes and fragment swaps happen only in the foreground; the sleep guide
            // and bottom-bar updates after this block always run.
            if (isActivityRunning) {
                JSONObject jsonObjectMain = new JSONObject(json);
                // rank and percentile_rank go to the separate rank preference file; optString
                // stores an empty string when a key is missing.
                SharedPreferences sp = getApplicationContext().getSharedPreferences("rank", 0);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("rank", jsonObjectMain.optString("rank"));
                editor.putString("percentile_rank", jsonObjectMain.optString("percentile_rank"));
                editor.apply();
                if (jsonObjectMain.has("allow_sleep_activities")) {
                    boolean sleepActivities = jsonObjectMain.getBoolean("allow_sleep_activities");
                    SharedDatabase.getInstance(this).setPreferenceValue("allow_sleep_activities", sleepActivities);
                }
                String dashboardType;
                // challenge.challenge_type chooses and stores the dashboard type; any other type,
                // or no challenge object, falls back to normal. openDashboard reads this stored
                // value, so the next launch opens the same kind of dashboard straight away.
                if (jsonObjectMain.has("challenge")) {
                    JSONObject challengeJsonObj = jsonObjectMain.getJSONObject("challenge");
                    dashboardType = challengeJsonObj.getString("challenge_type");
                    if (dashboardType.equalsIgnoreCase("steps")) {
                        SharedDatabase.getInstance(this).setPreferenceValue("dashboard_type", "steps");
                        openStepsChallengeDashboard();

                    } else if (dashboardType.equalsIgnoreCase("weight_loss")) {
                        SharedDatabase.getInstance(this).setPreferenceValue("dashboard_type", "weight_loss");
                        openWeightLossDashboard();
                    } else if (dashboardType.equalsIgnoreCase("charity")) {
                        SharedDatabase.getInstance(this).setPreferenceValue("dashboard_type", "charity");
                        openCharityChallengeDashboard();
                    } else {
                        SharedDatabase.getInstance(this).setPreferenceValue("dashboard_type", "normal");
                        openNoChallengeDashboard();
                    }
                } else {
                    SharedDatabase.getInstance(this).setPreferenceValue("dashboard_type", "normal");
                    openNoChallengeDashboard();
                }
                String tracker = jsonObjectMain.optString("tracker");
                trackerName = tracker;

                // verifyTracker runs here a second time with the counter already raised by this
                // method, so the reconnect guards in setTrackerInformation block a second
                // reconnect.
                verifyTracker(tracker);
                // A tracker string containing xiaomi schedules the daily notification job unless
                // isWorkScheduled reports one under WORK_MANAGER_TAG.
                if (tracker.contains("xiaomi")) {
                    if (!isWorkScheduled(WORK_MANAGER_TAG)) {
                        scheduledVeldaBexNotification();
                    }
                }
            }
            // The sleep guide is shown once: both the stored flag and the static shown flag of
            // SleepGuideDialogFragment are checked, and the stored flag is set straight after
            // adding it.
            if (dashboardDataModelNew.isAllowSleepActivities() && !AppSettings.getIsSleepGuideShown(MainActivity.this) && !SleepGuideDialogFragment.shown) {
                SleepGuideDialogFragment sleepGuideDialogFragment = new SleepGuideDialogFragment();
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.add(sleepGuideDialogFragment, "SleepGuide");
                fragmentTransaction.commitAllowingStateLoss();
                AppSettings.setIsSleepGuideShown(MainActivity.this, true);
            }
            if (bottomNavigationView != null) {
                // The challenge and feeds tabs follow the server's flags on every response.
                bottomNavigationView.getMenu().findItem(R.id.navigation_challenge).setVisible(dashboardDataModelNew.isHasChallenges());
                bottomNavigationView.getMenu().findItem(R.id.navigation_feeds).setVisible(dashboardDataModelNew.isFeedsAvailable());
            }
        } catch (JSONException e) {
            e.printStackTrace();

        }
    }


    private void verifyTracker(@NonNull String trackerName) {
        boolean isGoogleFitEnabled = MyApplication.preferences.getBoolean("google_fit", false);
        boolean isSHealthEnabled = MyApplication.getInstance().isShealthEnabled();
        // Asks the server to delete the tracker when it is applehealth, or s_health while Google
        // Fit is enabled locally, or googlefit while S Health is enabled locally; any other name
        // goes to setTrackerInformation to reconnect locally.
        if ((trackerName.equalsIgnoreCase("applehealth")) || (trackerName.equalsIgnoreCase("s_health") && isGoogleFitEnabled) || (trackerName.equalsIgnoreCase("googlefit") && isSHealthEnabled)) {
            callDeleteServicesApi(trackerName);
        } else {
            setTrackerInformation(trackerName);
        }
    }


    private void logoutUser() {

        // Clears the sleep tracker and resets the login-related keys one at a time rather than
        // wiping every preference; the launcher badge count is removed after finishing.
        SleepTrackerHelper.clearSleepTracker(this);
        SharedDatabase.getInstance(this).setPreferenceValue("token", "");
        SharedDatabase.getInstance(this).setPreferenceValue("pk_value_of_user", 0);
        SharedDatabase.getInstance(this).setPreferenceValue("applozic_key", "");
        SharedDatabase.getInstance(this).setPreferenceValue("selected_tracker", "");
        SharedDatabase.getInstance(this).setPreferenceValue("is_activity_tracker_connected", false);
        SharedDatabase.getInstance(this).removePreferenceValue("gfit_saved_on_server");
        Intent intent = new Intent(MainActivity.this, LoginActivity.class);
        intent.putExtra("logout", "logout");
        startActivity(intent);
        finish();
        ShortcutBadger.removeCount(this);
    }

    /*API Call to fetch Current Sleep Tracker Details*/
    private void fetchSleepTrackerConfig() {

        // Applies the server's sleep settings, then shows the sleep guide with the same once-only
        // checks as updateUI.
        mainViewModel.fetchSleepTrackerConfig(MyApplication.getInstance().getAuthToken()).observe(this, sleepTrackerConfig -> {
            SleepTrackerHelper.configureSleepTracker(MainActivity.this, sleepTrackerConfig);
            if (!AppSettings.getIsSleepGuideShown(MainActivity.this) && !SleepGuideDialogFragment.shown) {
                SleepGuideDialogFragment sleepGuideDialogFragment = new SleepGuideDialogFragment();
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.add(sleepGuideDialogFragment, "SleepGuide");
                fragmentTransaction.commitAllowingStateLoss();
                AppSettings.setIsSleepGuideShown(MainActivity.this, true);
            }

        });
    }

    /*API Call to send the recorded sleep data to the server*/
    private void sendSleepDataToServer() {
        // The payload is built from the local sleep records; when the upload reply arrives, the
        // records are updated through sleepInfoDao().updateSleepRecords().
        SleepActivityDataModel sleepActivityDataModel = SleepTrackerHelper.getSleepDataModel(MainActivity.this);

        String token = MyApplication.getInstance().getAuthToken();
        mainViewModel.sendSleepDataAPI(token, sleepActivityDataModel).observe(this, sleepDataUploaded -> {
            AppDatabase.getDatabaseInstance(MainActivity.this).sleepInfoDao().updateSleepRecords();
        });
    }

    /**
     * @param tracker This determines the respective tracker selected from server
     */
    private void setTrackerInformation(String tracker) {
        // flabuless_app and googlefit are handled together. With Google Fit enabled locally the
        // Fit client reconnects only while refreshCounter is below 2, and flabuless_app also sets
        // gfit_saved_on_server so the next subscription posts the token. Without Fit, an enabled S
        // Health is reconnected with no counter check.
        boolean isConnectedToGoogleFit = MyApplication.preferences.getBoolean("google_fit", false);
        if (tracker.equals("flabuless_app") || tracker.equalsIgnoreCase("googlefit")) {
            if (isConnectedToGoogleFit) {
                if (tracker.equalsIgnoreCase("flabuless_app")) {
                    //Keeping Gfit posted on server as true
                    SharedDatabase.getInstance(this).setPreferenceValue("gfit_saved_on_server", true);
                }
                if (refreshCounter < 2) {
                    buildFitnessClient();
                    mClient.connect();
                }
            } else {

                boolean isConnectedToSHealth = MyApplication.getInstance().isShealthEnabled();

                if (isConnectedToSHealth) {
                    //Keeping S Health posted on server as true
                    SharedDatabase.getInstance(this).setPreferenceValue("shealth_saved_on_server", true);
                    buildSHealthClient();
                }
            }
        } else if (tracker.equalsIgnoreCase("xiaomi")) {
            // xiaomi and ixsanex use the below-2 guard, so only the first dashboard result after a
            // reset reconnects them; ixsanex goes through refresh, which picks connectToIxsanex from
            // the local flags.
            if (refreshCounter < 2) {
                buildFitnessClient();
                mClient.connect();
            }

        } else if (tracker.equalsIgnoreCase("ixsanex")) {
            if (refreshCounter < 2) {
                refresh();
            }
        } else if (tracker.equalsIgnoreCase("runkeeper") || tracker.equalsIgnoreCase("strava")) {
            // Other trackers are stored as selected_tracker and guarded by below 1, which a
            // dashboard result never meets because the observer has already raised the counter to
            // at least 1.
            SharedDatabase.getInstance(this).setPreferenceValue("selected_tracker", tracker);
            if (refreshCounter < 1) {
                refresh();
            }
        } else {
            SharedDatabase.getInstance(this).setPreferenceValue("selected_tracker", tracker);
            if (refreshCounter < 1) {
                refresh();
            }
        }
    }

    /**
     * To initialize and configure the application to communicate with the s-health tracker
     */
    public void buildSHealthClient() {
        // Only step count read permission is asked for; mConnectionListener checks and requests
        // this same set.
        mKeySet = new HashSet<>();
        mKeySet.add(new HealthPermissionManager.PermissionKey("com.samsung.health.step_count", HealthPermissionManager.PermissionType.READ));

        HealthDataService healthDataService = new HealthDataService();
        try {
            // An initialization failure is logged to the server but does not stop the connection
            // attempt below.
            healthDataService.initialize(this);
        } catch (Exception e) {
            e.printStackTrace();
            MyApplication.getInstance().sendLogsToServer(GeneralHelpers.newBuilderWithString("Error while initialising S-Health ").append(e.getLocalizedMessage()).toString());
        }

        boolean isShealthConnected = MyApplication.getInstance().isShealthConnected();
        // If S Health is already marked connected while the activity is not in the foreground,
        // only the dashboard reloads; otherwise a new store connects and mConnectionListener takes
        // over.
        if (isShealthConnected && !isActivityRunning) {
            callDashboardAPI(yyyyMMdd.format(new Date()), true);
        } else {
            // Create a HealthDataStore instance and set its listener
            mStore = new HealthDataStore(this, mConnectionListener);
            mStore.connectService();
        }

    }

    /**
     * To retrieve the data from ixsanex and save it on the server
     */
    private void connectToIxsanex() {
        // Fetch range for the Ixsanex reader: from the stored last sync date (today if none) with
        // offset 0 to today with offset +1, both through CalendarUtility.getModifiedDate; this
        // activity is passed as the reader's callback receiver.
        String lastDate = SharedDatabase.getInstance(this).getPreferenceValue("last_sync_date", "");
        if (lastDate == null || lastDate.trim().equals("")) {
            lastDate = GeneralHelpers.formatNow(yyyyMMddFormat);
        }

        String startDate = CalendarUtility.getModifiedDate(lastDate, 0, yyyyMMddFormat);
        String endDate = CalendarUtility.getModifiedDate(GeneralHelpers.formatNow(yyyyMMdd), 1, yyyyMMddFormat);

        FetchIxsanexSteps fetchIxsanexSteps = new FetchIxsanexSteps(this, startDate, endDate);
        fetchIxsanexSteps.getSteps();
    }

    /*Verifying for location permission*/
    private void checkForLocationPermissions() {
        // Both location permissions are asked together under REQUEST_LOCATION_PERMISSION; a grant
        // continues in onPermissionGranted.
        ArrayList<String> locationPermissionList = new ArrayList<>();
        locationPermissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        locationPermissionList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        permissionUtil.checkPermission(locationPermissionList, getString(R.string.location_permission), REQUEST_LOCATION_PERMISSION);
    }


    /*Verifying for activity recognition permission on Android 10 and above*/
    private void checkForActivityRecognitionPermission() {
        // ACTIVITY_RECOGNITION is a runtime permission only from Android 10 (Q); older versions go
        // straight to the subscription.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ArrayList<String> activityPermissionList = new ArrayList<>();
            activityPermissionList.add(Manifest.permission.ACTIVITY_RECOGNITION);
            permissionUtil.checkPermission(activityPermissionList, getString(R.string.app_permission_activity), ACTIVITY_RECOGNITION_REQUEST);
        } else {
            subscribeToRecordingAPI();
        }
    }

    /*Method to Open LeaderBoard Fragment Based on Type*/
    private void openLeaderBoard(int fragId) {
        // The stored dashboard type picks the leaderboard: weight_loss gets the weight leaderboard
        // and every other type the regular one; fragId is passed through, and the bottom tab uses
        // -1.
        String dashboardType = SharedDatabase.getInstance(this).getPreferenceValue("dashboard_type", "");
        Fragment leaderBoardFragment;
        if (dashboardType.equalsIgnoreCase("weight_loss")) {
            leaderBoardFragment = WeightLeaderBoardFragment.newInstance(fragId);
        } else {
            leaderBoardFragment = LeaderBoardFragment.newInstance(fragId);
        }
        fragmentManager.beginTransaction()
                .addToBackStack(null)
                .replace(R.id.container, leaderBoardFragment)
                .commitAllowingStateLoss();
    }


    /**
     * Opens the profile screen and closes this activity
     */
    private void openProfileScreen() {
        Intent profile = new Intent(MainActivity.this, LocalProfileActivity.class);
        startActivity(profile);
        finish();
    }

    /*Opens the rewards fragment*/
    private void openRewardsFragment(int rewardsPointsEarned, String nearestStore) {
        // itemText is read as a flag: only the text true, in any case, gives true.
        RewardsFragment fragment = RewardsFragment.newInstance(rewardsPointsEarned, nearestStore.equalsIgnoreCase("true"));
        fragmentManager.beginTransaction()
                .addToBackStack(null)
                .replace(R.id.container, fragment)
                .commit();
    }


    private void openHistoryFragment(int dataHistoryType) {
        ActivityHistoryFragment fragment = ActivityHistoryFragment.newInstance(dataHistoryType);
        fragmentManager.beginTransaction()
                .addToBackStack(null)
                .replace(R.id.container, fragment)
                .commitAllowingStateLoss();
    }

    private void openSettingsFragment() {
        LocalSettingsFragment fragment = LocalSettingsFragment.newInstance();
        fragmentManager.beginTransaction()
                .addToBackStack(null)
                .replace(R.id.container, fragment)
                .commit();
    }

    /**
     * True only when the stored last posted date parses and falls before today. A blank date
     * returns false, and a parse failure is printed and returns false. Example: posted three days
     * ago gives true and a bulk history fetch; posted today gives false and only today's count is
     * read.
     */
    public boolean isAvailableForBulkStepsPost() {
        try {
            String lastPostedStepsDate = MyApplication.getInstance().getLastStepsPostedDate();
            if (lastPostedStepsDate == null || lastPostedStepsDate.trim().equals("")) {
                return false;
            }
            String currentDate = yyyyMMdd.format(new Date());
            Date lastPostedStepsDate2 = yyyyMMdd.parse(lastPostedStepsDate);
            Date currentDate2 = yyyyMMdd.parse(currentDate);
            if (currentDate2.compareTo(lastPostedStepsDate2) > 0) {
                return true;
            } else if (currentDate2.compareTo(lastPostedStepsDate2) < 0) {
                return false;
            } else if (currentDate2.compareTo(lastPostedStepsDate2) == 0) {
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The position goes as a string extra, and the type doubles as the category name.
     */
    private void openFacilityList(Integer position, String type) {
        Intent intent = new Intent(MainActivity.this, ListForSelectedFacility.class);
        intent.putExtra("isSearch", false);
        intent.putExtra("type", type);
        intent.putExtra("category_position", String.valueOf(position));
        intent.putExtra("category_name", type);
        startActivity(intent);
    }

    private void openConnectAppScreen() {
        ConnectTrackerFragment fragment = new ConnectTrackerFragment();
        fragmentManager.beginTransaction()
                .addToBackStack(null)
                .replace(R.id.container, fragment)
                .commit();
    }

    private void openHealthStatScreen() {
        Intent healthStats = new Intent(this, HealthStatsActivity.class);
        startActivity(healthStats);
    }

    private void openNotificationScreen() {
        NotificationFragment notificationFragment = NotificationFragment.getInstance();
        fragmentManager.beginTransaction()
                .addToBackStack("notification_fragment")
                .replace(R.id.container, notificationFragment)
                .commitAllowingStateLoss();
    }

    private void openFeedScreen() {
        FeedsListFragment fragment = FeedsListFragment.Companion.newInstance();
        fragmentManager.beginTransaction()
                .addToBackStack("feed_fragment")
                .replace(R.id.container, fragment)
                .commitAllowingStateLoss();
    }

    private void openWebPage(String url) {
        Fragment webpageFragment = WebpageFragment.getInstance();
        Bundle args = new Bundle();
        args.putString("url", url);
        webpageFragment.setArguments(args);
        fragmentManager
                .beginTransaction()
                .setCustomAnimations(R.anim.stay, R.anim.stay)
                .addToBackStack("webpage_fragment")
                .replace(R.id.container, webpageFragment)
                .commit();
    }

    /**
     * Added rather than replaced, so the chat fragment sits over the current container content
     * until back pops it.
     */
    private void openAppLozicFragment() {
        ApplozicFragment applozicFragment = ApplozicFragment.newInstance();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.container, applozicFragment, "applozic_fragment");
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * To post access token to server based on the tracker selected
     */
    private void postAccessTokenApi(String accessTokenKey) {
        // Tells the server which service is connected under the given name; the reply comes back
        // through onSuccess or onFailure in the connected-devices access-token mode.
        if (MyApplication.isInternetConnected()) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("name", accessTokenKey);
            String token = MyApplication.getInstance().getAuthToken();
            MyCallback call = new MyCallback(this, this, true, GlobalVariables.SERVICE_MODE.POST_CONNECTED_DEVICES_ACCESS_TOKEN);
            RestService.getInstance(this).postAccessTokenAPI(token, params, call);
        } else {
            Toast.makeText(this, R.string.no_internet, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * To delete tracker data from the server based on the tracker selected
     */
    public void callDeleteServicesApi(String trackerName) {
        // Deletes the named tracker on the server; the reply comes back through onSuccess or
        // onFailure in the token-delete mode.
        if (MyApplication.isInternetConnected()) {
            String token = MyApplication.getInstance().getAuthToken();
            MyCallback call = new MyCallback(this, this, true, GlobalVariables.SERVICE_MODE.POST_CONNECTED_DEVICES_TOKEN_DELETE);
            RestService.getInstance(this).deleteServiceAPI(token, trackerName, call);
        } else {
            Toast.makeText(this, R.string.no_internet, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Blocks until WorkManager answers the tag query; true when any work under the tag is enqueued
     * or running, false when the query fails or is interrupted, and for an empty list.
     */
    private boolean isWorkScheduled(String tag) {
        WorkManager instance = WorkManager.getInstance(this);
        Future<List<WorkInfo>> statuses = instance.getWorkInfosByTag(tag);
        try {
            boolean running = false;
            List<WorkInfo> workInfoList = statuses.get();
            for (WorkInfo workInfo : workInfoList) {
                WorkInfo.State state = workInfo.getState();
                running = running || state == WorkInfo.State.RUNNING || state == WorkInfo.State.ENQUEUED;
            }
            return running;
        } catch (ExecutionException e) {
            e.printStackTrace();
            return false;
        } catch (InterruptedException e) {
            e.printStackTrace();
            return false;
        }
    }

    private void scheduledVeldaBexNotification() {
        // The first run is delayed until the time from
        // CalendarUtility.getVeldaBexNotificationInitialTimeInMillis and then repeats every 24
        // hours; a target 3 hours ahead gives an initial delay of 10,800,000 ms. REPLACE under the
        // unique name means a new schedule overwrites an existing one.
        long delay = CalendarUtility.getVeldaBexNotificationInitialTimeInMillis();
        PeriodicWorkRequest.Builder periodicWorkBuilder = new PeriodicWorkRequest.Builder(NotifyWorker.class, 24, TimeUnit.HOURS)
                .setInitialDelay(delay - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
        //Creating Constraints
        Constraints.Builder constraintsBuilder = new Constraints.Builder()
                .setRequiresBatteryNotLow(false)
                .setRequiredNetworkType(NetworkType.NOT_REQUIRED)
                .setRequiresCharging(false);
        // setRequiresDeviceIdle exists only from Android M (API 23).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            constraintsBuilder.setRequiresDeviceIdle(false);
        }
        Constraints myConstraints = constraintsBuilder.build();
        //Set Constraints to Periodic Work Request builder
        periodicWorkBuilder.setConstraints(myConstraints);
        PeriodicWorkRequest periodicWork = periodicWorkBuilder.addTag(WORK_MANAGER_TAG).build();
        WorkManager.getInstance(this).enqueueUniquePeriodicWork(WORK_MANAGER_TAG, ExistingPeriodicWorkPolicy.REPLACE, periodicWork);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent whose Constants.ACTION extra equals OPEN_NEWS_FEED opens the feed screen on
        // this existing instance.
        if (intent != null && intent.hasExtra(Constants.ACTION)) {
            String action = intent.getStringExtra(Constants.ACTION);
            if (action.equals(Constants.OPEN_NEWS_FEED)) {
                openFeedScreen();
            }
        }
    }

    private void logoutFromApplozic() {
        // Logs out of the chat SDK first and clears the app session only after that succeeds; on
        // failure the user stays logged in and sees an alert.
        UserLogoutTask.TaskListener taskListener = new UserLogoutTask.TaskListener() {
            @Override
            public void onSuccess(Context context) {
                logoutUser();
            }

            @Override
            public void onFailure(Exception exception) {
                MyApplication.getInstance().showAlerter(MainActivity.this, android.R.color.holo_red_light,
                        getResources().getString(R.string.message_oops), getResources().getString(R.string.message_logout_unsuccessful));

            }
        };
        UserLogoutTask task = new UserLogoutTask(taskListener, MainActivity.this);
        task.execute((Void) null);
    }

    @Override
    public void onUpdateNeeded(final String updateUrl) {
        // Non-cancelable update prompt; before redirecting to the store, the selected service and
        // image server preferences are reset to the base URLs in Constants.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(R.string.title_new_app_version);
        alertDialog.setMessage(R.string.message_app_update);
        alertDialog.setPositiveButton(R.string.button_update,
                (dialog, which) -> {
                    SharedDatabase.getInstance(MainActivity.this).setPreferenceValue("SELECTED_SERVER", Constants.BASE_URL_OF_SERVICES);
                    SharedDatabase.getInstance(MainActivity.this).setPreferenceValue("SELECTED_IMAGE_SERVER", Constants.REWARDS_IMG_BASE_URL);
                    AppUtility.redirectToStore(updateUrl, MainActivity.this);
                });
        AlertDialog alertForUpdate = alertDialog.create();
        alertForUpdate.setCancelable(false);
        alertForUpdate.show();
    }


    /**
     * Last link of the Fit setup chain, reached from the permission flow or subscribeToSpeed. On
     * success it records subscription_done and isauthenticated, posts the access token once
     * (googlefit or xiaomi, guarded by gfit_saved_on_server), then fetches history if online. On
     * failure the status message is logged and subscription_done cleared.
     */
    public void subscribeToRecordingAPI() {
        Fitness.RecordingApi.subscribe(mClient, DataType.TYPE_STEP_COUNT_CUMULATIVE)
                .setResultCallback(status -> {
                    if (status.isSuccess()) {
                        SharedDatabase.getInstance(MainActivity.this).setPreferenceValue("subscription_done", true);
                        Crashlytics.log("Successfully subscribed to Recording API");
                        SharedPreferences mPrefs = getSharedPreferences("state", MODE_PRIVATE);
                        SharedPreferences.Editor editor = mPrefs.edit();
                        editor.putBoolean("isauthenticated", true);
                        editor.apply();

                        boolean isXiaomiConnected = SharedDatabase.getInstance(MainActivity.this).getPreferenceValue("is_xaomi_connected", false);
                        // Outside the xiaomi path, googlefit becomes the selected tracker and the
                        // Ixsanex flag is cleared.
                        if (!isXiaomiConnected) {
                            SharedDatabase.getInstance(MainActivity.this).setPreferenceValue("selected_tracker", "googlefit");
                            MyApplication.getInstance().setIxsanexSelected(false);
                            if (SharedDatabase.getInstance(MainActivity.this).getPreferenceValue("gfit_saved_on_server", true)) {
                                String accessTokenKey = "googlefit";
                                postAccessTokenApi(accessTokenKey);
                                SharedDatabase.getInstance(MainActivity.this).setPreferenceValue("gfit_saved_on_server", false);
                            }
                            SharedDatabase.getInstance(MainActivity.this).getPreferenceValue("is_xaomi_selected", false);
                        } else {
                            if (SharedDatabase.getInstance(MainActivity.this).getPreferenceValue("gfit_saved_on_server", true)) {
                                String accessTokenKey = "xiaomi";
                                postAccessTokenApi(accessTokenKey);
                                SharedDatabase.getInstance(MainActivity.this).setPreferenceValue("gfit_saved_on_server", false);
                            }

                        }
                        if (MyApplication.isInternetConnected()) {
                            fetchStepsFromGFit();
                        } else {
                            MyApplication.getInstance().showAlerter(this, android.R.color.holo_red_light,
                                    getResources().getString(R.string.message_oops), getResources().getString(R.string.no_internet));
                        }


                    } else {
                        MyApplication.getInstance().sendLogsToServer(GeneralHelpers.newBuilderWithString("There was a problem subscribing to Recording API: ").append(status.getStatusMessage()).toString());
                        SharedDatabase.getInstance(MainActivity.this).setPreferenceValue("subscription_done", false);
                    }
                });
    }


    private void fetchStepsFromGFit() {
        // Start date rule: if the last sync is today, start today; if it is an earlier day, start
        // at offset -2 from it; with no sync date, start at offset -2 from today. The end is
        // always today at offset +1. Example: a sync five days ago gives a range starting seven
        // days ago and ending tomorrow.
        String lastDateOfPointsRetrieved = SharedDatabase.getInstance(MainActivity.this).getPreferenceValue("last_sync_date", "");
        if (lastDateOfPointsRetrieved != null && !lastDateOfPointsRetrieved.trim().equals("")) {
            String startDate, toDate;

            if (lastDateOfPointsRetrieved.equals(yyyyMMdd.format(new Date()))) {
                startDate = CalendarUtility.getModifiedDate(lastDateOfPointsRetrieved, 0, yyyyMMddFormat);
            } else {
                startDate = CalendarUtility.getModifiedDate(lastDateOfPointsRetrieved, -2, yyyyMMddFormat);
            }

            toDate = CalendarUtility.getModifiedDate(GeneralHelpers.formatNow(yyyyMMdd), 1, yyyyMMddFormat);
            getHistoryFitnessSteps(startDate, toDate);
        } else {
            String startDate, toDate;


            startDate = CalendarUtility.getModifiedDate(GeneralHelpers.formatNow(yyyyMMddFormat), -2, yyyyMMddFormat);

            toDate = CalendarUtility.getModifiedDate(GeneralHelpers.formatNow(yyyyMMdd), 1, yyyyMMddFormat);
            getHistoryFitnessSteps(startDate, toDate);
        }
    }

    /**
     * To get daily sum of fitness steps
     */
    private void getDailyFitnessSteps() {
        // Both daily readers share the Fit client; is_xaomi_connected picks the xiaomi-specific
        // one.
        boolean isXiaomiConnected = SharedDatabase.getInstance(this).getPreferenceValue("is_xaomi_connected", false);
        if (isXiaomiConnected) {
            new FetchMiFitDailySteps(this, mClient).execute();
        } else {
            new FetchFitDailySteps(this, mClient).execute();
        }
    }

    private void getFakeFitnessSteps(String startDate, String endDate) {
        new FetchFitFakeSteps(this, mClient).execute(startDate, endDate);
    }

    private void getHistoryFitnessSteps(String fromDate, String toDate) {
        boolean isXiaomiConnected = SharedDatabase.getInstance(this).getPreferenceValue("is_xaomi_connected", false);
        // is_xaomi_connected is handed to the history reader along with the date range.
        new FetchFitHistorySteps(MainActivity.this, mClient, isXiaomiConnected).execute(fromDate, toDate);
    }

    /*Callback for fetching steps from ixsanex*/
    @Override
    public void onDailyStepsReceivedFromIxsanex(final HashMap<String, Object> params, final boolean shouldPostError, String message) {
        // Ixsanex results are moved to the UI thread because they show a Toast and start a dashboard
        // reload whose LiveData observers must be registered there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (shouldPostError) {
                    Toast.makeText(MainActivity.this, message, Toast.LENGTH_SHORT).show();
                    callDashboardAPI(yyyyMMdd.format(new Date()), true);
                } else {
                    postDailySteps(params);
                }
            }
        });
    }

    @Override
    public void onBulkStepsReceivedFromIxsanex(final Steps steps, final boolean shouldPostError, String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (shouldPostError) {
                    Toast.makeText(MainActivity.this, message, Toast.LENGTH_SHORT).show();
                    shouldUpdateLastPostedDate = true;

                    callDashboardAPI(yyyyMMddFormat.format(new Date()), true);

                } else {
                    sendBulkStepsToServer(steps);
                }
            }
        });
    }


    /*Callback for daily steps from GFit or SHealth*/
    @Override
    public void onDailyStepsReceived(final HashMap<String, Object> params, final boolean shouldPostError) {

        // A fetch error still records today as the last posted date, so
        // isAvailableForBulkStepsPost returns false for the rest of today and no bulk fetch is
        // tried again until tomorrow.
        if (shouldPostError) {
            MyApplication.getInstance().sendLogsToServer("Error while fetching daily steps from Google Fit");
            MyApplication.getInstance().setLastStepsPostedDate(yyyyMMdd.format(new Date()));
            callDashboardAPI(yyyyMMdd.format(new Date()), true);
        } else {
            postDailySteps(params);
        }
    }

    private void postDailySteps(@NonNull HashMap<String, Object> params) {
        // device_info is built as Android / device name / SDK level / fixed app version text; the
        // reply arrives in onSuccess in STEPS mode.
        String osVersion = GeneralHelpers.appendIntAndString(new StringBuilder(), Build.VERSION.SDK_INT, "");
        params.put("device_info", "Android / " + getDeviceName() + " / " + osVersion + "/ App Version 2.2.4");

        String token = MyApplication.getInstance().getAuthToken();
        MyCallback call = new MyCallback(this, this, false, GlobalVariables.SERVICE_MODE.STEPS);
        RestService.getInstance(MainActivity.this).sendSteps(token, params, call);
    }

    /*Callback for bulk steps from GFit or SHealth*/
    @Override
    public void onBulkStepsReceived(Steps steps, boolean shouldPostError) {
        // An error skips the upload and only reloads the dashboard.
        if (shouldPostError) {
            shouldUpdateLastPostedDate = true;
            callDashboardAPI(yyyyMMddFormat.format(new Date()), true);

        } else {
            sendBulkStepsToServer(steps);
        }

    }

    /*Callback for fake steps from GFit or SHealth*/
    @Override
    public void onFakeStepsReceived(Steps steps, boolean shouldPostError) {
        // Both outcomes are logged to the server and sent as a fake_steps analytics event carrying
        // the user's email; only success uploads the steps.
        Bundle parameters = new Bundle();
        if (shouldPostError) {
            shouldUpdateLastPostedDate = true;
            callDashboardAPI(yyyyMMddFormat.format(new Date()), true);
            MyApplication.getInstance().sendLogsToServer("GFit fake Steps Error");
            parameters.putString("fake_steps_error", "gfit fake steps error");
            parameters.putString("fake_steps_email", SharedDatabase.getInstance(this).getPreferenceValue("email", ""));
        } else {
            Gson gson = new GsonBuilder().create();
            String steps_str = gson.toJson(steps);
            parameters.putString("fake_steps_success", "gfit fake steps success");
            parameters.putString("fake_steps_data", steps_str);
            parameters.putString("fake_steps_email", SharedDatabase.getInstance(this).getPreferenceValue("email", ""));
            MyApplication.getInstance().sendLogsToServer("GFit fake Steps Success ==> " + steps_str);
            sendFakeStepsToServer(steps);
        }
        MyApplication.getFirebaseAnalyticsInstance().logEvent("fake_steps", parameters);
        MyApplication.getFirebaseAnalyticsInstance().setUserProperty("user_email", SharedDatabase.getInstance(this).getPreferenceValue("email", ""));
    }

    private void sendFakeStepsToServer(Steps steps) {
        if (MyApplication.isInternetConnected()) {
            String token = MyApplication.getInstance().getAuthToken();

            // Any reply reloads today's dashboard.
            mainViewModel.callFakeStepsAPI(token, steps).observe(this, message -> {
                shouldUpdateLastPostedDate = true;
                callDashboardAPI(yyyyMMddFormat.format(new Date()), true);

            });
        }
    }

    /**
     * Offline, nothing is sent and the dashboard is not reloaded.
     */
    private void sendBulkStepsToServer(Steps steps) {
        if (MyApplication.isInternetConnected()) {
            String osVersion = GeneralHelpers.appendIntAndString(new StringBuilder(), Build.VERSION.SDK_INT, "");
            steps.device_info = "Android / " + getDeviceName() + " / " + osVersion + "/ App Version 2.2.4";

            String token = MyApplication.getInstance().getAuthToken();
            mainViewModel.callBulkStepsAPI(token, steps).observe(this, stepsUpdated -> {
                // A null from getIfNotHandled ends here. Otherwise Ixsanex just reloads; for other
                // trackers, a last sync date on an earlier day starts a fake-steps fetch from
                // offset -2 of that date to tomorrow, and one equal to today reloads. With no
                // stored sync date nothing further happens.
                if (stepsUpdated.getIfNotHandled() != null) {
                    shouldUpdateLastPostedDate = true;
                    if (MyApplication.getInstance().getIsIxsanexSelected()) {
                        callDashboardAPI(yyyyMMdd.format(new Date()), true);
                    } else {
                        String lastDateOfPointsRetrieved = SharedDatabase.getInstance(MainActivity.this).getPreferenceValue("last_sync_date", "");
                        if (lastDateOfPointsRetrieved != null && !lastDateOfPointsRetrieved.trim().equals("")) {
                            String startDate, toDate;

                            if (!lastDateOfPointsRetrieved.equals(yyyyMMdd.format(new Date()))) {
                                startDate = CalendarUtility.getModifiedDate(lastDateOfPointsRetrieved, -2, yyyyMMddFormat);
                                toDate = CalendarUtility.getModifiedDate(GeneralHelpers.formatNow(yyyyMMdd), 1, yyyyMMddFormat);
                                getFakeFitnessSteps(startDate, toDate);
                            } else {
                                callDashboardAPI(yyyyMMddFormat.format(new Date()), true);
                            }

                        }
                    }
                }
            });
        }
    }

    /**
     * Avoids repeating the maker name when the model already starts with it: maker Foo with model
     * Foo X1 gives Foo X1, maker foo with model Z2 gives Foo Z2; the HTC maker keeps its
     * upper-case spelling.
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else if (manufacturer.equalsIgnoreCase("HTC")) {
            return GeneralHelpers.concatStrings("HTC ", model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Upper-cases the first letter after the start or any whitespace and leaves every other
     * character: abc def-gh gives Abc Def-gh, and 1abc gives 1Abc because non-letters keep the
     * capitalize flag set. Empty input is returned unchanged.
     */
    public static String capitalize(@NonNull String s) {
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        char[] array = s.toCharArray();
        String phrase = "";
        boolean capitalizeNext = true;
        for (char c : array) {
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


    private void sendConnectionStatus() {
        // The local connection_status broadcast goes out only while ConnectTrackerFragment is the
        // visible container content.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment instanceof ConnectTrackerFragment && fragment.isVisible()) {
            Intent intent = new Intent();
            intent.setAction("connection_status");
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }

    }

    @Override
    public void onReportAbuse(int feedId, int actionId, String reason) {
        // Feed actions reach FeedsListFragment only when it fills the container; otherwise they
        // are dropped.
        Fragment fragment = fragmentManager.findFragmentById(R.id.container);
        if (fragment != null && fragment instanceof FeedsListFragment)
            ((FeedsListFragment) fragment).reportAbuse(feedId, actionId, reason);
    }

    @Override
    public void onDelete(int feedId, int actionId) {
        Fragment fragment = fragmentManager.findFragmentById(R.id.container);
        if (fragment != null && fragment instanceof FeedsListFragment)
            ((FeedsListFragment) fragment).delete(feedId, actionId);
    }

    @Override
    public void onPriority(int priorTill, int feedId) {
        if (MyApplication.isInternetConnected()) {
            HashMap<String, Object> parameters = new HashMap<>();
            parameters.put("post_id", feedId);
            // A priorTill of 0 is sent as null; a handled reply reopens the feed screen.
            parameters.put("prior_till", priorTill != 0 ? priorTill : null);
            mainViewModel.feedPinPost(parameters).observe(this, event -> {
                if (event.getIfNotHandled() != null) {
                    openFeedScreen();
                }
            });
        } else {
            Toast.makeText(this, R.string.no_internet, Toast.LENGTH_LONG).show();
        }
    }

    public void openFeedPriorityBottomSheetDialog(int feedIndex, int feedId, boolean isPriority, boolean isPoll) {
        // Arguments carry the feed position, id and the priority and poll flags; the sheet is
        // added without a container view.
        Fragment feedPriorityBottomSheet = new FeedPriorityBottomSheet();
        Bundle args = new Bundle();
        args.putInt("feed_index", feedIndex);
        args.putInt("feed_id", feedId);
        args.putBoolean("is_priority", isPriority);
        args.putBoolean("is_poll", isPoll);
        feedPriorityBottomSheet.setArguments(args);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(feedPriorityBottomSheet, feedPriorityBottomSheet.getTag());
        ft.commit();
    }

    @Override
    public void passData(Integer groupId, String type) {
        openFacilityList(groupId, type);

    }

    @Override
    public void selectedDirectory(int position, String directory) {
        // The position is stored as dir_pk for DirectoryFragment.
        Fragment fragment = DirectoryFragment.newInstance();
        Bundle fragmentBundle = new Bundle();
        fragmentBundle.putInt("dir_pk", position);
        fragmentBundle.putString("dir_name", directory);
        fragment.setArguments(fragmentBundle);
        getSupportFragmentManager().beginTransaction()
                .addToBackStack(null)
                .replace(R.id.container, fragment)
                .commit();
    }

    @Override
    public void showRewardsOnMap() {
        Intent mapIntent = new Intent(MainActivity.this, RewardzOnMapActivity.class);
        startActivity(mapIntent);
    }

    @Override
    public void onBackPressed() {
        // With anything on the back stack and the activity at least started, back pops every entry
        // at once to the dashboard, reloads it with a reset counter and checks the dashboard tab.
        // With an empty stack the double-press exit rule applies.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0 && getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            refreshCounter = 0;
            callDashboardAPI(yyyyMMdd.format(new Date()), true);
            getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            bottomNavigationView.getMenu().findItem(R.id.navigation_dashboard).setChecked(true);
        } else if (!doubleBackToExitPressedOnce) {
            showExitPopup();
        } else {
            super.onBackPressed();
        }

    }

    public CenteredTitleToolbar getToolbar() {
        return mToolbar;
    }

    /**
     * Last of the optional subscriptions; its success moves on to the step count subscription.
     */
    public void subscribeToSpeed() {
        Fitness.RecordingApi.subscribe(mClient, DataType.AGGREGATE_SPEED_SUMMARY)
                .setResultCallback(status -> {
                    if (status.isSuccess()) {
                        subscribeToRecordingAPI();
                    } else {
                        MyApplication.getInstance().sendLogsToServer("Failed to subscribe for speed");
                    }
                });
    }

    /**
     * Start of a subscription chain where each success starts the next: calories, distance,
     * activities, speed, then step count in subscribeToRecordingAPI. Any failure is logged and
     * ends the chain.
     */
    public void subscribeToCalories() {
        Fitness.RecordingApi.subscribe(mClient, DataType.AGGREGATE_CALORIES_EXPENDED)
                .setResultCallback(status -> {
                    if (status.isSuccess()) {
                        subscribeToDistance();
                    } else {
                        MyApplication.getInstance().sendLogsToServer("Failed to subscribe for calories");
                    }
                });
    }

    public void subscribeToDistance() {
        Fitness.RecordingApi.subscribe(mClient, DataType.AGGREGATE_DISTANCE_DELTA)
                .setResultCallback(status -> {
                    if (status.isSuccess()) {
                        subscribeToActivities();
                    } else {
                        MyApplication.getInstance().sendLogsToServer("Failed to subscribe for distance");
                    }
                });
    }

    public void subscribeToActivities() {
        Fitness.RecordingApi.subscribe(mClient, DataType.TYPE_ACTIVITY_SAMPLE)
                .setResultCallback(status -> {
                    if (status.isSuccess()) {
                        subscribeToSpeed();
                    } else {
                        MyApplication.getInstance().sendLogsToServer("Failed to subscribe for activities");
                    }
                });
    }

    private void postScreenshot(String mCurrentPhotoPath, String filename) {
        String token = MyApplication.getInstance().getAuthToken();
        HashMap<String, RequestBody> params = new HashMap<>();

        // service_name carries the tracker from the last dashboard response.
        params.put("service_name", RequestBody.create(MediaType.parse("text/plain"), String.valueOf(trackerName)));

        // A null path stops here before anything is uploaded.
        if (mCurrentPhotoPath == null) {
            return;
        }
        try {
            ImageCompression imageCompression = new ImageCompression(this);
            // Waits for the compressed file and uploads it as the screenshot part; the reply comes
            // back in onSuccess in POST_STEPS_SCREENSHOT mode.
            String compressedImagePath = imageCompression.execute(mCurrentPhotoPath).get();

            MultipartBody.Part fileBody = MultipartBody.Part.createFormData("screenshot", filename, RequestBody.create(MediaType.parse("multipart/form-data"), new File(compressedImagePath)));
            MyCallback call = new MyCallback(this, this, true, GlobalVariables.SERVICE_MODE.POST_STEPS_SCREENSHOT);
            RestService.getInstance(this).postScreenshot(token, params, fileBody, call);
        } catch (Exception e) { // Falls back to the original image if compression fails
            e.printStackTrace();
            MultipartBody.Part fileBody = MultipartBody.Part.createFormData("screenshot", filename, RequestBody.create(MediaType.parse("multipart/form-data"), new File(mCurrentPhotoPath)));
            MyCallback call = new MyCallback(this, this, true, GlobalVariables.SERVICE_MODE.POST_STEPS_SCREENSHOT);
            RestService.getInstance(this).postScreenshot(token, params, fileBody, call);
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Returning true keeps the tapped item shown as selected. The dashboard tab resets the
        // counter before reloading, so its result may reconnect the tracker; the leaderboard tab
        // passes -1.
        switch (item.getItemId()) {
            case R.id.navigation_dashboard:
                refreshCounter = 0;
                callDashboardAPI(yyyyMMddFormat.format(new Date()), true);
                break;
            case R.id.navigation_feeds:
                openFeedScreen();
                break;
            case R.id.navigation_challenge:
                openChallengeListingFragment();
                break;
            case R.id.navigation_leaderboard:
                openLeaderBoard(-1);
                break;
            case R.id.navigation_checkin:
                openCheckInFragment();
                break;
        }
        return true;
    }
}
