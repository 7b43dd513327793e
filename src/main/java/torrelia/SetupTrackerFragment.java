/*
 * Lets the user pick a fitness tracker and links it to their account, then opens the next screen.
 * The choice arrives either from the adapter's static selectedTracker when Proceed is tapped or
 * from a local broadcast, and connectToTracker sends it down one of several paths. OAuth-style
 * paths run in the embedded WebView and hand tokens to postAccessTokenApi or
 * postAccessTokenApiStrava. A successful post triggers callServicesApi, whose result is stored in
 * SharedDatabase before goToDashBoardScreen finishes the host activity. onResume reloads the
 * static ConnectedAppsConstants keys those flows read and registers the broadcast receiver, which
 * onPause removes again.
 */
package torrelia;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import application.MyApplication;

import com.evvario.flab.R;

import constants.Constants;

import dashboard.MainActivity;

import java.util.HashMap;

import model.ConnectedAppsKeysModel;
import model.ConnectedAppsTokenModel;

import braneno.OnBoardingActivity;

import retrofit.GlobalVariables;
import retrofit.MyCallback;
import retrofit.RestCallback;
import retrofit.RestService;

import retrofit2.Call;
import retrofit2.Response;

import utilities.AppUtility;
import utilities.StringUtility;

import utils.SharedDatabase;

/**
 * RestCallback delivers every network result to onSuccess or onFailure, each switching on the
 * SERVICE_MODE passed to MyCallback; the other interfaces are how the login interactor, help
 * screens and adapter call back into this fragment.
 */
public class SetupTrackerFragment extends Fragment implements View.OnClickListener, TrackerConnectionContract.IxsanexLoginContract, RestCallback, HelpScreenXiaomiTwo.OnXiaomiSelection, HelpScreenWeChat.onWeChatSelection, StepsActivityAdapterParent.OnSyncTrackerListener {

    /**
     * Set in onAttach and used for toasts, preferences and REST calls, so those calls assume the
     * fragment is attached.
     */
    public Context mContext;

    public RecyclerView rvStepsTracker;

    public Button btnProceed;
    public TextView tvLinkPointsAwarded;
    public RelativeLayout rlMain;

    /**
     * Hidden until an OAuth-style tracker is chosen; the interactors load their authorization
     * pages into this one view.
     */
    public WebView webView;

    /**
     * Active only between onResume and onPause, so broadcasts sent while the fragment is paused
     * are not delivered.
     */
    public BroadcastReceiver trackerConnectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // An intent with no extras is ignored silently, while extras with a missing or empty
            // "tracker" value show the same toast as tapping Proceed with nothing selected.
            if (intent.getExtras() != null) {
                String tracker = intent.getExtras().getString("tracker");
                if (StringUtility.isNotNullOrEmpty(tracker)) {
                    connectToTracker(tracker);
                } else {
                    Toast.makeText(mContext, getString(R.string.message_select_tracker), Toast.LENGTH_LONG).show();
                }
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept before onCreateView runs, because setRecyclerView and the listeners need a context
        // while the view is being built.
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_steps_activity_tracker, container, false);
        initView(view);
        initListener();
        return view;
    }

    private void initListener() {
        tvLinkPointsAwarded.setOnClickListener(this);
        btnProceed.setOnClickListener(this);
    }

    private void initView(View view) {
        tvLinkPointsAwarded = view.findViewById(R.id.tv_points_awarded_link);
        btnProceed = view.findViewById(R.id.btn_proceed);

        webView = view.findViewById(R.id.web_view);

        rlMain = view.findViewById(R.id.rl_main);
        // Forced visible on every view creation, whatever the layout declares.
        rlMain.setVisibility(View.VISIBLE);

        TextView tvTitle = view.findViewById(R.id.tv_title);
        tvTitle.setText(getString(R.string.title_connect_apps_and_devices));

        rvStepsTracker = view.findViewById(R.id.rv_steps_tracker_parent);

        btnProceed.setText(getString(R.string.proceed));

        // setting recycler view here
        setRecyclerView();
    }

    @Override
    public void onClick(View v) {
        // Only the rewards link and Proceed register this listener in initListener, so no other
        // ids arrive here.
        switch (v.getId()) {
            case R.id.tv_points_awarded_link:
                // Opens the rewards page in whatever app handles ACTION_VIEW for that link,
                // outside this fragment.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://rewards-portal.example/rewards/activity-converter/"));
                startActivity(i);
                break;

            case R.id.btn_proceed:
                // The selection is a static field on the adapter, so it is shared across adapter
                // instances and not kept by this fragment.
                if (StringUtility.isNotNullOrEmpty(StepsActivityAdapterParent.selectedTracker)) {
                    connectToTracker(StepsActivityAdapterParent.selectedTracker);
                } else {
                    Toast.makeText(mContext, getString(R.string.message_select_tracker), Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * Each branch ends in one of four outcomes: a token post to the server, a help screen, a local
     * preference write followed by navigation, or the third-party login flow; unknown names fall
     * to default and do nothing.
     */
    private void connectToTracker(String tracker) {
        switch (tracker) {
            case "runkeeper":
                webView.setVisibility(View.VISIBLE);
                // The title handed back by the callback is used as the slug, and no secret or user
                // id is sent.
                RunkeeperInteractor.getAuthorizationCodeForRunkeeper(webView, (accessToken, title) -> {
                    postAccessTokenApi(title, accessToken, "", "");
                });
                break;

            case "strava":
                webView.setVisibility(View.VISIBLE);
                // Uses the separate Strava poster because this flow also yields a secret and a
                // numeric expiry.
                StravaInteractor.getAuthorizationCodeForStrava(webView, (accessToken, accessTokenSecret, expiresAt, name) -> {
                    postAccessTokenApiStrava(accessToken, name, expiresAt, accessTokenSecret, "");
                });
                break;

            case "fitbit":
                webView.setVisibility(View.VISIBLE);
                // The third argument here is the token secret, which postAccessTokenApi stores as
                // access_token_secret for the "fitbit" slug.
                FitBitInteractor.getAuthorizationCodeForFitbit(webView, (accessToken, slug, tokenSecret, encodedUserId) -> {
                    postAccessTokenApi(slug, accessToken, tokenSecret, encodedUserId);
                });
                break;

            case "misfit":
                webView.setVisibility(View.VISIBLE);
                MisFitInteractor.getAuthorizationCodeForMisfit(webView, (token, slug) -> {
                    postAccessTokenApi(slug, token, "", "");
                });
                break;

            case "xiaomi":
                // No token is posted here; the help screen later calls connectToXiaomi, which only
                // sets a local flag and navigates.
                initHelpScreen(new HelpScreenFragment((HelpScreenXiaomiTwo.OnXiaomiSelection) this, "xiaomi"));
                break;

            case "garmin":
                webView.setVisibility(View.VISIBLE);
                // Clears any page left by an earlier flow before the Garmin flow loads its own.
                webView.loadUrl("about:blank");
                // This path posts no token from the app; when the interactor finishes it calls
                // callServicesApi directly to read back the connected tracker.
                new GarminInteractor(this::callServicesApi).connectToGarmin(webView);
                break;

            case "googlefit":
                // These trackers need no server link, so the choice is saved locally and
                // navigation happens at once.
                SharedDatabase.getInstance(mContext).setPreferenceValue("selected_tracker", "googlefit");
                goToDashBoardScreen();
                break;

            case "s_health":
                SharedDatabase.getInstance(mContext).setPreferenceValue("selected_tracker", "s_health");
                goToDashBoardScreen();
                break;

            case "ixsanex":
                // The cast assumes the attached context is an Activity and throws
                // ClassCastException otherwise; the interactor answers through the three
                // onIxsanexLogin callbacks below.
                new IxsanexInteractor(this).loginToIxsanex((Activity) mContext);
                break;

            case "wechat":
                // The WeChat help screen later calls connectToWeChat, which posts "wechat" with
                // empty token fields.
                initHelpScreen(new HelpScreenFragment((HelpScreenWeChat.onWeChatSelection) this, "wechat"));
                break;

            case "polar":
                webView.setVisibility(View.VISIBLE);
                // Callback order is slug, token, expiry, user id, and the expiry goes into the
                // third parameter, which becomes expires_at for the "polar" slug.
                PolarInteractor.getAuthorizationCodeForPolar(getActivity(), webView, (slug, accessToken, expiresAt, userId) -> {
                    postAccessTokenApi(slug, accessToken, expiresAt, userId);
                });
                break;

            default:
                break;
        }
    }

    @Override
    public void onIxsanexLoginCancel() {
        // Cancel and failure both clear the application-wide selected flag, so nothing else treats
        // this tracker as chosen.
        MyApplication.getInstance().setIxsanexSelected(false);
    }

    @Override
    public void onIxsanexLoginFail(String s) {
        MyApplication.getInstance().setIxsanexSelected(false);
        Toast.makeText(mContext, s, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onIxsanexLoginSuccess() {
        // Preferences are written before the server post, so they stay set even if that post later
        // fails.
        SharedDatabase.getInstance(mContext).setPreferenceValue("selected_tracker", "ixsanex");
        SharedDatabase.getInstance(mContext).setPreferenceValue("first_time_ixsanex", false);

        MyApplication.getInstance().setIxsanexSelected(true);
        // Hands the token post to the UI thread, where the request starts and any no-internet
        // alert is shown.
        getActivity().runOnUiThread(() -> {
            postAccessTokenApi("ixsanex", "", "", "");
        });
    }

    /**
     * Returns true only on the first call after install and false afterwards, because the flag is
     * cleared as it is read; for example, call one sees the default true, writes false and returns
     * true, and call two reads false.
     */
    private boolean isAppFirstRun() {
        SharedPreferences sharedPref = mContext.getSharedPreferences("app_first_run", 0);
        if (sharedPref.getBoolean("first_time_dashboard", true)) {
            sharedPref.edit().putBoolean("first_time_dashboard", false).apply();
            // first_time_login is also cleared, but only as part of that first dashboard run.
            if (sharedPref.getBoolean("first_time_login", true)) {
                sharedPref.edit().putBoolean("first_time_login", false).apply();
            }
            return true;
        }
        return false;
    }


    // Recycler View Here
    private void setRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        rvStepsTracker.setLayoutManager(linearLayoutManager);
        rvStepsTracker.setHasFixedSize(true);

        // This fragment is passed as the OnSyncTrackerListener; the two null arguments and true
        // are passed as they stand.
        StepsActivityAdapterParent adapter = new StepsActivityAdapterParent(mContext, Constants.arrayTrackerTypes, null, null, true, this);
        rvStepsTracker.setAdapter(adapter);
    }


    /**
     * Adds the help fragment with no container view, under one tag shared by both the "xiaomi" and
     * "wechat" cases.
     */
    private void initHelpScreen(Fragment helpScreen) {
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.add(helpScreen, "XiaomiHelpScreen");
        // commitAllowingStateLoss lets the commit go through even after state is saved, at the
        // cost of the help screen being lost if the activity is recreated.
        fragmentTransaction.commitAllowingStateLoss();
    }


    @Override
    public void onSuccess(@NonNull Response response, @NonNull GlobalVariables.SERVICE_MODE mode) {
        switch (mode) {
            // The link is confirmed, so the server is asked which tracker is now connected; the
            // toast is skipped if the fragment has detached meanwhile.
            case POST_CONNECTED_DEVICES_ACCESS_TOKEN:
                if (mContext != null && this.isAdded()) {
                    Toast.makeText(mContext, getString(R.string.successfully_connected), Toast.LENGTH_LONG).show();
                }
                AppUtility.clearBrowsingHistory(mContext);
                callServicesApi();
                break;

            case POST_CONNECTED_DEVICES_TOKEN:
                ConnectedAppsTokenModel connectedAppsTokenModel = (ConnectedAppsTokenModel) response.body();
                // A null body or an empty results list leaves the user on this screen with
                // selected_tracker cleared to an empty string.
                if ((connectedAppsTokenModel != null) && !connectedAppsTokenModel.getResults().isEmpty()) {
                    String trackerName = connectedAppsTokenModel.getResults().get(0).getName();
                    // Only the first result counts; for "runkeeper" or "strava" just the
                    // activity-tracker flag is set, so selected_tracker keeps its old value, while
                    // any other name, e.g. "fitbit", becomes selected_tracker and the flag is set
                    // false.
                    if (trackerName.equalsIgnoreCase("runkeeper") || trackerName.equalsIgnoreCase("strava")) {
                        SharedDatabase.getInstance(mContext).setPreferenceValue("is_activity_tracker_connected", true);
                    } else {
                        SharedDatabase.getInstance(mContext).setPreferenceValue("is_activity_tracker_connected", false);
                        SharedDatabase.getInstance(mContext).setPreferenceValue("selected_tracker", trackerName);
                    }
                    // Navigation only happens while attached, because goToDashBoardScreen starts
                    // activities and finishes the host.
                    if (mContext != null && this.isAdded()) {
                        goToDashBoardScreen();
                    }
                } else {
                    SharedDatabase.getInstance(mContext).setPreferenceValue("selected_tracker", "");
                }
                break;

            case CONNECTED_APPS_KEYS:
                // A null body sets each key below that comes from the model to null, so later
                // OAuth flows read null rather than stale values.
                ConnectedAppsKeysModel connectedAppsKeysModel = (ConnectedAppsKeysModel) response.body();
                // get connected apps constants here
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
                ConnectedAppsConstants.POLAR_CALLBACK_URL = connectedAppsKeysModel != null ? connectedAppsKeysModel.getPolarRedirectUrl() : null;
                ConnectedAppsConstants.POLAR_CLIENT_KEY = connectedAppsKeysModel != null ? connectedAppsKeysModel.getPolatClientID() : null;
                ConnectedAppsConstants.POLAR_SECRET_KEY = connectedAppsKeysModel != null ? connectedAppsKeysModel.getPolarClientSecret() : null;
                break;

            default:
                break;
        }
    }

    /**
     * Failures are only logged to the server with the mode name and message; the user sees no
     * toast here, and modes without a case are dropped.
     */
    @Override
    public void onFailure(Call call, @NonNull Throwable throwable, @NonNull GlobalVariables.SERVICE_MODE mode) {
        String apiName;
        switch (mode) {
            case POST_CONNECTED_DEVICES_TOKEN:
                apiName = "POST_CONNECTED_DEVICES_TOKEN - Service API call FAIL and response received is : ";
                MyApplication.getInstance().sendLogsToServer(apiName + throwable.getLocalizedMessage());
                break;

            case CONNECTED_APPS_KEYS:
                apiName = "CONNECTED_APPS_KEYS - getConnectedAppsKeys API call FAIL and response received is : ";
                MyApplication.getInstance().sendLogsToServer(apiName + throwable.getLocalizedMessage());
                break;


            case POST_CONNECTED_DEVICES_ACCESS_TOKEN:
                apiName = "POST_CONNECTED_DEVICES_ACCESS_TOKEN - API call FAIL and response received is : ";
                MyApplication.getInstance().sendLogsToServer(apiName + throwable.getLocalizedMessage());
                break;

        }
    }

    /**
     * Called from every onResume, so the constants are refreshed each time the screen comes back
     * into view.
     */
    public void getConnectedAppsKeys() {
        if (MyApplication.isInternetConnected()) {
            RestService.getInstance(mContext).getConnectedAppsKeys(MyApplication.getInstance().getAuthToken(), new MyCallback<>(mContext, this, true, GlobalVariables.SERVICE_MODE.CONNECTED_APPS_KEYS));
        } else {
            MyApplication.getInstance().showAlerter(getActivity(), android.R.color.holo_red_light, getResources().getString(R.string.message_oops), getResources().getString(R.string.no_internet));
        }
    }

    @Override
    public void connectToXiaomi() {
        // Sets only a local flag and navigates; no server call is made for this tracker.
        SharedDatabase.getInstance(mContext).setPreferenceValue("is_xaomi_selected", true);
        goToDashBoardScreen();
    }

    @Override
    public void connectToWeChat() {
        postAccessTokenApi("wechat", "", "", "");
    }

    /**
     * Fetches the tracker the server has linked to this account; its answer is handled in the
     * POST_CONNECTED_DEVICES_TOKEN case of onSuccess.
     */
    public void callServicesApi() {
        if (MyApplication.isInternetConnected()) {
            RestService.getInstance(mContext).connectedAppsToken(MyApplication.getInstance().getAuthToken(), new MyCallback<>(mContext, this, true, GlobalVariables.SERVICE_MODE.POST_CONNECTED_DEVICES_TOKEN));
        } else {
            MyApplication.getInstance().showAlerter(getActivity(), android.R.color.holo_red_light, getResources().getString(R.string.message_oops), getResources().getString(R.string.no_internet));
        }
    }


    @Override
    public void onSyncTracker() {

    }


    /**
     * Always sends name and access_token; "fitbit" adds access_token_secret and "polar" adds
     * expires_at from the third argument, and both add encoded_user_id. For example, ("polar",
     * "t", "99", "u") sends name, access_token "t", expires_at "99" and encoded_user_id "u", while
     * "wechat" sends only name and access_token.
     */
    public void postAccessTokenApi(String slugName, String accessToken, String tokenSecretOrExpiry, String encodedUserId) {
        if (MyApplication.isInternetConnected()) {
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("name", slugName);
            hashMap.put("access_token", accessToken);
            // Slug comparison ignores case, so "Fitbit" and "fitbit" take the same branch.
            if (slugName.equalsIgnoreCase("fitbit") || slugName.equalsIgnoreCase("polar")) {
                if (slugName.equalsIgnoreCase("fitbit")) {
                    hashMap.put("access_token_secret", tokenSecretOrExpiry);
                } else {
                    hashMap.put("expires_at", tokenSecretOrExpiry);
                }
                hashMap.put("encoded_user_id", encodedUserId);
            }
            RestService.getInstance(mContext).postAccessTokenAPI(MyApplication.getInstance().getAuthToken(), hashMap, new MyCallback<>(mContext, this, true, GlobalVariables.SERVICE_MODE.POST_CONNECTED_DEVICES_ACCESS_TOKEN));
        } else {
            MyApplication.getInstance().showAlerter(getActivity(), android.R.color.holo_red_light, getResources().getString(R.string.message_oops), getResources().getString(R.string.no_internet));
        }
    }

    /**
     * The server name comes from the name argument, not slugName, and expiresAt is sent as an
     * Integer; for example "3600" becomes 3600, while a non-numeric value throws
     * NumberFormatException before any request is made.
     */
    public void postAccessTokenApiStrava(String accessToken, String name, String expiresAt, String accessTokenSecret, String slugName) {

        if (MyApplication.isInternetConnected()) {
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("name", name);
            hashMap.put("access_token_secret", accessTokenSecret);
            hashMap.put("access_token", accessToken);
            hashMap.put("expires_at", (Integer.parseInt(expiresAt)));
            RestService.getInstance(mContext).postAccessTokenAPI(MyApplication.getInstance().getAuthToken(), hashMap, new MyCallback<>(mContext, this, true, GlobalVariables.SERVICE_MODE.POST_CONNECTED_DEVICES_ACCESS_TOKEN));
        } else {
            MyApplication.getInstance().showAlerter(getActivity(), android.R.color.holo_red_light, getResources().getString(R.string.message_oops), getResources().getString(R.string.no_internet));
        }
    }


    /**
     * Finishes the host activity whichever screen is opened, so back navigation does not return to
     * tracker setup.
     */
    public void goToDashBoardScreen() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("LoginInfo", Context.MODE_PRIVATE);
        String organisation = sharedPreferences.getString("Organisation", "");

        // The && short-circuits, so the one-time first-run flag is consumed only for the matching
        // organisation and is never touched for others.
        if ("Sample Org Region".equalsIgnoreCase(organisation) && isAppFirstRun()) {
            startActivity(new Intent(mContext, OnBoardingActivity.class));
        } else {
            Intent intent = new Intent(mContext, MainActivity.class);
            String selectedDashboardType = SharedDatabase.getInstance(mContext).getPreferenceValue("dashboard_type", "");
            // Maps dashboard_type to the fragment key MainActivity receives; any other or missing
            // value passes an empty string.
            if (selectedDashboardType.equalsIgnoreCase("steps")) {
                intent.putExtra("selectedfragment", "steps_challenge");
            } else if (selectedDashboardType.equalsIgnoreCase("weight_loss")) {
                intent.putExtra("selectedfragment", "weightloss");
            } else if (selectedDashboardType.equalsIgnoreCase("running")) {
                intent.putExtra("selectedfragment", "running");
            } else {
                intent.putExtra("selectedfragment", "");
            }
            intent.putExtra("isFromLogin", true);
            startActivity(intent);
        }
        getActivity().finish();

    }

    @Override
    public void onResume() {
        super.onResume();
        AppUtility.clearBrowsingHistory(mContext);
        getConnectedAppsKeys();  //this is called to refresh all connected apps keys

        // Registered here and removed in onPause, so the receiver is never registered twice and
        // does not outlive the visible fragment.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(trackerConnectionReceiver, new IntentFilter("broadcast_tracker_selection"));
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(trackerConnectionReceiver);
    }
}
