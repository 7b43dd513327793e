/*
 * Keeps one shared manager that the host app must set up with initialize before getInstance will
 * hand it out; setup also starts a fetch of developer settings, which are cached in
 * DeveloperSettingsHolder and SdkPreferences. Login runs in a WebView dialog whose redirect query
 * parameters are read, and a returned code is exchanged for an access token that SdkPreferences
 * stores and most later requests send. Each history and device request first fetches developer
 * settings when none are cached, then calls itself again. Weight and activity requests can sync
 * the user's first scale or tracker through DeviceSyncSession, then either upload the readings or
 * filter them locally, with an optional fall back to the server when the sync fails. Most network
 * results follow one pattern: a null response is a connection error, status code zero is success,
 * and any other code becomes an ErrorInfo built from the status.
 */
package com.ixsanex.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.ixsanex.sdk.ble.BandManager;
import com.ixsanex.sdk.callback.ActivityHistoryCallback;
import com.ixsanex.sdk.callback.BaseCallback;
import com.ixsanex.sdk.callback.CheckAuthorizeCallback;
import com.ixsanex.sdk.callback.DeviceCallback;
import com.ixsanex.sdk.callback.LoginCallback;
import com.ixsanex.sdk.callback.LogoutCallback;
import com.ixsanex.sdk.callback.SleepDurationHistoryCallback;
import com.ixsanex.sdk.callback.WeightHistoryCallback;
import com.ixsanex.sdk.config.SdkConfig;
import com.ixsanex.sdk.exception.MissingAttributeException;
import com.ixsanex.sdk.exception.UnInitializedExeception;
import com.ixsanex.sdk.callback.StatusCallback;
import com.ixsanex.sdk.callback.SyncCallback;
import com.ixsanex.sdk.internalmodel.ActivityBandData;
import com.ixsanex.sdk.internalmodel.DeveloperSettings;
import com.ixsanex.sdk.internalmodel.UserWeightData;
import com.ixsanex.sdk.model.IxsanexDevice;
import com.ixsanex.sdk.model.IxsanexSetting;
import com.ixsanex.sdk.model.AuthData;
import com.ixsanex.sdk.model.DailyActivity;
import com.ixsanex.sdk.model.DeploymentType;
import com.ixsanex.sdk.model.ErrorInfo;
import com.ixsanex.sdk.model.GeneralResponse;
import com.ixsanex.sdk.model.WeightData;
import com.ixsanex.sdk.session.ApiManager;
import com.ixsanex.sdk.session.DeviceSyncSession;
import com.ixsanex.sdk.utils.DateUtils2;
import com.ixsanex.sdk.utils.DeveloperSettingsHolder;
import com.ixsanex.sdk.utils.ErrorInfoFactory;
import com.ixsanex.sdk.utils.FileLogger;
import com.ixsanex.sdk.utils.GsonHelper;
import com.ixsanex.sdk.utils.SdkPreferences;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Main class
 * Use {@link #getInstance()} to get the IxsanexManager instance
 */
public class IxsanexManager {
    /**
     * Passed to ApiManager.getDevices to pick which devices to list; getDevices itself only ever
     * assigns Scale or Tracker to returned devices, so All appears only as a request value.
     */
    public enum IxsanexDeviceType {
        Tracker, Scale, All
    }

    /**
     * One static logger shared by every manager instance, used here to trace calls such as the
     * settings fetch and the authorization check.
     */
    public static FileLogger logger = FileLogger.getInstance();

    /**
     * Set only by initialize; getInstance refuses to return it until the initialized flag is also
     * true.
     */
    public static IxsanexManager instance;
    public DeploymentType deploymentType;
    public AuthData authData;
    /**
     * Holds the last value built by getSettings and is overwritten on each call, so reading the
     * field directly can give a value older than the stored preferences.
     */
    public IxsanexSetting settings;
    /**
     * These initial values equal the DEVELOPMENT values set in the two-argument constructor, so
     * any deployment type the switch does not list keeps them.
     */
    public String loginUrlFormat = "https://sandbox.api.example/portal/ExternalLogin?clientID={0}&locale={1}";
    public String serverUrlApi = "https://sandbox.api.example/portal/ext";
    /**
     * Points at the most recently built login dialog; the WebView callbacks and the close button
     * dismiss whatever this field holds when they run.
     */
    public AlertDialog loginDialog;
    public Application application;
    /**
     * Shared by showProgressDialog and hideProgressDialog, so only one progress dialog is tracked
     * at a time.
     */
    public ProgressDialog progressDialog;
    /**
     * Volatile so a write made by initialize on one thread is seen by getInstance on another
     * without extra locking.
     */
    public volatile boolean initialized;

    /**
     * Leaves every field at its initial value with initialized false, so getInstance would reject
     * an instance built this way.
     */
    public IxsanexManager() {

    }

    /**
     * Picks the login URL format and API base URL from the deployment type; a null deploymentType
     * makes the switch throw a NullPointerException, as Java does for switching on a null enum.
     */
    public IxsanexManager(DeploymentType deploymentType, AuthData authData) {
        this.deploymentType = deploymentType;
        this.authData = authData;

        // Each case replaces both URLs together so the login page and the API always point at the
        // same environment.
        switch (deploymentType) {
            case DEVELOPMENT:
                this.loginUrlFormat = "https://sandbox.api.example/portal/ExternalLogin?clientID={0}&locale={1}";
                this.serverUrlApi = "https://sandbox.api.example/portal/ext";
                break;
            case PRODUCTION:
                this.loginUrlFormat = "https://live.api.example/ExternalLogin?clientID={0}&locale={1}";
                this.serverUrlApi = "https://live.api.example/ext";
                break;
            // Any other deployment type keeps the field initial values, which match the
            // DEVELOPMENT URLs.
            default:
                break;
        }
    }

    /**
     * Used to get the instance of the IxsanexManager (singleton pattern)
     * @return IxsanexManager object
     */
    public static IxsanexManager getInstance() {
        // Throws UnInitializedExeception both before initialize runs and when the instance exists
        // but its flag is false.
        if (instance == null || !instance.initialized) {
            throw new UnInitializedExeception();
        }

        return instance;
    }

    /**
     * Used to initialize the sdk and fetch the developer settings
     * @param deploymentType development environment
     * @param authData authentication data
     * @param app application object
     */
    public static void initialize(DeploymentType deploymentType, AuthData authData, Application app) {
        // The flag must be set before getInstance is called two lines down, otherwise that call
        // would throw; calling initialize again replaces the whole instance and its cached state.
        instance = new IxsanexManager(deploymentType, authData);
        instance.initialized = true;
        instance.application = app;

        // Both callbacks are empty, so a failed fetch here is silent; the history, device and
        // authorization methods detect the missing settings later and fetch again.
        getInstance().fetchDeveloperSettings(new StatusCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
            }
        });
    }

    private void fetchDeveloperSettings(final StatusCallback callback) {
        logger.logInfo("getDeveloperSettings method called");

        // The deployment type is reduced to a boolean that is true only for PRODUCTION.
        ApiManager.getInstance().getDeveloperSettings(authData, deploymentType.equals(DeploymentType.PRODUCTION), new BaseCallback() {
            @Override
            public void onRequestSuccess(GeneralResponse response) {
                if(response != null) {
                    // Status code zero means success; any other code is turned into an ErrorInfo
                    // by ErrorInfoFactory.fromStatus.
                    if(response.getStatus().getCode().equals(0)) {
                        DeveloperSettings developerSettings = response.getDeveloperSettings();

                        // When the status is zero but no settings come back, the caller gets an
                        // error built from the status.
                        if(developerSettings != null) {
                            DeveloperSettingsHolder.getInstance().setSettings(developerSettings);
                            // Settings are kept both in memory and as JSON in preferences, so the
                            // in-memory holder is what the other methods check before each
                            // request.
                            SdkPreferences.getInstance().saveDeveloperSettings(GsonHelper.getInstance().toJson(developerSettings));

                            // User settings are seeded from the developer general settings only
                            // when nothing is stored yet, so settings already saved are never
                            // overwritten by a later fetch.
                            if(SdkPreferences.getInstance().getUserSettings() == null) {
                                SdkPreferences.getInstance().saveUserSettings(GsonHelper.getInstance().toJson(developerSettings.getGeneralSettings()));
                            }

                            callback.onSuccess();
                        } else {
                            callback.onError(ErrorInfoFactory.getInstance().fromStatus(response.getStatus()));
                        }
                    } else {
                        callback.onError(ErrorInfoFactory.getInstance().fromStatus(response.getStatus()));
                    }
                } else {
                    // A null response is reported as a connection error rather than a status
                    // error, since there is no status to read.
                    callback.onError(ErrorInfoFactory.getInstance().createConnectionError());
                }
            }

            @Override
            public void onRequestFailed(ErrorInfo errorInfo) {
                callback.onError(errorInfo);
            }
        });
    }

    /**
     * Used to get the application object that the application is using
     * @return Application object
     */
    public Application getApplication() {
        return application;
    }

    /**
     * Used to get the user settings,
     * if none are stored it will return the default IxsanexSetting object
     * @return IxsanexSetting
     */
    public IxsanexSetting getSettings() {
        // Reads preferences on every call: stored JSON is parsed into an IxsanexSetting, otherwise
        // a default is built from SdkConfig timeout and language; the preference is read twice,
        // once for the null check and once to parse.
        settings = SdkPreferences.getInstance().getUserSettings() != null ? GsonHelper.getInstance().fromJson(SdkPreferences.getInstance().getUserSettings(), IxsanexSetting.class) :
                new IxsanexSetting(SdkConfig.timeoutSeconds, SdkConfig.language);

        return settings;
    }

    /**
     * Used to open the login webview, from here the user can login
     * @param callback callback to handle failed and succeeded state
     * @param activity activity to use the Builder
     */
    public void authorize(LoginCallback callback, final Activity activity) throws MissingAttributeException {
        // Both arguments are needed because the dialog is built on the activity and every login
        // outcome is reported through the callback.
        if (activity == null || callback == null) {
            throw new MissingAttributeException("parameter cannot be null");
        }

        openLoginWebView(activity, callback);
    }

    /**
     * Used to check if user is still logged in
     * @param commonCallback callback to check if authorized
     */
    public void checkAuthorization(final CheckAuthorizeCallback commonCallback) {
        logger.logInfo("checkAuthorization method called");

        // Without cached developer settings the method fetches them first and then reruns; after a
        // successful fetch the holder is set, so the rerun takes the token branch.
        if(DeveloperSettingsHolder.getInstance().getSettings() == null) {
            fetchDeveloperSettings(new StatusCallback() {
                @Override
                public void onSuccess() {
                    checkAuthorization(commonCallback);
                }

                @Override
                public void onError(ErrorInfo errorInfo) {
                    // A failed settings fetch is reported as an authorization failure with the
                    // fetch error, so the caller sees one failure path.
                    commonCallback.onAuthorizationFailed(errorInfo);
                }
            });
        } else {
            // Authorization is judged by the server from the stored access token; only status code
            // zero counts as authorized.
            ApiManager.getInstance().isAuthorized(SdkPreferences.getInstance().getAccessToken(), new BaseCallback() {
                @Override
                public void onRequestSuccess(GeneralResponse response) {
                    if(response != null) {
                        if(response.getStatus().getCode().equals(0)) {
                            commonCallback.onAuthorizationSuccess();
                        } else {
                            commonCallback.onAuthorizationFailed(ErrorInfoFactory.getInstance().fromStatus(response.getStatus()));
                        }
                    } else {
                        commonCallback.onAuthorizationFailed(ErrorInfoFactory.getInstance().createConnectionError());
                    }
                }

                @Override
                public void onRequestFailed(ErrorInfo errorInfo) {
                    commonCallback.onAuthorizationFailed(errorInfo);
                }
            });
        }
    }

    /**
     * Used to log out
     * @param callback callback to handle failed and succeeded state
     */
    public void logout(final LogoutCallback callback) {
        // Sends the stored access token to the server and maps the result to success or failure
        // with the same status-code-zero rule as the other requests.
        ApiManager.getInstance().logout(SdkPreferences.getInstance().getAccessToken(), new BaseCallback() {
            @Override
            public void onRequestSuccess(GeneralResponse response) {
                if(response != null) {
                    if(response.getStatus().getCode().equals(0)) {
                        callback.onLogoutSuccess();
                    } else {
                        callback.onLogoutFailed(ErrorInfoFactory.getInstance().fromStatus(response.getStatus()));
                    }
                } else {
                    callback.onLogoutFailed(ErrorInfoFactory.getInstance().createConnectionError());
                }
            }

            @Override
            public void onRequestFailed(ErrorInfo errorInfo) {
                callback.onLogoutFailed(errorInfo);
            }
        });
    }

    /**
     * Used to gather the weight history between the given dates,
     * synced from the scale first when the settings ask for it
     * @param startDate start date range
     * @param endDate end date range
     * @param callback callback to handle different state
     */
    public void getWeightHistory(final String startDate, final String endDate, final WeightHistoryCallback callback) {
        if(DeveloperSettingsHolder.getInstance().getSettings() == null) {
            fetchDeveloperSettings(new StatusCallback() {
                @Override
                public void onSuccess() {
                    getWeightHistory(startDate, endDate, callback);
                }

                @Override
                public void onError(ErrorInfo errorInfo) {
                    callback.onFailed(errorInfo);
                }
            });
        } else {
            // When the scale settings ask for a device sync, the scale list is fetched first and
            // the first scale is synced; otherwise the history comes straight from the server.
            if(DeveloperSettingsHolder.getInstance().getSettings().getScaleSettings().getNeedToSyncWithDevice()) {
                // The device list here comes directly from ApiManager and skips the normalization
                // in getDevices, so the scale still carries its MAC address, which
                // processScaleWeightHistory reads.
                ApiManager.getInstance().getDevices(SdkPreferences.getInstance().getAccessToken(), IxsanexDeviceType.Scale, new BaseCallback() {
                    @Override
                    public void onRequestSuccess(GeneralResponse response) {
                        if (response != null) {
                            // A nonzero status and a null device list share one branch, so a null
                            // list with status zero is reported through the status.
                            if (!response.getStatus().getCode().equals(0) || response.getIxsanexDevices() == null) {
                                callback.onFailed(ErrorInfoFactory.getInstance().fromStatus(response.getStatus()));
                            } else {
                                if (response.getIxsanexDevices().size() > 0) {

                                    processScaleWeightHistory(startDate, endDate, response, callback);

                                } else {
                                    // A successful reply with an empty list is reported with code
                                    // 104 and a message saying there is no scale.
                                    callback.onFailed(new ErrorInfo(String.valueOf(104), "You don't have any scale right now!"));
                                }
                            }
                        } else {
                            callback.onFailed(ErrorInfoFactory.getInstance().createConnectionError());
                        }
                    }

                    @Override
                    public void onRequestFailed(ErrorInfo errorInfo) {
                        callback.onFailed(errorInfo);
                    }
                });
            } else {
                // Without a device sync, the server weight history is returned with its BMI field
                // remapped.
                getWeightHistoryFromServer(startDate, endDate, callback);
            }
        }
    }

    /**
     * Used to gather the summary and details of the daily activity between the given dates,
     * synced from the tracker first when the settings ask for it
     * @param startDate start date range
     * @param endDate end date range
     * @param callback callback to handle different state
     */
    public void getActivityHistory(final String startDate, final String endDate, final ActivityHistoryCallback callback) {
        if(DeveloperSettingsHolder.getInstance().getSettings() == null) {
            fetchDeveloperSettings(new StatusCallback() {
                @Override
                public void onSuccess() {
                    getActivityHistory(startDate, endDate, callback);
                }

                @Override
                public void onError(ErrorInfo errorInfo) {
                    callback.onFailed(errorInfo);
                }
            });
        } else {
            // Same flow as the weight request, but driven by the tracker settings and the Tracker
            // device type.
            if(DeveloperSettingsHolder.getInstance().getSettings().getTrackerSettings().getNeedToSyncWithDevice()) {
                ApiManager.getInstance().getDevices(SdkPreferences.getInstance().getAccessToken(), IxsanexDeviceType.Tracker, new BaseCallback() {
                    @Override
                    public void onRequestSuccess(GeneralResponse response) {
                        if (response != null) {
                            if (!response.getStatus().getCode().equals(0) || response.getIxsanexDevices() == null) {
                                callback.onFailed(ErrorInfoFactory.getInstance().fromStatus(response.getStatus()));
                            } else {
                                if (response.getIxsanexDevices().size() > 0) {
                                    processBandActivityHistory(startDate, endDate, response, callback);
                                } else {
                                    // An empty tracker list is reported with code 104 and a
                                    // message saying there is no tracker.
                                    callback.onFailed(new ErrorInfo(String.valueOf(104), "You don't have any tracker right now!"));
                                }
                            }
                        } else {
                            callback.onFailed(ErrorInfoFactory.getInstance().createConnectionError());
                        }
                    }

                    @Override
                    public void onRequestFailed(ErrorInfo errorInfo) {
                        callback.onFailed(errorInfo);
                    }
                });
            } else {
                // Without a device sync, the activity history is read from the server and handed
                // over unchanged.
                getActivityHistoryFromServer(startDate, endDate, callback);
            }
        }
    }

    /**
     * Gather the user sleep duration history between the given dates
     * @param startDate start date range
     * @param endDate end date range
     * @param callback callback to indicate different state
     */
    public void getSleepDuration(final String startDate, final String endDate, final SleepDurationHistoryCallback callback) {
        if(DeveloperSettingsHolder.getInstance().getSettings() == null) {
            fetchDeveloperSettings(new StatusCallback() {
                @Override
                public void onSuccess() {
                    getSleepDuration(startDate, endDate, callback);
                }

                @Override
                public void onError(ErrorInfo errorInfo) {
                    callback.onFailed(errorInfo);
                }
            });
        } else {
            // Sleep data comes only from the server; there is no device sync path for it.
            ApiManager.getInstance().getSleepDuration(SdkPreferences.getInstance().getAccessToken(), startDate, endDate, new BaseCallback() {
                @Override
                public void onRequestSuccess(GeneralResponse response) {
                    if (response != null) {
                        if (response.getStatus().getCode().equals(0)) {
                            callback.onSuccess(response.getSleepDataSyncs());
                        } else {
                            callback.onFailed(ErrorInfoFactory.getInstance().fromStatus(response.getStatus()));
                        }
                    } else {
                        callback.onFailed(ErrorInfoFactory.getInstance().createConnectionError());
                    }
                }

                @Override
                public void onRequestFailed(ErrorInfo errorInfo) {
                    callback.onFailed(errorInfo);
                }
            });
        }
    }

    /**
     * Used to get the devices owned by the user
     * @param deviceType device type to identify the device type,
     *                   so you can acquire from available devices owned by the user
     * @param callback callback to indicate different state
     */
    public void getDevices(final IxsanexDeviceType deviceType, final DeviceCallback callback) {
        if(DeveloperSettingsHolder.getInstance().getSettings() == null) {
            fetchDeveloperSettings(new StatusCallback() {
                @Override
                public void onSuccess() {
                    getDevices(deviceType, callback);
                }

                @Override
                public void onError(ErrorInfo errorInfo) {
                    callback.onFailed(errorInfo);
                }
            });
        } else {
            // The list returned to the caller is the response list itself, with its devices
            // changed in place by the loop below.
            ApiManager.getInstance().getDevices(SdkPreferences.getInstance().getAccessToken(), deviceType, new BaseCallback() {
                @Override
                public void onRequestSuccess(GeneralResponse response) {
                    if(response != null) {
                        if(response.getStatus().getCode().equals(0) && response.getIxsanexDevices() != null) {
                            for (IxsanexDevice device : response.getIxsanexDevices()) {
                                // devices with a MAC address are scales, those with a device id are trackers
                                if (device.getMacAddress() != null) {
                                    device.setDeviceId(device.getMacAddress());
                                    device.setIxsanexDeviceType(IxsanexDeviceType.Scale);
                                    device.setMacAddress(null);
                                    // For a scale the version value is moved into firmwareVersion
                                    // and the original field cleared, so callers read firmware the
                                    // same way for either device kind.
                                    device.setFirmwareVersion(device.getVersion());
                                    device.setVersion(null);
                                } else if (device.getDeviceId() != null) {
                                    device.setIxsanexDeviceType(IxsanexDeviceType.Tracker);
                                }
                            }

                            callback.onSuccess(response.getIxsanexDevices());
                        } else {
                            // This branch also covers status zero with a null device list, so the
                            // error is built from that status.
                            callback.onFailed(ErrorInfoFactory.getInstance().fromStatus(response.getStatus()));
                        }
                    } else {
                        callback.onFailed(ErrorInfoFactory.getInstance().createConnectionError());
                    }
                }

                @Override
                public void onRequestFailed(ErrorInfo errorInfo) {
                    callback.onFailed(errorInfo);
                }
            });
        }
    }

    public String getServerUrlAPI() {
        // The value stored in SdkPreferences is looked up with the deployment base URL passed in
        // alongside it.
        return SdkPreferences.getInstance().getServerUrlApi(serverUrlApi);
    }

    private void openLoginWebView(final Activity activity, final LoginCallback callback) {
        // Checked here and again inside the Runnable, because the activity can start finishing
        // between posting the work and running it on the UI thread.
        if(!activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if(!activity.isFinishing()) {
                            WebView webView;
                            TextView closeButton;
                            EditText editText;

                                // Layout and view ids are looked up by name in the host package,
                                // so the host app must supply a dialog_webview layout holding
                                // webviewDialog, closeButton and editTextWorkAround; if any is
                                // missing a later step throws and the catch below reports a login
                                // error.
                                final String packageName = activity.getPackageName();
                                final Resources activityRes = activity.getResources();

                                LayoutInflater inflater = activity.getLayoutInflater();
                                loginDialog = new AlertDialog.Builder(activity).create();
                                // The dialog window background is made transparent so only the
                                // inflated layout is drawn.
                                loginDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                View webViewContainer = inflater.inflate(activityRes.getIdentifier("dialog_webview", "layout", packageName), null);
                                webView = webViewContainer.findViewById(activityRes.getIdentifier("webviewDialog", "id", packageName));
                                closeButton = webViewContainer.findViewById(activityRes.getIdentifier("closeButton", "id", packageName));
                                editText = webViewContainer.findViewById(activityRes.getIdentifier("editTextWorkAround", "id", packageName));

                            // JavaScript is enabled before the login URL is loaded further down;
                            // that URL uses the format SdkPreferences returns for the
                            // loginUrlFormat field, with MessageFormat putting the client ID at
                            // {0} and the getSettings language at {1}.
                            webView.getSettings().setJavaScriptEnabled(true);
                            webView.setWebChromeClient(new WebChromeClient());

                            webView.setWebViewClient(new WebViewClient() {
                                @Override
                                public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                                    super.onReceivedError(webView, errorCode, description, failingUrl);
                                    notifyNoInternet();
                                }

                                @Override
                                public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
                                    super.onReceivedError(webView, request, error);
                                    // In the newer overload, errors for the main page do not
                                    // trigger the no-connection path here; only errors for other
                                    // resources do.
                                    if (!request.isForMainFrame()) {
                                        notifyNoInternet();
                                    }
                                }

                                @Override
                                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                    try {
                                        if (!activity.isFinishing()) {
                                            String code = null;
                                            // Message starts empty rather than null, so a result
                                            // URL must carry a non-empty message before it is
                                            // treated as a login outcome.
                                            String message = "";
                                            String title = null;
                                            boolean success = false;

                                            if (url != null) {
                                                Uri uri = Uri.parse(url);

                                                // Each distinct parameter name is visited once and
                                                // getQueryParameter returns its first value; names
                                                // other than code, message, success and title are
                                                // ignored.
                                                for (String name : uri.getQueryParameterNames()) {
                                                    String queryParamValue = uri.getQueryParameter(name);

                                                    if (name.equals("code")) {
                                                        code = queryParamValue;
                                                    } else if (name.equals("message")) {
                                                        message = queryParamValue;
                                                    } else if (name.equals("success")) {
                                                        // Boolean.parseBoolean gives true only for "true" in
                                                        // any letter case; any other value, or a missing
                                                        // parameter, leaves success false.
                                                        success = Boolean.parseBoolean(queryParamValue);
                                                    } else if (name.equals("title")) {
                                                        title = queryParamValue;
                                                    }
                                                }
                                            }

                                            // Example: a URL whose query has code=abc,
                                            // message=done and success=true ends the dialog and
                                            // exchanges abc for a token; with code but no message
                                            // the URL is not treated as a result.
                                            if (code != null && !message.equals("")) {
                                                loginDialog.dismiss();

                                                if (success) {
                                                    // successful
                                                    activity.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            showProgressDialog(activity);
                                                        }
                                                    });

                                                    // The login code is exchanged for an access token
                                                    // with the client authData; the progress dialog is
                                                    // hidden on both outcomes before the callback runs.
                                                    ApiManager.getInstance().getAccessToken(authData, code, new BaseCallback() {
                                                        @Override
                                                        public void onRequestSuccess(GeneralResponse response) {
                                                            hideProgressDialog(activity);

                                                            if (response != null && response.getStatus() != null) {
                                                                if (response.getStatus().getCode().equals(0)) {
                                                                    // The token is stored before onLoginSuccess fires,
                                                                    // so requests made inside that callback already send
                                                                    // it.
                                                                    SdkPreferences.getInstance().saveAccessToken(response.getAccessToken());
                                                                    callback.onLoginSuccess();
                                                                } else {
                                                                    // A nonzero status is passed to the caller with its
                                                                    // own code and message, not through
                                                                    // ErrorInfoFactory.
                                                                    callback.onLoginFailed(new ErrorInfo(String.valueOf(response.getStatus().getCode()), response.getStatus().getMessage()));
                                                                }
                                                            } else {
                                                                // A null response or a missing status gives a fixed
                                                                // error with code 999 and message Login Error.
                                                                callback.onLoginFailed(new ErrorInfo(String.valueOf(999), "Login Error"));
                                                            }
                                                        }

                                                        @Override
                                                        public void onRequestFailed(ErrorInfo errorInfo) {
                                                            hideProgressDialog(activity);

                                                            callback.onLoginFailed(errorInfo);
                                                        }
                                                    });
                                                } else {
                                                    // unsuccessful
                                                    if (code.equals(String.valueOf(999))) {
                                                        // A failed result whose code is exactly "999" is
                                                        // reported as a cancellation; every other code goes
                                                        // to onLoginFailed with the page code and message.
                                                        callback.onLoginCancelled();
                                                    } else {
                                                        callback.onLoginFailed(new ErrorInfo(code, message));
                                                    }
                                                }

                                                // Returning true keeps the WebView from loading the
                                                // result URL.
                                                return true;
                                            } else if (title != null) {
                                                // A URL with a title but no complete result shows a
                                                // native alert over the still-open login dialog and
                                                // is not loaded.
                                                showAlert(activity, title, message);
                                                return true;
                                            }

                                            // Any other URL is loaded into the same WebView, and
                                            // false is returned below.
                                            view.loadUrl(url);
                                        }
                                    } catch (Exception e) {
                                        // Exceptions raised while inspecting a URL are swallowed,
                                        // so that navigation ends with false and no callback is
                                        // made.
                                        if (e.getMessage() != null) {
                                            e.getMessage();
                                        }
                                    }

                                    return false;
                                }

                            });

                            // load the url
                            webView.loadUrl(MessageFormat.format(SdkPreferences.getInstance().getLoginUrlFormat(loginUrlFormat), authData.getClientID(), getSettings().getLanguage()));

                            // Focus goes to the EditText from the layout before the dialog is
                            // shown.
                            editText.setFocusable(true);
                            editText.requestFocus();

                            // Touch down and up move focus to the WebView when it lacks it, so
                            // fields inside the page can receive input.
                            webView.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View view, MotionEvent motionEvent) {
                                    int action = motionEvent.getAction();

                                    if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
                                        if (!view.hasFocus()) {
                                            view.requestFocus();
                                        }
                                    }

                                    // Returning false leaves the touch for the WebView itself to
                                    // handle.
                                    return false;
                                }
                            });

                            // Closing the dialog is always reported as a cancellation, never as a
                            // failure.
                            closeButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    loginDialog.dismiss();
                                    callback.onLoginCancelled();
                                }
                            });

                            loginDialog.setView(webViewContainer);

                            // On API level 21 and above the dialog is created explicitly before
                            // show is called.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                loginDialog.create();
                            }

                            loginDialog.show();
                        }
                    } catch (Exception e) {
                        if (e.getMessage() != null) {
                            e.getMessage();
                        }
                        // Any exception while building or showing the dialog, such as a missing
                        // layout resource, reports a login error with code 999 and message Login
                        // Error.
                        callback.onLoginFailed(new ErrorInfo(String.valueOf(999), "Login Error"));
                    }
                }

                // Declared on the Runnable so both onReceivedError overrides can reach it; each
                // call dismisses the dialog and reports code 100, so several load errors can fail
                // the same login more than once.
                private void notifyNoInternet() {
                    try {
                        loginDialog.dismiss();
                        callback.onLoginFailed(new ErrorInfo("100", "No Internet Connection"));
                    } catch (Exception e) {
                        if (e.getMessage() != null) {
                            e.getMessage();
                        }
                    }
                }
            });
        }
    }


    /**
     * A null activity shows nothing.
     */
    private void showAlert(final Activity activity, String title, String message) {
        if(activity == null) {
            return;
        }

        // The single button uses the platform cancel label; pressing it only closes this alert, as
        // an AlertDialog button does by default.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // do nothing
                    }
                })
                .show();
    }

    /**
     * A null activity is ignored; the dialog always shows the message Authorizing....
     */
    public void showProgressDialog(Activity activity) {
        if (activity != null) {
            // One progress dialog is built on first use and reused while the same activity
            // shows it; another activity gets a new one.
            if(progressDialog == null || progressDialog.getOwnerActivity() != activity) {
                progressDialog = new ProgressDialog(activity);
                progressDialog.setOwnerActivity(activity);
                progressDialog.setMessage("Authorizing...");
            }

            progressDialog.show();
        }
    }

    /**
     * Dismisses the stored dialog whichever activity owns it; the activity argument is only
     * checked for null.
     */
    public void hideProgressDialog(Activity activity) {
        if(progressDialog != null && activity != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Reads the weight history for the date range from the server with the stored access token.
     */
    private void getWeightHistoryFromServer(final String startDate, final String endDate, final WeightHistoryCallback callback) {
        ApiManager.getInstance().getPhysicalHistory(SdkPreferences.getInstance().getAccessToken(), startDate, endDate, new BaseCallback() {
            @Override
            public void onRequestSuccess(GeneralResponse response) {
                if (response != null) {
                    if (response.getStatus().getCode().equals(0)) {
                        if(response.getPhysicalHistories() != null) {
                            // the BMI is delivered in the metabolism field
                            for (WeightData data : response.getPhysicalHistories()) {
                                data.setBmi(data.getMetabolism());
                                // Metabolism is zeroed after the copy, so the value is exposed
                                // only as BMI.
                                data.setMetabolism(0.0);
                            }

                            callback.onSuccess(response.getPhysicalHistories());
                        } else {
                            // A missing history list is passed on as null with success, so callers
                            // must handle a null list.
                            callback.onSuccess(null);
                        }
                    } else {
                        callback.onFailed(ErrorInfoFactory.getInstance().fromStatus(response.getStatus()));
                    }
                } else {
                    callback.onFailed(ErrorInfoFactory.getInstance().createConnectionError());
                }
            }

            @Override
            public void onRequestFailed(ErrorInfo errorInfo) {
                callback.onFailed(errorInfo);
            }
        });
    }

    private void processScaleWeightHistory(final String startDate, final String endDate, GeneralResponse response, final WeightHistoryCallback callback) {
        // Only the first scale and its first sense user are used; the caller has checked that the
        // device list is not empty, and a null or empty sense user list is reported through the
        // status.
        if (response.getIxsanexDevices().get(0).getSenseUsers() == null || response.getIxsanexDevices().get(0).getSenseUsers().isEmpty()) {
            callback.onFailed(ErrorInfoFactory.getInstance().fromStatus(response.getStatus()));
            return;
        }
        // Syncs the first scale, passing its MAC address both as the second and as the last
        // argument, along with its password, the first sense user's height and the product code.
        DeviceSyncSession.getInstance().startScaleSync(BandManager.BAND_TYPE.JSCALE,
                response.getIxsanexDevices().get(0).getMacAddress(),
                response.getIxsanexDevices().get(0).getPassword(),
                response.getIxsanexDevices().get(0).getSenseUsers().get(0).getHeight(), response.getIxsanexDevices().get(0).getProductCode(), response.getIxsanexDevices().get(0).getMacAddress(), new SyncCallback() {
            @Override
            public void onError(ErrorInfo errorInfo) {
                // When the scale settings allow it, a sync error falls back to the server history;
                // otherwise the sync error goes to the caller.
                if(DeveloperSettingsHolder.getInstance().getSettings().getScaleSettings().getContinueIfSyncFailed()) {
                    getWeightHistoryFromServer(startDate, endDate, callback);
                } else {
                    callback.onFailed(errorInfo);
                }
            }

            @Override
            public void onDataReceived(List<ActivityBandData> activityBandDataList, List<UserWeightData> userWeightDataList) {
                // With server sync on, the raw readings are uploaded and the server reply becomes
                // the result; otherwise the readings are filtered locally.
                if(DeveloperSettingsHolder.getInstance().getSettings().getScaleSettings().getNeedToSyncWithServer()) {
                    uploadWeightHistory(startDate, endDate, userWeightDataList, callback);
                } else {
                    // The stored weight history is cleared on this path as well as after a
                    // successful upload.
                    SdkPreferences.getInstance().saveWeightHistory(null);

                    List<WeightData> weightDataList = new ArrayList<>();

                    for (UserWeightData data : userWeightDataList) {
                        // Only readings that DateUtils2 finds in the requested range are kept; the
                        // activity list the sync also delivers is not used here.
                        if(DateUtils2.getInstance().isDateInRange(data.getDate(), startDate, endDate, false)) {
                            WeightData weightData = new WeightData();
                            weightData.setMuscleMass(data.getMuscleMass());
                            // As on the server path, the metabolism reading fills the BMI field;
                            // the new WeightData gets no metabolism value.
                            weightData.setBmi(data.getMetabolism());
                            weightData.setBodyFat(data.getBodyFat());
                            weightData.setBodyWater(data.getBodyWater());
                            weightData.setBoneMass(data.getBoneMass());
                            weightData.setDateTime(data.getDate());
                            weightData.setWeight(data.getWeight());

                            weightDataList.add(weightData);
                        }
                    }

                    callback.onSuccess(weightDataList);
                }
            }
        });
    }

    /**
     * Sends the synced readings together with the date range and returns the server history from
     * the reply.
     */
    private void uploadWeightHistory(final String startDate, final String endDate, List<UserWeightData> userWeightDataList, final WeightHistoryCallback callback) {
        ApiManager.getInstance().updatePhysicalHistory(SdkPreferences.getInstance().getAccessToken(), startDate, endDate, userWeightDataList, new BaseCallback() {
            @Override
            public void onRequestSuccess(GeneralResponse response) {
                if (response != null) {
                    if (response.getStatus().getCode().equals(0)) {
                        // After a successful upload the stored weight history is cleared before
                        // the result is passed on.
                        SdkPreferences.getInstance().saveWeightHistory(null);

                        // Like the plain server fetch, a null history list is passed on as is.
                        if (response.getPhysicalHistories() != null) {
                            for (WeightData data : response.getPhysicalHistories()) {
                                data.setBmi(data.getMetabolism());
                                data.setMetabolism(0.0);
                            }
                        }

                        callback.onSuccess(response.getPhysicalHistories());
                    } else {
                        callback.onFailed(ErrorInfoFactory.getInstance().fromStatus(response.getStatus()));
                    }
                } else {
                    callback.onFailed(ErrorInfoFactory.getInstance().createConnectionError());
                }
            }

            @Override
            public void onRequestFailed(ErrorInfo errorInfo) {
                callback.onFailed(errorInfo);
            }
        });
    }

    /**
     * Returns the server fitness data for the range as received, including null when the reply has
     * none.
     */
    private void getActivityHistoryFromServer(final String startDate, final String endDate, final ActivityHistoryCallback callback) {
        ApiManager.getInstance().getFitnessData(SdkPreferences.getInstance().getAccessToken(), startDate, endDate, new BaseCallback() {
            @Override
            public void onRequestSuccess(GeneralResponse response) {
                if (response != null) {
                    if (response.getStatus().getCode().equals(0)) {
                        callback.onSuccess(response.getFitnessDataSyncs());
                    } else {
                        callback.onFailed(ErrorInfoFactory.getInstance().fromStatus(response.getStatus()));
                    }
                } else {
                    callback.onFailed(ErrorInfoFactory.getInstance().createConnectionError());
                }
            }

            @Override
            public void onRequestFailed(ErrorInfo errorInfo) {
                callback.onFailed(errorInfo);
            }
        });
    }

    private void processBandActivityHistory(final String startDate, final String endDate, final GeneralResponse response, final ActivityHistoryCallback callback) {
        // Syncs the first tracker by its device id; unlike the scale path, nothing is checked
        // before its fields are read.
        DeviceSyncSession.getInstance().startSync(BandManager.BAND_TYPE.JStyle, response.getIxsanexDevices().get(0).getDeviceId(), new SyncCallback() {
            @Override
            public void onError(ErrorInfo errorInfo) {
                // When the tracker settings allow it, a sync error falls back to the server
                // history; otherwise the sync error goes to the caller.
                if(DeveloperSettingsHolder.getInstance().getSettings().getTrackerSettings().getContinueIfSyncFailed()) {
                    getActivityHistoryFromServer(startDate, endDate, callback);
                } else {
                    callback.onFailed(errorInfo);
                }
            }

            @Override
            public void onDataReceived(List<ActivityBandData> activityBandDataList, List<UserWeightData> userWeightDataList) {
                List<DailyActivity> dailyActivityList = new ArrayList<>();

                // Decides whether the synced days are uploaded or filtered locally; the weight
                // list the sync also delivers is not used here.
                boolean needToSync = DeveloperSettingsHolder.getInstance().getSettings().getTrackerSettings().getNeedToSyncWithServer();

                if(needToSync) {
                    // Every synced day is converted with no date filter and tagged with the
                    // tracker device id as its stepsTrackerToken; the range is sent with the
                    // upload instead.
                    for (ActivityBandData data : activityBandDataList) {
                        DailyActivity dailyActivity = new DailyActivity();
                        dailyActivity.setSteps(data.getSteps());
                        dailyActivity.setActiveTime(data.getActiveTime());
                        // The date is built as year, month and day joined by hyphens, with month
                        // and day passed through DateUtils2.padTwoDigits.
                        dailyActivity.setDate(data.getYear() + "-" + DateUtils2.padTwoDigits(data.getMonth()) + "-" + DateUtils2.padTwoDigits(data.getDay()));
                        // Calories and distance are both divided by 100; distance uses float
                        // division, so a raw distance of 250 becomes 2.5.
                        dailyActivity.setCalories(data.getCalories() / 100);
                        dailyActivity.setDistance(data.getDistance() / 100.0F);
                        dailyActivity.setStepsTrackerToken(response.getIxsanexDevices().get(0).getDeviceId());

                        dailyActivityList.add(dailyActivity);
                    }

                    uploadActivityHistory(startDate, endDate, dailyActivityList, callback);
                } else {
                    for (ActivityBandData data : activityBandDataList) {
                        // Local mode keeps only days that DateUtils2 finds in the range, with true
                        // as the last argument where the weight path passes false, and sets no
                        // tracker token.
                        if(DateUtils2.getInstance().isDateInRange(data.getDate(), startDate, endDate, true)) {
                            DailyActivity dailyActivity = new DailyActivity();
                            dailyActivity.setSteps(data.getSteps());
                            dailyActivity.setActiveTime(data.getActiveTime());
                            dailyActivity.setDate(data.getYear() + "-" + DateUtils2.padTwoDigits(data.getMonth()) + "-" + DateUtils2.padTwoDigits(data.getDay()));
                            dailyActivity.setCalories(data.getCalories() / 100);
                            dailyActivity.setDistance(data.getDistance() / 100.0F);

                            dailyActivityList.add(dailyActivity);
                        }
                    }

                    callback.onSuccess(dailyActivityList);
                }

            }
        });
    }

    /**
     * Uploads the converted days with the date range and returns the server fitness data from the
     * reply.
     */
    private void uploadActivityHistory(final String startDate, final String endDate, List<DailyActivity> dailyActivityList, final ActivityHistoryCallback callback) {
        ApiManager.getInstance().updateActivityHistory(SdkPreferences.getInstance().getAccessToken(), startDate, endDate, dailyActivityList, new BaseCallback() {
            @Override
            public void onRequestSuccess(GeneralResponse response) {
                if (response != null) {
                    if (response.getStatus().getCode().equals(0)) {
                        // The last sync date is stored only after the upload succeeds, so a failed
                        // upload leaves the earlier date in place.
                        SdkPreferences.getInstance().saveLastSyncDate(new Date());
                        callback.onSuccess(response.getFitnessDataSyncs());
                    } else {
                        callback.onFailed(ErrorInfoFactory.getInstance().fromStatus(response.getStatus()));
                    }
                } else {
                    callback.onFailed(ErrorInfoFactory.getInstance().createConnectionError());
                }
            }

            @Override
            public void onRequestFailed(ErrorInfo errorInfo) {
                callback.onFailed(errorInfo);
            }
        });
    }
}
