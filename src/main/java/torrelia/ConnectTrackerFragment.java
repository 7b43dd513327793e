/*
 * Runs the screen for connecting apps and devices: it lists tracker types, connects or disconnects
 * a tracker, triggers a sync, and saves sleep-tracker times. Each resume fetches the user's
 * connected trackers from the server. The success handler sets trackerName and activityTracker,
 * stores the selection in SharedDatabase, requests the app keys, rebuilds the list and relabels
 * the button. Connect requests come from the button, from the list's local broadcast or from
 * help-screen callbacks, and end either in a token POST or in a hand-off to the host activity.
 * Disconnects pass through a confirmation dialog first. A successful DELETE, and a successful
 * token POST while the fragment is attached, both refetch the list.
 */
package torrelia;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import application.MyApplication;

import com.ixsanex.sdk.model.ErrorInfo;
import com.evvario.flab.R;

import constants.Constants;

import dashboard.MainActivity;

import fitness.OnTrackerDisconnect;

import fragment.LocalNavigationDrawerFragment;

import java.util.HashMap;

import model.ConnectedAppsKeysModel;
import model.ConnectedAppsTokenModel;
import model.SyncModel;

import retrofit.DividerItemDecoration;
import retrofit.GlobalVariables;
import retrofit.MyCallback;
import retrofit.RestCallback;
import retrofit.RestService;

import retrofit2.Call;
import retrofit2.Response;

import sleep.utils.SleepTrackerHelper;

import utilities.AppUtility;
import utilities.CenteredTitleToolbar;
import utilities.StringUtility;

import utils.SharedDatabase;

/**
 * This one object is the click listener, the REST callback for every request except the
 * sleep-config update, the ixsanex login and logout contract, and the receiver of help-screen and
 * adapter sync callbacks, so each handler below switches on a mode or a key to tell these sources
 * apart.
 */
public class ConnectTrackerFragment extends Fragment implements View.OnClickListener, RestCallback<Object>, TrackerConnectionContract.IxsanexLoginContract, TrackerConnectionContract.IxsanexLogoutContract, HelpScreenXiaomiTwo.OnXiaomiSelection, HelpScreenWeChat.onWeChatSelection, StepsActivityAdapterParent.OnSyncTrackerListener{

    public static final String TAG = ConnectTrackerFragment.class.getSimpleName();
    public TextView tvLinkPointsAwarded;
    public Button btnProceed;
    public View parentView;
    public WebView webView;
    public Context mContext;
    public RecyclerView rvStepsTracker;
    /**
     * Set only by connectToTracker for "xiaomi" or "wechat". The later connectToXiaomi and
     * connectToWeChat callbacks dismiss it, so they rely on that connect call having happened
     * first.
     */
    public HelpScreenFragment helpScreenFragment;
    /**
     * hasConnectedTracker becomes true only when the stored selected tracker is "fitbit", "misfit"
     * or "garmin", and it decides whether the sync icon shows. isAuthenticated is reread from the
     * "state" preferences before each xiaomi or googlefit disconnect.
     */
    public boolean hasConnectedTracker, isAuthenticated = false;
    public LocalNavigationDrawerFragment.LocalNavigationDrawerCallbacks navigationCallbacks;
    public OnTrackerDisconnect onTrackerDisconnect;
    /**
     * trackerName holds the non-activity, non-sleep tracker from the server list and
     * activityTracker holds the "runkeeper" or "strava" entry. "" means none. Both go to the list
     * adapter, and trackerName alone decides the button label.
     */
    public String trackerName ="", activityTracker ="";
    public ImageView ivHamburger, ivSyncTracker;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected are never
        // invoked.
        setHasOptionsMenu(true);
    }

    /**
     * Handles the "connection_status" local broadcast. All three tracker names, including the
     * adapter's static selection, are cleared before the refetch, so no old name survives if the
     * response comes back with no body.
     */
    public BroadcastReceiver connectionStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            trackerName = "";
            StepsActivityAdapterParent.selectedTracker = "";
            activityTracker = "";
            callServicesApi();
        }
    };
    public BroadcastReceiver trackerConnectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Handles "broadcast_tracker_selection", which carries the extras "tracker" and
            // "button_text". If either is missing or empty, the broadcast is ignored without a
            // message. The label picks the action and is compared ignoring case because
            // setButtonText uppercases the connect label; for example, tracker "strava" with the
            // uppercased connect label leads to connectToTracker("strava").
            if (intent.getExtras() != null) {
                String selectedTracker = intent.getExtras().getString("tracker");
                String buttontTitle = intent.getExtras().getString("button_text");
                if ((StringUtility.isNotNullOrEmpty(selectedTracker) && (StringUtility.isNotNullOrEmpty(buttontTitle)))) {
                    if (buttontTitle.equalsIgnoreCase(mContext.getResources().getString(R.string.connect))) {
                        connectToTracker(selectedTracker);
                    } else if (buttontTitle.equalsIgnoreCase(mContext.getResources().getString(R.string.label_disconnect))) {
                        warningAlertBox(selectedTracker);
                    } else {
                        // A label that matches neither connect nor disconnect only shows the
                        // select-tracker toast.
                        Toast.makeText(mContext, getString(R.string.message_select_tracker), Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // Both casts make the host context a precondition: it must implement the navigation
        // callbacks and OnTrackerDisconnect, or attaching throws ClassCastException.
        navigationCallbacks = (LocalNavigationDrawerFragment.LocalNavigationDrawerCallbacks) context;
        onTrackerDisconnect = (OnTrackerDisconnect) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_steps_activity_tracker, container, false);
        // The host activity must be MainActivity, or this cast throws before the view is returned.
        CenteredTitleToolbar mActionBarToolbar = ((MainActivity) getActivity()).getToolbar();
        mActionBarToolbar.setTitle(mContext.getString(R.string.header_connect_apps_and_devices).toUpperCase());
        AppUtility.formatToolbar(mActionBarToolbar, mContext, 4, 55, R.style.ToolbarTheme, R.drawable.menu_icon);
        initView(view);
        initListener();
        // The toolbar's navigation icon opens MainActivity.mDuoDrawerLayout, while the in-layout
        // hamburger in onClick opens MainActivity.drawerLayout.
        MainActivity.mToolbar.setNavigationOnClickListener(view1 -> MainActivity.mDuoDrawerLayout.openDrawer(GravityCompat.START));
        parentView = view;
        return view;
    }

    /**
     * Must run after initView, because it dereferences the views that initView looks up.
     */
    private void initListener() {
        tvLinkPointsAwarded.setOnClickListener(this);
        btnProceed.setOnClickListener(this);
        ivHamburger.setOnClickListener(this);
        ivSyncTracker.setOnClickListener(this);
    }

    private void initView(View view) {
        ivHamburger = view.findViewById(R.id.iv_hamburger);
        tvLinkPointsAwarded = view.findViewById(R.id.tv_points_awarded_link);
        btnProceed = view.findViewById(R.id.btn_proceed);
        webView = view.findViewById(R.id.web_view);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        rvStepsTracker = view.findViewById(R.id.rv_steps_tracker_parent);
        tvTitle.setText(getString(R.string.title_connect_apps_and_devices));
        ivHamburger.setVisibility(View.VISIBLE);
        // The sync icon keeps its layout-defined visibility until the first connected-trackers
        // response sets it.
        ivSyncTracker = view.findViewById(R.id.iv_sync);
    }

    /**
     * Called after every connected-trackers response, so the adapter is rebuilt with the current
     * trackerName and activityTracker each time.
     */
    private void setRecyclerView() {
        rvStepsTracker.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        // setRecyclerView runs on every refresh; without this check another divider would stack
        // onto the list each time.
        if (rvStepsTracker.getItemDecorationCount() == 0) {
            rvStepsTracker.addItemDecoration(new DividerItemDecoration(mContext, null));
        }
        rvStepsTracker.setHasFixedSize(true);
        // The two preferences pick the tracker array. With sleep on and activity on, the array
        // includes sleep trackers. With sleep on and activity off, the array excludes activity
        // trackers. With both off, it excludes both. With only activity on, the default
        // arrayTrackerTypes is used.
        boolean enableSleepTracker = SharedDatabase.getInstance(mContext).getPreferenceValue("allow_sleep_activities", false);
        StepsActivityAdapterParent stepsActivityAdapter = new StepsActivityAdapterParent(mContext, Constants.arrayTrackerTypes, trackerName, activityTracker, false, this);
        if(enableSleepTracker) {
            stepsActivityAdapter = new StepsActivityAdapterParent(mContext, Constants.arrayWithSleepTrackerTypes, trackerName, activityTracker, false, this);
        }
        boolean allowActivityTracker = SharedDatabase.getInstance(mContext).getPreferenceValue("display_activity_trackers",false);
        if(!allowActivityTracker && !enableSleepTracker){
            stepsActivityAdapter = new StepsActivityAdapterParent(mContext, Constants.arrayWithoutActivityAndSleepTrackerTypes, trackerName, activityTracker, false, this);
        }else if(!allowActivityTracker){
            stepsActivityAdapter = new StepsActivityAdapterParent(mContext, Constants.arrayWithoutActivityTrackerTypes, trackerName, activityTracker, false, this);
        }
        // Each callback saves the time locally, re-arms the alarm, then sends a config update. The
        // start and end callbacks each send only their own date.
        stepsActivityAdapter.setOnSleepConfigListener(new StepsActivityAdapterParent.OnSleepConfigListener() {
            @Override
            public void onStatusChanged(boolean status) {
                // Turning sleep tracking on re-saves the currently stored start and end times,
                // re-arms both alarms and sends both dates. Turning it off sends only the status
                // and the name.
                if(status){
                    SleepTrackerHelper.saveSleepStartTime(SleepTrackerHelper.getSleepStartTimeHour(), SleepTrackerHelper.getSleepStartTimeMinutes());
                    SleepTrackerHelper.setSleepTimeAlarm(getActivity());

                    SleepTrackerHelper.saveSleepFinishTime(SleepTrackerHelper.getSleepEndTimeHour(), SleepTrackerHelper.getSleepEndTimeMinutes());
                    SleepTrackerHelper.setFinishSleepTimeAlarm(getActivity());

                    HashMap<String, Object> hashMap = new HashMap<>();
                    hashMap.put("sleep_tracker_start_time", SleepTrackerHelper.getStartDate());
                    hashMap.put("sleep_tracker_end_time", SleepTrackerHelper.getEndDate());

                    updateSleepTrackerConfig(true, hashMap);
                } else {
                    HashMap<String, Object> hashMap = new HashMap<>();
                    updateSleepTrackerConfig(false, hashMap);
                }
            }

            @Override
            public void onStartTime(int hour, int minute) {
                SleepTrackerHelper.saveSleepStartTime(hour, minute);
                SleepTrackerHelper.setSleepTimeAlarm(getActivity());

                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("sleep_tracker_start_time", SleepTrackerHelper.getStartDate());

                updateSleepTrackerConfig(true, hashMap);
            }

            @Override
            public void onEndTime(int hour, int minute) {
                SleepTrackerHelper.saveSleepFinishTime(hour, minute);
                SleepTrackerHelper.setFinishSleepTimeAlarm(getActivity());

                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.message_data_saved),
                        Toast.LENGTH_SHORT).show();

                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("sleep_tracker_end_time", SleepTrackerHelper.getEndDate());

                updateSleepTrackerConfig(true, hashMap);
            }
        });
        // Replaces any adapter set by an earlier refresh.
        rvStepsTracker.setAdapter(stepsActivityAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_points_awarded_link:
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://points.example/rewards/activity-converter/"));
                startActivity(browserIntent);
                break;
            case R.id.iv_hamburger:
                MainActivity.drawerLayout.openDrawer(GravityCompat.START);
                break;
            case R.id.btn_proceed:
                String buttonText = String.valueOf(btnProceed.getText());
                // Disconnect is checked first and uses trackerName from the server, while connect
                // uses the adapter's static selectedTracker. For example, with trackerName
                // "fitbit" and the disconnect label, the warning dialog is for fitbit whichever
                // row is selected.
                if (isTrackerAvailable(trackerName) && buttonText.equalsIgnoreCase(getString(R.string.label_disconnect))) {
                    warningAlertBox(trackerName);
                } else if (isTrackerAvailable(StepsActivityAdapterParent.selectedTracker) && buttonText.equalsIgnoreCase(getString(R.string.connect))) {
                    connectToTracker(StepsActivityAdapterParent.selectedTracker);
                } else {
                    Toast.makeText(mContext, getString(R.string.message_select_tracker), Toast.LENGTH_LONG).show();
                }
                break;
            // The sync icon is only made visible when hasConnectedTracker is true.
            case R.id.iv_sync:
                callSyncAPI();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetching on every resume picks up changes made while the screen was hidden, such as an
        // authorization that finished elsewhere. The receivers are registered only between
        // onResume and onPause, so broadcasts sent while the fragment is paused are not delivered
        // to it.
        AppUtility.clearBrowsingHistory(mContext);
        callServicesApi();
        LocalBroadcastManager.getInstance(mContext).registerReceiver((connectionStatusReceiver),
                new IntentFilter("connection_status")
        );
        LocalBroadcastManager.getInstance(mContext).registerReceiver((trackerConnectionReceiver), new IntentFilter("broadcast_tracker_selection"));
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(connectionStatusReceiver);
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(trackerConnectionReceiver);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // clear() drops any items already in the menu before inflating. Because the sync item is
        // hidden here, and invalidateOptionsMenu in the refresh re-runs this method, it stays
        // hidden after each refresh.
        menu.clear();
        inflater.inflate(R.menu.menu_sync_tracker, menu);
        menu.findItem(R.id.itemSync).setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.itemSync) {
            callSyncAPI();
        }
        return super.onOptionsItemSelected(item);
    }

    private void callSyncAPI() {
        String authToken = MyApplication.getInstance().getAuthToken();
        // A token that is empty after trimming ends the call with an error toast. Otherwise the
        // sync request is sent, and its result arrives in onSuccess as SYNC_TRACKER.
        if (authToken != null && authToken.trim().equalsIgnoreCase("")) {
            Toast.makeText(getActivity(), R.string.message_something_went_wrong, Toast.LENGTH_SHORT).show();
            return;
        }
        RestService restService = RestService.getInstance(getActivity());
        restService.syncTracker(authToken, new MyCallback<>(getActivity(), this, true, GlobalVariables.SERVICE_MODE.SYNC_TRACKER));
    }

    private boolean isTrackerAvailable(String tracker) {
        return (StringUtility.isNotNullOrEmpty(tracker));
    }

    /**
     * Dispatches on the tracker key. An unknown key does nothing, and a null key throws, which is
     * why every caller checks for a non-empty value first. The web flows show the shared WebView
     * and pass a callback that posts the resulting token. "xiaomi" and "wechat" open a help
     * screen, while "googlefit" and "s_health" only set local flags and navigate.
     */
    private void connectToTracker(String connectedTracker) {
        switch (connectedTracker) {
            case "runkeeper":
                webView.setVisibility(View.VISIBLE);
                RunkeeperInteractor.getAuthorizationCodeForRunkeeper(webView, (accessToken, name) -> ConnectTrackerFragment.this.postAccessTokenApi(name, accessToken, "", ""));
                break;
            case "strava":
                webView.setVisibility(View.VISIBLE);
                // This callback delivers (accessToken, tokenSecret, expiresAt, name), and the
                // values are reordered to match postAccessTokenApiStrava's parameter list.
                StravaInteractor.getAuthorizationCodeForStrava(webView, (accessToken, tokenSecret, expiresAt, name) -> ConnectTrackerFragment.this.postAccessTokenApiStrava(accessToken, name, expiresAt, tokenSecret, ""));
                break;
            case "fitbit":
                webView.setVisibility(View.VISIBLE);
                FitBitInteractor.getAuthorizationCodeForFitbit(webView, (accessToken, name, tokenSecret, userId) -> ConnectTrackerFragment.this.postAccessTokenApi(name, accessToken, tokenSecret, userId));
                break;
            case "misfit":
                webView.setVisibility(View.VISIBLE);
                MisFitInteractor.getAuthorizationCodeForMisfit(webView, (accessToken, name) -> ConnectTrackerFragment.this.postAccessTokenApi(name, accessToken, "", ""));
                break;
            case "xiaomi":
                helpScreenFragment = new HelpScreenFragment((HelpScreenXiaomiTwo.OnXiaomiSelection) this, "xiaomi");
                showHelpScreens(helpScreenFragment);
                break;
            case "garmin":
                webView.setVisibility(View.VISIBLE);
                // Clears whatever page the shared WebView last showed before the "garmin" flow
                // starts. That flow is given callServicesApi itself as its callback rather than a
                // token poster.
                webView.loadUrl("about:blank");
                new GarminInteractor(ConnectTrackerFragment.this::callServicesApi).connectToGarmin(webView);
                break;
            case "googlefit":
                SharedDatabase.getInstance(mContext).setPreferenceValue("selected_tracker", "googlefit");
                MyApplication.preferences.edit().putBoolean("google_fit", true).apply();
                // No server call is made here; the local flags are set and control passes to the
                // host's navigation with item 0.
                navigationCallbacks.onNavigationDrawerItemSelected(0, -1, "");
                break;
            case "s_health":
                MyApplication.getInstance().setShealthDisconnected(false);
                MyApplication.getInstance().setSHealthStatus(true);
                navigationCallbacks.onNavigationDrawerItemSelected(0, -1, "");
                break;
            case "ixsanex":
                // This object implements both ixsanex contracts, and the cast states that it is
                // passed in the login role. Results come back through onIxsanexLoginSuccess,
                // onIxsanexLoginFail or onIxsanexLoginCancel.
                IxsanexInteractor ixsanexInteractor = new IxsanexInteractor((TrackerConnectionContract.IxsanexLoginContract) ConnectTrackerFragment.this);
                ixsanexInteractor.loginToIxsanex((Activity)mContext);
                break;
            case "wechat":
                helpScreenFragment = new HelpScreenFragment((HelpScreenWeChat.onWeChatSelection) ConnectTrackerFragment.this, "wechat");
                showHelpScreens(helpScreenFragment);
                break;
                case "polar":
                webView.setVisibility(View.VISIBLE);
                PolarInteractor.getAuthorizationCodeForPolar(getActivity(),webView, (name, accessToken, expiresAt, userId) -> ConnectTrackerFragment.this.postAccessTokenApi(name, accessToken, expiresAt, userId));
                break;
        }
    }

    /**
     * The help screen is added without a container view, under one tag that is used for both the
     * xiaomi and the wechat screens.
     */
    private void showHelpScreens(Fragment fragment) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.add(fragment, "XiaomiHelpScreen");
        // commitAllowingStateLoss does not throw when the activity's state is already saved, but
        // in that case the help screen can be lost on restore.
        ft.commitAllowingStateLoss();
    }

    /**
     * Routes a confirmed disconnect. Server-side trackers get a DELETE, while "xiaomi",
     * "googlefit" and "s_health" are handed to the host via OnTrackerDisconnect.
     */
    private void disconnectTracker(String disconnectTracker) {
        switch (disconnectTracker) {
            case "runkeeper":
            case "strava":
                // There is no break here: "runkeeper" and "strava" clear the activity flag and
                // then fall through to the same DELETE as the other web trackers.
                SharedDatabase.getInstance(mContext).setPreferenceValue("is_activity_tracker_connected",false);
            case "fitbit":
            case "misfit":
            case "garmin":
            case "polar":
                callDeleteServicesApi(disconnectTracker);
                break;
            case "xiaomi":
                // The host is told only when the "isauthenticated" flag is true; otherwise the
                // confirmed disconnect does nothing and shows no message.
                isAuthenticated = mContext.getSharedPreferences("state", Context.MODE_PRIVATE).getBoolean("isauthenticated", false);
                if (isAuthenticated) {
                    onTrackerDisconnect.disconnectTracker("xiaomi");
                }
                break;
            case "googlefit":
                isAuthenticated = mContext.getSharedPreferences("state", Context.MODE_PRIVATE).getBoolean("isauthenticated", false);
                if (isAuthenticated) {
                    onTrackerDisconnect.disconnectTracker("googlefit");
                }
                break;
            case "s_health":
                // The local key "s_health" is passed to the host as "samsung_health".
                onTrackerDisconnect.disconnectTracker("samsung_health");
                break;
            case "ixsanex":
                IxsanexInteractor ixsanexInteractor = new IxsanexInteractor((TrackerConnectionContract.IxsanexLogoutContract) ConnectTrackerFragment.this);
                ixsanexInteractor.logoutFromIxsanex();
                break;
            case "wechat":
                // The local selection is cleared before the DELETE is sent, so it stays cleared
                // even if the request fails.
                SharedDatabase.getInstance(mContext).setPreferenceValue("selected_tracker", "");
                callDeleteServicesApi("wechat");
                break;
        }
    }

    /**
     * On success the POST_CONNECTED_DEVICES_TOKEN_DELETE branch of onSuccess resets the names and
     * refetches. When offline, only a toast is shown and nothing is sent.
     */
    public void callDeleteServicesApi(String deletedTrackerName) {
        if (MyApplication.isInternetConnected()) {
            String authToken = MyApplication.getInstance().getAuthToken();
            RestService restService = RestService.getInstance(mContext);
            restService.deleteServiceAPI(authToken, deletedTrackerName, new MyCallback<>(mContext, this, true, GlobalVariables.SERVICE_MODE.POST_CONNECTED_DEVICES_TOKEN_DELETE));
        } else {
            Toast.makeText(mContext, R.string.no_internet, Toast.LENGTH_LONG).show();
        }
    }

    // tokenSecret carries the token secret for fitbit and the expiry for polar
    public void postAccessTokenApi(String name, String accessToken, String tokenSecret, String userId) {
        // Every request sends name and access_token. Only "fitbit" and "polar" add encoded_user_id
        // plus one extra key. For example, name "polar" with tokenSecret "3600" sends expires_at
        // "3600" as a string, while "fitbit" sends it as access_token_secret.
        if (MyApplication.isInternetConnected()) {
            HashMap<String, Object> postAccessTokenMap = new HashMap<>();
            postAccessTokenMap.put("name", name);
            postAccessTokenMap.put("access_token", accessToken);
            if (name.equalsIgnoreCase("fitbit") || name.equalsIgnoreCase("polar")) {
                if(name.equalsIgnoreCase("fitbit")) {
                    postAccessTokenMap.put("access_token_secret", tokenSecret);
                } else {
                    postAccessTokenMap.put("expires_at",tokenSecret);
                }
                postAccessTokenMap.put("encoded_user_id", userId);
            }
            RestService restService = RestService.getInstance(mContext);
            restService.postAccessTokenAPI(MyApplication.getInstance().getAuthToken(), postAccessTokenMap, new MyCallback<>(mContext, this, true, GlobalVariables.SERVICE_MODE.POST_CONNECTED_DEVICES_ACCESS_TOKEN));
        } else {
            MyApplication.getInstance().showAlerter(getActivity(), android.R.color.holo_red_light, getResources().getString(R.string.message_oops), getResources().getString(R.string.no_internet));
        }
    }

    public void postAccessTokenApiStrava(String accessToken, String name, String expiresAt, String tokenSecret, String token) {
        if (MyApplication.isInternetConnected()) {
            HashMap<String, Object> postAccessTokenMap = new HashMap<>();
            postAccessTokenMap.put("name", name);
            postAccessTokenMap.put("access_token_secret", tokenSecret);
            postAccessTokenMap.put("access_token", accessToken);
            // expires_at is sent as an int here, unlike the string in postAccessTokenApi. A null
            // or non-numeric expiresAt throws NumberFormatException before any request is made,
            // and the last parameter, token, is not used.
            postAccessTokenMap.put("expires_at", Integer.parseInt(expiresAt));
            RestService restService = RestService.getInstance(mContext);
            restService.postAccessTokenAPI(MyApplication.getInstance().getAuthToken(), postAccessTokenMap, new MyCallback<>(mContext, this, true, GlobalVariables.SERVICE_MODE.POST_CONNECTED_DEVICES_ACCESS_TOKEN));
        } else {
            MyApplication.getInstance().showAlerter(getActivity(), android.R.color.holo_red_light, getResources().getString(R.string.message_oops), getResources().getString(R.string.no_internet));
        }
    }

    /**
     * Starts the refresh loop. Its response is handled in onSuccess under
     * POST_CONNECTED_DEVICES_TOKEN, which in turn triggers getConnectedAppsKeys and rebuilds the
     * list.
     */
    public void callServicesApi() {
        if (MyApplication.isInternetConnected()) {
            String authToken = MyApplication.getInstance().getAuthToken();
            RestService restService = RestService.getInstance(mContext);
            restService.connectedAppsToken(authToken, new MyCallback<>(mContext, this, true, GlobalVariables.SERVICE_MODE.POST_CONNECTED_DEVICES_TOKEN));
        } else {
            MyApplication.getInstance().showAlerter(getActivity(), android.R.color.holo_red_light, getResources().getString(R.string.message_oops), getResources().getString(R.string.no_internet));
        }
    }

    /**
     * The response fills the static ConnectedAppsConstants fields, which are shared process-wide,
     * in the CONNECTED_APPS_KEYS branch of onSuccess.
     */
    public void getConnectedAppsKeys() {
        if (MyApplication.isInternetConnected()) {
            String authToken = MyApplication.getInstance().getAuthToken();
            RestService restService = RestService.getInstance(mContext);
            restService.getConnectedAppsKeys(authToken, new MyCallback<>(mContext, this, true, GlobalVariables.SERVICE_MODE.CONNECTED_APPS_KEYS));
        } else {
            MyApplication.getInstance().showAlerter(getActivity(), android.R.color.holo_red_light, getResources().getString(R.string.message_oops), getResources().getString(R.string.no_internet));
        }
    }

    @Override
    public void onSuccess(Response<Object> response, GlobalVariables.SERVICE_MODE mode) {
        switch (mode) {
            case CONNECTED_APPS_KEYS:
                ConnectedAppsKeysModel connectedAppsKeysModel = (ConnectedAppsKeysModel) response.body();
                // A null body sets every server-supplied field to null, which overwrites any keys
                // fetched earlier.
                ConnectedAppsConstants.FITBIT_APP_CLIENT_KEY = connectedAppsKeysModel != null ? connectedAppsKeysModel.getFitbitNewClientKey() : null;
                ConnectedAppsConstants.FITBIT_APPCALLBACK = connectedAppsKeysModel != null ? connectedAppsKeysModel.getFitbitReturnUrl() : null;
                ConnectedAppsConstants.FITBIT_APP_CLEINT_SECRET = connectedAppsKeysModel != null ? connectedAppsKeysModel.getFitbitClientSecret() : null;
                ConnectedAppsConstants.FITBIT_APP_CONSUMER_KEY = connectedAppsKeysModel != null ? connectedAppsKeysModel.getFitbitClientKey() : null;
                ConnectedAppsConstants.RUNKEEPER_CALLBACK_URL = connectedAppsKeysModel != null ? connectedAppsKeysModel.getRunkeeperReturnUrl() : null;
                ConnectedAppsConstants.RUNKEEPER_SECRET_KEY = connectedAppsKeysModel != null ? connectedAppsKeysModel.getRunkeeperSecretKey() : null;
                ConnectedAppsConstants.RUNKEEPER_CLIENT_KEY = connectedAppsKeysModel != null ? connectedAppsKeysModel.getRunkeeperClientId() : null;
                ConnectedAppsConstants.STRAVA_CALLBACK_URL = connectedAppsKeysModel != null ? connectedAppsKeysModel.getStravaReturnUrl() : null;
                ConnectedAppsConstants.STRAVA_CLIENT_KEY = connectedAppsKeysModel != null ? connectedAppsKeysModel.getStravaClientId() : null;
                ConnectedAppsConstants.STRAVA_SECRET_KEY = connectedAppsKeysModel != null ? connectedAppsKeysModel.getStravaClientSecret() : null;
                ConnectedAppsConstants.MISFIT_CALLBACK_URL = connectedAppsKeysModel != null ? connectedAppsKeysModel.getMisfitRedirectUrl() : null;
                ConnectedAppsConstants.MISFIT_CLIENT_KEY = connectedAppsKeysModel != null ? connectedAppsKeysModel.getMisfitClientKey() : null;
                ConnectedAppsConstants.MISFIT_SECRET_KEY = connectedAppsKeysModel != null ? connectedAppsKeysModel.getMisfitSecretKey() : null;
                ConnectedAppsConstants.GARMIN_AUTH_URL = connectedAppsKeysModel != null ? connectedAppsKeysModel.getGarminAuthUrl() : null;
                ConnectedAppsConstants.IXSANEX_CLIENT_KEY = "YOUR_IXSANEX_CLIENT_KEY";
                ConnectedAppsConstants.IXSANEX_SECRET_KEY = "YOUR_IXSANEX_SECRET_KEY";
                ConnectedAppsConstants.POLAR_CALLBACK_URL =  connectedAppsKeysModel != null ? connectedAppsKeysModel.getPolarRedirectUrl() : null;
                ConnectedAppsConstants.POLAR_CLIENT_KEY =  connectedAppsKeysModel != null ? connectedAppsKeysModel.getPolatClientID() : null;
                ConnectedAppsConstants.POLAR_SECRET_KEY =  connectedAppsKeysModel != null ? connectedAppsKeysModel.getPolarClientSecret() : null;
                break;
            case POST_CONNECTED_DEVICES_TOKEN:
                ConnectedAppsTokenModel connectedAppsTokenModel = (ConnectedAppsTokenModel) response.body();
                // Both hasConnectedTracker and the menu are reset on every response, before the
                // results are read.
                hasConnectedTracker = false;

                if (getActivity() != null) {
                    getActivity().invalidateOptionsMenu();
                }
                // The names are reset only when a body arrived; with a null body, the previous
                // names and the sync icon's visibility are kept.
                if (connectedAppsTokenModel != null) {
                    trackerName = "";
                    activityTracker = "";
                }
                if (connectedAppsTokenModel != null && !connectedAppsTokenModel.getResults().isEmpty()) {
                    // Example: results "strava", "fitbit", "sleep_tracker" give activityTracker
                    // "strava" and trackerName "fitbit", and store selected_tracker as "fitbit".
                    // If several non-activity trackers come back, the last one wins.
                    for (int i = 0; i < connectedAppsTokenModel.getResults().size(); i++) {
                        String trackerType = connectedAppsTokenModel.getResults().get(i).getName();
                        if (trackerType.equalsIgnoreCase("runkeeper") || trackerType.equalsIgnoreCase("strava")) {
                            SharedDatabase.getInstance(mContext).setPreferenceValue("is_activity_tracker_connected",true);
                            activityTracker =  trackerType;
                        } else if(!trackerType.equalsIgnoreCase("sleep_tracker")){
                            SharedDatabase.getInstance(mContext).setPreferenceValue("selected_tracker", trackerType);
                            trackerName = trackerType;
                        }
                    }
                    // The value is read back from preferences, so it equals the last non-activity
                    // name written in the loop, or an older stored value if the loop wrote none.
                    String selectedTracker = SharedDatabase.getInstance(mContext).getPreferenceValue("selected_tracker", "");
                    if (selectedTracker.equalsIgnoreCase("fitbit") || selectedTracker.equalsIgnoreCase("misfit") || selectedTracker.equalsIgnoreCase("garmin")) {
                        hasConnectedTracker = true;
                    }
                    if(hasConnectedTracker){
                        ivSyncTracker.setVisibility(View.VISIBLE);
                    } else {
                        ivSyncTracker.setVisibility(View.GONE);
                    }
                } else if(connectedAppsTokenModel != null && connectedAppsTokenModel.getResults().isEmpty()){
                    ivSyncTracker.setVisibility(View.GONE);
                    SharedDatabase.getInstance(mContext).setPreferenceValue("selected_tracker", "");
                }
                // These four steps run even when the body is null, so a failed parse still
                // requests the keys and redraws the list and the button from the current names.
                getConnectedAppsKeys();
                setRecyclerView();
                setButtonText();
                AppUtility.clearBrowsingHistory(mContext);
                break;
            case POST_CONNECTED_DEVICES_TOKEN_DELETE:
                // Clears the names before the refetch, so a tracker the server no longer lists
                // cannot keep showing as connected.
                trackerName = "";
                StepsActivityAdapterParent.selectedTracker = "";
                activityTracker = "";
                callServicesApi();
                break;
            case POST_CONNECTED_DEVICES_ACCESS_TOKEN:
                // The response can arrive after the fragment has been detached; getString needs
                // the fragment to be attached, so the toast and the refetch are skipped in that
                // case.
                if (mContext != null && isAdded()) {
                    Toast.makeText(mContext, getString(R.string.successfully_connected), Toast.LENGTH_LONG).show();
                    callServicesApi();
                }
                break;
            case SYNC_TRACKER:
                SyncModel syncModel = (SyncModel) response.body();
                // Shows the server's message for the sync, as returned in the SyncModel body.
                Toast.makeText(mContext, syncModel.getMessage(), Toast.LENGTH_LONG).show();
                break;
        }
    }

    private void setButtonText() {
        // Same guard as above. The connect label is uppercased, which is why the label comparisons
        // elsewhere ignore case.
        if ((mContext != null) && isAdded()) {
            if (isTrackerAvailable(trackerName)) {
                btnProceed.setText(getString(R.string.label_disconnect));
            } else {
                btnProceed.setText(getString(R.string.connect).toUpperCase());
            }
        }
    }

    @Override
    public void onFailure(Call<Response<Object>> call, Throwable t, GlobalVariables.SERVICE_MODE mode) {
        // Each listed mode only shows the throwable's message, and nothing is retried. Failures
        // that arrive while the fragment is detached are dropped.
        if ((mContext != null) && (isAdded())) {
            switch (mode) {
                case POST_CONNECTED_DEVICES_TOKEN:
                case POST_CONNECTED_DEVICES_TOKEN_DELETE:
                case POST_CONNECTED_DEVICES_ACCESS_TOKEN:
                case CONNECTED_APPS_KEYS:
                case SYNC_TRACKER:
                    Toast.makeText(mContext, t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    @Override
    public void connectToXiaomi() {
        // Requires helpScreenFragment to have been set by connectToTracker("xiaomi"). The proceed
        // button stops responding to clicks, the choice is stored locally, and control passes to
        // the host's navigation without a server call.
        helpScreenFragment.dismissAllowingStateLoss();
        btnProceed.setClickable(false);
        SharedDatabase.getInstance(mContext).setPreferenceValue("is_xaomi_selected", true);
        SharedDatabase.getInstance(mContext).setPreferenceValue("selected_tracker", "xiaomi");
        navigationCallbacks.onNavigationDrawerItemSelected(0, -1,"");
    }
    @Override
    public void connectToWeChat() {
        // Posts a "wechat" entry with empty token values. On success, the access-token branch
        // refetches the list, which then shows wechat as trackerName.
        postAccessTokenApi("wechat", "", "", "");
        helpScreenFragment.dismissAllowingStateLoss();
    }

    public void warningAlertBox(final String trackerName) {
        Context context = getActivity();
        assert context != null;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.title_warning);
        // The name appears twice in the message. For example, "fitbit" gives the disconnecting
        // text, fitbit, the warning text, fitbit, and a trailing space.
        builder.setMessage(String.format("%s %s %s %s ", getString(R.string.disconnecting), trackerName, getString(R.string.disconnect_tracker_message), trackerName));
        builder.setPositiveButton(R.string.label_continue, (dialog, which) -> {
            // The disconnect happens only after the user continues; cancel just closes the dialog.
            disconnectTracker(trackerName);
        });
        builder.setNegativeButton(R.string.cancel, (dialog, which) -> {
            dialog.dismiss();
        });
        builder.create().show();
    }

    @Override
    public void onSyncTracker() {
        callSyncAPI();
    }

    @Override
    public void onIxsanexLoginSuccess() {
        SharedDatabase.getInstance(mContext).setPreferenceValue("selected_tracker","ixsanex");
        SharedDatabase.getInstance(mContext).setPreferenceValue("first_time_ixsanex", false);
        MyApplication.getInstance().setIxsanexSelected(true);
        // runOnUiThread runs the token POST on the UI thread, whichever thread delivers the login
        // result. The local selection and flags are set before the request, whatever its outcome.
        getActivity().runOnUiThread(() -> postAccessTokenApi("ixsanex", "", "", ""));
    }

    @Override
    public void onIxsanexLoginFail(String error) {
        // Login failure and cancel both clear the ixsanex flag; only failure shows the error text.
        MyApplication.getInstance().setIxsanexSelected(false);
        Toast.makeText(mContext, error, Toast.LENGTH_LONG).show();
    }
    @Override
    public void onIxsanexLoginCancel() {
        MyApplication.getInstance().setIxsanexSelected(false);
    }

    @Override
    public void onIxsanexLogoutSuccess() {
        SharedDatabase.getInstance(mContext).setPreferenceValue("selected_tracker","");
        // Local selection is cleared before the delete request. On logout failure, ixsanex is
        // restored as selected.
        getActivity().runOnUiThread(() -> callDeleteServicesApi("ixsanex"));
        MyApplication.getInstance().setIxsanexSelected(false);
    }

    @Override
    public void onIxsanexLogoutFail(ErrorInfo errorInfo) {
        // Logout failure restores ixsanex as the selected tracker and sets the flag again, since
        // the SDK logout did not complete.
        SharedDatabase.getInstance(mContext).setPreferenceValue("selected_tracker","ixsanex");
        MyApplication.getInstance().setIxsanexSelected(true);
        getActivity().runOnUiThread(() -> Toast.makeText(mContext, getString(R.string.ixsanex_logout_unsuccessful) + errorInfo.getMessage(), Toast.LENGTH_LONG).show());
    }
    /**
     * Adds the status and the name "sleep_tracker" to the caller's map, so, for example, turning
     * tracking off sends only those two keys. The connected-trackers loop skips "sleep_tracker"
     * entries, so this config never becomes trackerName.
     */
    private void updateSleepTrackerConfig(boolean state, HashMap<String, Object> hashMap){
        if(getActivity() == null){
            return;
        }
        hashMap.put("sleep_tracker_status", state);
        hashMap.put("name", "sleep_tracker");
        RestService restService = RestService.getInstance(getActivity());
        restService.updateSleepTrackerConfig(MyApplication.getInstance().getAuthToken(),
                hashMap, new MyCallback<>(getActivity(), new RestCallback<Object>() {
                    @Override
                    public void onSuccess(Response<Object> response, GlobalVariables.SERVICE_MODE mode) {
                        // A successful update changes nothing on screen; only failures are
                        // reported, as a toast while the fragment is attached.
                        if(response.body() == null){
                            return;
                        }
                    }

                    @Override
                    public void onFailure(Call<Response<Object>> call, Throwable t, GlobalVariables.SERVICE_MODE mode) {
                        if ((mContext != null) && (isAdded())) {
                            Toast.makeText(mContext, t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, true, GlobalVariables.SERVICE_MODE.SLEEP_TRACKER_CONFIG));
    }

}
