/*
 * Shows the step-tracking sources and lets the user connect or disconnect one at a time.
 * onCreateView decides which local source row to show: it defers to an asynchronous SDK check for
 * Ixsanex, or shows Samsung Health or Google Fit straight away. It also wires a click handler per
 * tracker, and each handler refuses to connect while another tracker flag is set. callServicesApi
 * resets the server-backed buttons and fetches the user's services list. From that list it writes
 * "selected_tracker" and "has_connected_tracker" and shows or hides the sync icon. Ixsanex state
 * changes all pass through ixsanexConnectionStatus, which applies them on the UI thread, and the
 * sync icon's result comes back through onSuccess and onFailure.
 */
package torrelia;

import HttpRequest.AsyncRequest;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import application.MyApplication;

import com.ixsanex.sdk.IxsanexManager;
import com.ixsanex.sdk.callback.CheckAuthorizeCallback;
import com.ixsanex.sdk.callback.LoginCallback;
import com.ixsanex.sdk.callback.LogoutCallback;
import com.ixsanex.sdk.exception.MissingAttributeException;
import com.ixsanex.sdk.model.AuthData;
import com.ixsanex.sdk.model.DeploymentType;
import com.ixsanex.sdk.model.ErrorInfo;
import com.evvario.flab.R;

import constants.Constants;

import dashboard.MainActivity;

import fitness.OnTrackerDisconnect;

import java.util.ArrayList;

import model.SyncModel;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.GlobalVariables;
import retrofit.MyCallback;
import retrofit.RestCallback;
import retrofit.RestService;

import retrofit2.Call;
import retrofit2.Response;

import utils.SharedDatabase;

/**
 * Lists the step-counting trackers and lets the user connect or disconnect them.
 */
public class StepsCounterFragment extends AppsDevicesFragment implements RestCallback<ResponseBody> {

    /**
     * Row containers for Google Fit, the phone accelerometer and Samsung Health; every visibility
     * change in this class hides the accelerometer row and shows exactly one of the other two.
     */
    public LinearLayout gfitLayout, accelerometerLayout, linearShealth;

    /**
     * Set in onAttach and used for preferences and dialogs, so the methods that read it expect the
     * fragment to be attached.
     */
    public Context mContext;
    /**
     * The hosting activity, cast in onAttach; disconnect requests for Google Fit and Samsung
     * Health go through it rather than being handled here.
     */
    public OnTrackerDisconnect onTrackerDisconnect;

    /**
     * Filled in onCreateView from string resources (connect is upper-cased); every button update
     * in this class uses these two labels, so they show the button's state as well as its action.
     */
    public String connect;
    public String disconnect;
    public TextView tvIxsanex;
    public TextView tvFitbit;
    public TextView tvGarmin;
    public TextView tvGoogle;
    public TextView tvMisfit;
    public TextView tvPhone;
    public TextView tvShealth;
    /**
     * Shared by the Misfit, Fitbit and Garmin connect flows, which make it visible before handing
     * it to the inherited authorization helpers.
     */
    public WebView webView;

    public final String TAG = StepsCounterFragment.class.getSimpleName();

    /**
     * Copied from MyApplication when the view is created; when true, onCreateView leaves row setup
     * to checkIxsanexConnection.
     */
    public boolean isIxsanexSelected = false;
    /**
     * Shown only when callServicesApi finds a server-listed tracker and hidden when it finds none,
     * so syncing is offered only for those trackers.
     */
    public ImageView ivSync;

    /**
     * Stores the context and the host callback before any view exists; if the host activity
     * doesn't implement OnTrackerDisconnect, the cast throws ClassCastException here.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.mContext = context;
        onTrackerDisconnect = (OnTrackerDisconnect) context;
    }

    /**
     * A public no-argument constructor lets the framework recreate the fragment after the process
     * is restored.
     */
    public StepsCounterFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_steps_counter, container, false);
        connect = getString(R.string.connect).toUpperCase();
        disconnect = getString(R.string.label_disconnect);
        LinearLayout panel = view.findViewById(R.id.panel);
        TextView tvActivityTracker = view.findViewById(R.id.tv_activity_tracker);
        LinearLayout individual = view.findViewById(R.id.individual);

        // Defaults to false when the preference was never written, in which case the
        // individual-trackers section stays hidden.
        boolean firstTimeLogin = SharedDatabase.getInstance(mContext).getPreferenceValue("display_activity_trackers", false);
        if (firstTimeLogin) {
            individual.setVisibility(View.VISIBLE);
        } else {
            individual.setVisibility(View.GONE);
        }

        tvFitbit = view.findViewById(R.id.tv_fitbit);
        tvGoogle = view.findViewById(R.id.tv_google_fit);
        tvMisfit = view.findViewById(R.id.tv_misfit);
        tvIxsanex = view.findViewById(R.id.tv_ixsanex);
        webView = view.findViewById(R.id.web_view);
        tvGarmin = view.findViewById(R.id.tv_garmin);
        tvPhone = view.findViewById(R.id.tv_phone);
        tvShealth = view.findViewById(R.id.tv_s_health);
        gfitLayout = view.findViewById(R.id.linear_gfit);
        accelerometerLayout = view.findViewById(R.id.linear_steps);
        linearShealth = view.findViewById(R.id.linear_shealth);
        ivSync = view.findViewById(R.id.iv_sync);



        // Exactly one local source row is configured. Ixsanex takes priority, then Samsung Health
        // when it is enabled, else Google Fit. The Ixsanex path sets the rows asynchronously, once
        // checkIxsanexConnection reports back.
        isIxsanexSelected = MyApplication.getInstance().getIsIxsanexSelected();
        if (isIxsanexSelected) {
            checkIxsanexConnection();
        }else if(MyApplication.getInstance().isShealthEnabled()) {
            accelerometerLayout.setVisibility(View.GONE);
            gfitLayout.setVisibility(View.GONE);
            linearShealth.setVisibility(View.VISIBLE);
            if (MyApplication.getInstance().isShealthSelected()) {
                tvShealth.setText(disconnect);
                tvShealth.setBackgroundResource(R.drawable.round_blue_backgound);
            } else {
                tvShealth.setText(connect);
                tvShealth.setBackgroundResource(R.drawable.round_red_background);
            }
        }else{
            linearShealth.setVisibility(View.GONE);
            accelerometerLayout.setVisibility(View.GONE);
            gfitLayout.setVisibility(View.VISIBLE);
            // Google Fit state comes from the inherited statePreferences; when it is true,
            // isJawboneConnected is set, and that is the flag every other handler in this class
            // checks for Google Fit.
            isGoogleFitConnected = statePreferences.getBoolean("isauthenticated", false);
            if (isGoogleFitConnected) {
                tvGoogle.setText(disconnect);
                tvGoogle.setBackgroundResource(R.drawable.round_blue_backgound);
                isJawboneConnected = true;
                // Choosing Google Fit also clears the Samsung Health selection key, so only one
                // local source is stored as selected.
                SharedDatabase.getInstance(mContext).setPreferenceValue("selected_tracker", "googlefit");
                SharedDatabase.getInstance(mContext).setPreferenceValue("is_s_hea_l_th_selected", false);
            } else {
                tvGoogle.setText(connect);
                tvGoogle.setBackgroundResource(R.drawable.round_red_background);
                isJawboneConnected = false;
            }
        }


        // Opens the start-side drawer through MainActivity's static drawerLayout, so MainActivity
        // must have set it before the panel is tapped.
        panel.setOnClickListener(new View.OnClickListener() {
                                     @Override
                                     public void onClick(View v) {
                                         MainActivity.drawerLayout.openDrawer(Gravity.START);
                                     }
                                 }
        );

        // Swaps in ConnectAppsNewFragment; see switchToActivityTracker for the back-stack
        // behaviour.
        tvActivityTracker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchToActivityTracker();
            }
        });

        tvMisfit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All the OAuth-style handlers share one order: if this tracker is connected, ask
                // to disconnect; if any other tracker flag is set, refuse; if Polar is selected,
                // show the Polar message; otherwise start authorization.
                if (isMisfitConnected)
                    warningAlertBox("misfit");
                else if (isFitbitConnected || isJawboneConnected || isPolarConnected || isShealthSelected || isGarminConnected || isIxsanexConnected)
                    Toast.makeText(getActivity(), R.string.tracker_already_connected, Toast.LENGTH_LONG).show();
                else if (isPolarSelected)
                    Toast.makeText(getActivity(), R.string.polar_already_connected, Toast.LENGTH_LONG).show();
                else {
                    // A blank or whitespace-only Misfit callback URL counts as unconfigured, and
                    // the handler stops before the web view is shown.
                    if (ConnectedAppsConstants.MISFIT_CALLBACK_URL.trim().equals("")) {
                        Toast.makeText(getActivity(), R.string.tracker_unavailable, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    webView.setVisibility(View.VISIBLE);
                    getMisfitAuthorizationCode(webView);
                }
            }
        });

        // For connecting Fitbit tracker
        tvFitbit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike Misfit, Fitbit has no callback-URL check before authorization starts.
                if (isFitbitConnected)
                    warningAlertBox("fitbit");
                else if (isMisfitConnected || isJawboneConnected || isPolarConnected || isShealthSelected || isGarminConnected || isIxsanexConnected)
                    Toast.makeText(getActivity(), R.string.tracker_already_connected, Toast.LENGTH_LONG).show();
                else if (isPolarSelected)
                    Toast.makeText(getActivity(), R.string.polar_already_connected, Toast.LENGTH_LONG).show();
                else {
                    webView.setVisibility(View.VISIBLE);
                    getFitbitAuthorizationCode(webView);
                }
            }
        });

        // For connecting Ixsanex tracker
        tvIxsanex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ixsanex uses the no-argument warningAlertBox overload; its blocking list leaves
                // out isIxsanexConnected because that case is handled on the line above.
                if (isIxsanexConnected)
                    warningAlertBox();
                else if (isFitbitConnected || isMisfitConnected || isJawboneConnected || isPolarConnected || isShealthSelected || isGarminConnected)
                    Toast.makeText(getActivity(), R.string.tracker_already_connected, Toast.LENGTH_LONG).show();
                else if (isPolarSelected)
                    Toast.makeText(getActivity(), R.string.polar_already_connected, Toast.LENGTH_LONG).show();
                else {
                    loginToIxsanex();
                }
            }
        });

        tvPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The phone row only toggles isPolarConnected here; disconnecting resets the
                // button and flag without calling disconnectTracker or writing any preference.
                if (isPolarConnected) {
                    tvPhone.setText(connect);
                    tvPhone.setBackgroundResource(R.drawable.round_red_background);
                    isPolarConnected = false;
                } else if (isFitbitConnected || isMisfitConnected || isPolarSelected || isJawboneConnected || isGarminConnected || isIxsanexConnected) {
                    Toast.makeText(getActivity(), R.string.tracker_already_connected, Toast.LENGTH_SHORT).show();
                } else {
                    tvPhone.setText(disconnect);
                    tvPhone.setBackgroundResource(R.drawable.round_blue_backgound);
                    isPolarConnected = true;
                    // Connecting the phone stores "phone" as the selected tracker before
                    // navigating to drawer position 0.
                    SharedDatabase.getInstance(mContext).setPreferenceValue("selected_tracker", "phone");
                    navigationCallbacks.onNavigationDrawerItemSelected(0, -1, "");
                }

            }

        });

        tvGoogle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isJawboneConnected is the Google Fit flag here; disconnecting asks the host to
                // drop "googlefit" first and then resets the button and flag.
                if (isJawboneConnected) {
                    onTrackerDisconnect.disconnectTracker("googlefit");
                    tvGoogle.setText(connect);
                    tvGoogle.setBackgroundResource(R.drawable.round_red_background);
                    isJawboneConnected = false;
                } else if (isFitbitConnected || isMisfitConnected || isPolarSelected || isShealthSelected || isPolarConnected || isGarminConnected || isIxsanexConnected) {
                    Toast.makeText(getActivity(), R.string.tracker_already_connected, Toast.LENGTH_SHORT).show();
                } else {
                    // Connecting Google Fit turns off Samsung Health, sets the "google_fit"
                    // preference and navigates to drawer position 0; the Google Fit button itself
                    // is not changed in this handler.
                    MyApplication.getInstance().setSHealthStatus(false);
                    MyApplication.preferences.edit().putBoolean("google_fit", true).apply();
                    navigationCallbacks.onNavigationDrawerItemSelected(0, -1, "");
                }
            }
        });



        tvShealth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Disconnecting Samsung Health resets the button and local flag, then asks the
                // host to drop "samsung_health".
                if (isShealthSelected) {
                    tvShealth.setText(connect);
                    tvShealth.setBackgroundResource(R.drawable.round_red_background);
                    isShealthSelected = false;
                    onTrackerDisconnect.disconnectTracker("samsung_health");
                } else if (isFitbitConnected || isMisfitConnected || isPolarSelected || isJawboneConnected  || isGarminConnected || isIxsanexConnected) {
                    Toast.makeText(getActivity(), R.string.tracker_already_connected, Toast.LENGTH_SHORT).show();
                } else {
                    // The disconnected marker is cleared before Samsung Health is enabled, so the
                    // two MyApplication states agree when navigation begins.
                    MyApplication.getInstance().setShealthDisconnected(false);
                    MyApplication.getInstance().setSHealthStatus(true);
                    navigationCallbacks.onNavigationDrawerItemSelected(0, -1, "");
                }

            }
        });

        tvGarmin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Garmin follows the same disconnect, refuse, Polar, connect order as Misfit and
                // Fitbit.
                if (isGarminConnected)
                    warningAlertBox("garmin");
                else if (isFitbitConnected || isMisfitConnected || isJawboneConnected || isPolarConnected || isShealthSelected|| isIxsanexConnected)
                    Toast.makeText(getActivity(), R.string.tracker_already_connected, Toast.LENGTH_LONG).show();
                else if (isPolarSelected)
                    Toast.makeText(getActivity(), R.string.polar_already_connected, Toast.LENGTH_LONG).show();
                else {
                    webView.setVisibility(View.VISIBLE);
                    // Loading about:blank first clears whatever page the shared web view last
                    // showed before connectToGarmin loads its own.
                    webView.loadUrl("about:blank");
                    connectToGarmin(webView);
                }
            }
        });

        ivSync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sync goes through callSyncAPI, which checks the auth token before any request is
                // sent.
                callSyncAPI();
            }
        });
        return view;
    }
    /**
     * Starts an Ixsanex login through the SDK. On success the UI is marked connected,
     * "first_time_ixsanex" is cleared and the access token is posted for "ixsanex". A failure or
     * cancellation marks it disconnected, so the button returns to connect.
     */
    public void loginToIxsanex(){

        // The manager is initialized on every login attempt, before getInstance is used for
        // authorize in the next statement.
        IxsanexManager.initialize(DeploymentType.PRODUCTION, new AuthData("YOUR_IXSANEX_CLIENT_ID", "YOUR_IXSANEX_CLIENT_SECRET"), MyApplication.getInstance());
        try {
            IxsanexManager.getInstance().authorize(new LoginCallback() {
                @Override
                public void onLoginSuccess() {
                    Log.i(TAG, "onLoginSuccess()");
                    ixsanexConnectionStatus(true);
                    // Once a login has succeeded, "first_time_ixsanex" is cleared.
                    SharedDatabase.getInstance(mContext).setPreferenceValue("first_time_ixsanex",false);
                    // runOnUiThread moves the token post onto the main thread, whatever thread the
                    // SDK calls onLoginSuccess on.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            postAccessTokenApi("ixsanex");
                        }
                    });

                }

                @Override
                public void onLoginFailed(@NonNull ErrorInfo errorInfo) {
                    Log.e(TAG, "onLoginFailed(): " + errorInfo.getMessage());
                    ixsanexConnectionStatus(false);
                }

                @Override
                public void onLoginCancelled() {
                    ixsanexConnectionStatus(false);
                }
            },getActivity());
        } catch (MissingAttributeException missingAttributeException) {
            // A MissingAttributeException from authorize is only printed; no status callback runs,
            // so the Ixsanex button keeps its previous state.
            missingAttributeException.printStackTrace();
        }
    }



    /**
     * This assumes IxsanexManager was already initialized, for example by an earlier loginToIxsanex in
     * this process.
     */
    public void checkIxsanexConnection(){
        // The result arrives asynchronously and is applied only through ixsanexConnectionStatus,
        // which also sets the local source rows that onCreateView skipped.
        IxsanexManager.getInstance().checkAuthorization(new CheckAuthorizeCallback() {
            @Override
            public void onAuthorizationSuccess() {
                ixsanexConnectionStatus(true);
            }

            @Override
            public void onAuthorizationFailed(ErrorInfo errorInfo) {
                ixsanexConnectionStatus(false);

            }
        });

    }


    /**
     * Applies an Ixsanex status to the flag, the button, the stored selection and the row
     * visibility on the UI thread; when the fragment is detached (getActivity is null) the whole
     * update is dropped.
     */
    private void ixsanexConnectionStatus(final boolean isConnected){
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Every Ixsanex status change also restores the Samsung Health or Google Fit
                    // row, because onCreateView leaves both rows in their layout default when
                    // Ixsanex is selected.
                    if(MyApplication.getInstance().isShealthEnabled()) {
                        gfitLayout.setVisibility(View.GONE);
                        accelerometerLayout.setVisibility(View.GONE);
                        linearShealth.setVisibility(View.VISIBLE);
                    }else{
                        gfitLayout.setVisibility(View.VISIBLE);
                        accelerometerLayout.setVisibility(View.GONE);
                        linearShealth.setVisibility(View.GONE);
                    }
                    // Example: a successful authorization check leaves the button reading the
                    // disconnect label on the blue background, with "selected_tracker" set to
                    // "ixsanex".
                    if (isConnected) {
                        isIxsanexConnected = true;
                        tvIxsanex.setText(disconnect);
                        tvIxsanex.setBackgroundResource(R.drawable.round_blue_backgound);
                        // Only a successful connection writes "selected_tracker". A failure leaves
                        // the previous value in place and clears only the Ixsanex selection.
                        SharedDatabase.getInstance(mContext).setPreferenceValue("selected_tracker", "ixsanex");
                        MyApplication.getInstance().setIxsanexSelected(true);
                    } else {
                        isIxsanexConnected = false;
                        tvIxsanex.setText(connect);
                        tvIxsanex.setBackgroundResource(R.drawable.round_red_background);
                        MyApplication.getInstance().setIxsanexSelected(false);
                    }
                }
            });
        }

    }



    /**
     * Rebuilds the server-backed tracker state. The Fitbit, Misfit, Garmin, Polar-selected and
     * Ixsanex flags are cleared and their buttons reset first. A service missing from the response
     * therefore ends up disconnected, and the same holds when the request fails or returns
     * nothing.
     */
    @Override
    public void callServicesApi(){
        isFitbitConnected = false;
        isMisfitConnected = false;
        isPolarSelected = false;
        isIxsanexConnected = false;
        isGarminConnected = false;
        tvFitbit.setText(connect);
        tvFitbit.setBackgroundResource(R.drawable.round_red_background);
        tvMisfit.setText(connect);
        tvMisfit.setBackgroundResource(R.drawable.round_red_background);
        tvGarmin.setText(connect);
        tvGarmin.setBackgroundResource(R.drawable.round_red_background);
        // The Ixsanex button starts from the locally stored selection, because Ixsanex may be
        // connected through the SDK alone with no "ixsanex" entry on the server.
        boolean isIxsanexConnectedSuccess = MyApplication.getInstance().getIsIxsanexSelected();
        if (isIxsanexConnectedSuccess) {
            tvIxsanex.setText(disconnect);
            tvIxsanex.setBackgroundResource(R.drawable.round_blue_backgound);
        }else {
            tvIxsanex.setText(connect);
            tvIxsanex.setBackgroundResource(R.drawable.round_red_background);
        }

        // Offline, only a toast is shown; the flags cleared above stay false and no preference is
        // written.
        if (internetChecker.isConnectingToInternet()) {
            // An empty parameter list; the request carries no name-value pairs.
            ArrayList nameValuePairs = new ArrayList<>(2);

            new AsyncRequest(getActivity(), new AsyncRequest.OnAsyncRequestComplete() {

                @Override
                public void asyncResponse(@Nullable String response){
                    // A null response skips all parsing, leaving only the resets made before the
                    // request.
                    if (response != null) {
                        try {
                            // The body must be an object with "results", "count", "next" and
                            // "previous"; a missing key throws JSONException, which skips every
                            // preference write below and the call to getConnectedAppsKeys.
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonArray = jsonObject.getJSONArray("results");
                            String value = null;
                            Log.i(TAG, "Service API Response : count is " + jsonObject.get("count"));
                            Log.i(TAG, "Service API Response : next is " + jsonObject.get("next"));
                            Log.i(TAG, "Service API Response : previous is " + jsonObject.get("previous"));
                            // This first pass only logs; a result without "user", "name", either
                            // token key or "encoded_user_id" aborts the whole parse through
                            // JSONException.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                Log.i(TAG, "Service API Response : jsonArray.length() " + jsonArray.length());
                                Log.i(TAG, "Service API Response : user " + jsonArray.getJSONObject(i).getInt("user"));
                                Log.i(TAG, "Service API Response : name " + jsonArray.getJSONObject(i).getString("name"));
                                // Tokens are read but never written to the log
                                jsonArray.getJSONObject(i).getString("access_token");
                                jsonArray.getJSONObject(i).getString("access_token_secret");
                                Log.i(TAG, "Service API Response : encoded key " + jsonArray.getJSONObject(i).getString("encoded_user_id"));
                            }
                            // A second pass maps each service name to its button. Only "fitbit" is
                            // compared case-sensitively; the other names match in any case.
                            // "ixsanex" updates the flag and the stored selection but not the button
                            // or the value saved as the selected tracker.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Each result is matched to at most one tracker by its "name"; a
                                // name matching none of the branches is ignored.
                                String name = jsonArray.getJSONObject(i).getString("name");
                                if (name.equals("fitbit")) {
                                    tvFitbit.setText(disconnect);
                                    tvFitbit.setBackgroundResource(R.drawable.round_blue_backgound);
                                    isFitbitConnected = true;
                                    value = "fitbit";
                                } else if (name.equalsIgnoreCase("misfit")) {
                                    tvMisfit.setText(disconnect);
                                    tvMisfit.setBackgroundResource(R.drawable.round_blue_backgound);
                                    isMisfitConnected = true;
                                    value = "misfit";
                                } else if (name.equalsIgnoreCase("garmin")) {
                                    tvGarmin.setText(disconnect);
                                    tvGarmin.setBackgroundResource(R.drawable.round_blue_backgound);
                                    isGarminConnected = true;
                                    value = "garmin";
                                } else if (name.equalsIgnoreCase("polar")) {
                                    // Polar has no button on this screen, so only the selection
                                    // flag and the stored value change.
                                    isPolarSelected = true;
                                    value = "polar";
                                } else if (name.equalsIgnoreCase("ixsanex")) {
                                    isIxsanexConnected = true;
                                    MyApplication.getInstance().setIxsanexSelected(true);

                                }
                            }
                            // When any server-listed tracker is present, it wins over every local
                            // source: the Google Fit, Samsung Health, phone and Ixsanex flags are
                            // cleared, Google Fit is disconnected, and the sync button is shown.
                            // "selected_tracker" gets the last tracker matched in the loop, so
                            // with both fitbit and garmin listed it becomes "garmin".
                            if (isFitbitConnected || isMisfitConnected || isPolarSelected || isGarminConnected) {
                                // The connected-tracker flag is written to both
                                // MyApplication.preferences and SharedDatabase, so readers of
                                // either store see the same value.
                                MyApplication.preferences.edit().putBoolean("has_connected_tracker", true).apply();
                                SharedDatabase.getInstance(mContext).setPreferenceValue("has_connected_tracker", true);
                                SharedDatabase.getInstance(mContext).setPreferenceValue("selected_tracker", value);
                                SharedDatabase.getInstance(mContext).setPreferenceValue("is_s_hea_l_th_selected", false);
                                isJawboneConnected = false;
                                isShealthSelected = false;
                                isPolarConnected = false;
                                isIxsanexConnected = false;
                                MyApplication.getInstance().setIxsanexSelected(false);
                                // The host is asked to drop Google Fit whenever a server-listed
                                // tracker exists, even if Google Fit was not connected.
                                onTrackerDisconnect.disconnectTracker("googlefit");
                                ivSync.setVisibility(View.VISIBLE);
                                MyApplication.getInstance().setShealthDisconnected(false);
                            }
                            // With no server-listed tracker, the local source is chosen in a fixed
                            // order: Samsung Health if it is enabled and Ixsanex is not connected,
                            // then Ixsanex if it is selected, else Google Fit. The sync button is
                            // hidden because only server-listed trackers are synced from here.
                            if (!isFitbitConnected && !isMisfitConnected && !isPolarSelected && !isGarminConnected) {
                                // This store is written with commit, which saves synchronously,
                                // while the branch above writes it with apply.
                                MyApplication.preferences.edit().putBoolean("has_connected_tracker", false).commit();
                                SharedDatabase.getInstance(mContext).setPreferenceValue("has_connected_tracker", false);
                                // isIxsanexConnected may have been set by an "ixsanex" entry in the
                                // results, so a server-side Ixsanex link keeps Samsung Health from
                                // being chosen.
                                if (MyApplication.getInstance().isShealthEnabled()&&!isIxsanexConnected){
                                    SharedDatabase.getInstance(mContext).setPreferenceValue("selected_tracker", "s_health");
                                    MyApplication.getInstance().setSHealthStatus(true);
                                    MyApplication.getInstance().setIxsanexSelected(false);
                                }
                               else if (MyApplication.getInstance().getIsIxsanexSelected()) {
                                    SharedDatabase.getInstance(mContext).setPreferenceValue("selected_tracker", "ixsanex");
                                    MyApplication.getInstance().setSHealthStatus(false);
                                    // Passing true also restores the local source row visibility
                                    // and re-stores the Ixsanex selection on the UI thread.
                                    ixsanexConnectionStatus(true);
                                    MyApplication.getInstance().setShealthDisconnected(false);
                                }
                               else{
                                    SharedDatabase.getInstance(mContext).setPreferenceValue("selected_tracker", "googlefit");
                                    MyApplication.getInstance().setSHealthStatus(false);
                                    MyApplication.getInstance().setIxsanexSelected(false);
                                }
                                // With no server-listed tracker the sync icon is hidden in every
                                // local-source case.
                                ivSync.setVisibility(View.GONE);

                            }
                            // Runs after either branch, whenever the response parses without a
                            // JSONException.
                            getConnectedAppsKeys(mContext);
                        } catch (JSONException e) {
                            // A parse failure is only printed; the flags and buttons keep the
                            // reset values set at the top of the method.
                            e.printStackTrace();
                        }
                    }
                }
            }, 1, nameValuePairs).execute(Constants.BASE_URL_OF_SERVICES + "services/");

        } else {
            Toast.makeText(getActivity(), R.string.no_internet, Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Replaces the container with ConnectAppsNewFragment and adds the transaction to the back
     * stack, so Back returns to this screen.
     */
    private void switchToActivityTracker() {
        ConnectAppsNewFragment connectAppsNewFragment = new ConnectAppsNewFragment();
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.replace(R.id.container, connectAppsNewFragment).commit();
    }

    /**
     * Only the sync request reports failures to the user, as a toast of the throwable's localized
     * message; other modes are ignored.
     */
    @Override
    public void onFailure(Call<Response<ResponseBody>> call, @NonNull Throwable t, @NonNull GlobalVariables.SERVICE_MODE mode) {
        switch (mode){
            case SYNC_TRACKER:
               Toast.makeText(getActivity(),t.getLocalizedMessage(),Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    /**
     * For SYNC_TRACKER the body is cast to SyncModel and its message is shown; any other mode does
     * nothing.
     */
    @Override
    public void onSuccess(@NonNull Response response, @NonNull GlobalVariables.SERVICE_MODE mode) {
        switch (mode){
            case SYNC_TRACKER:
                SyncModel syncModel = (SyncModel)response.body();
                Toast.makeText(getActivity(), syncModel.getMessage(), Toast.LENGTH_LONG).show();
                break;
        }

    }



    /**
     * Requests a tracker sync for the current user; a token that is empty or only whitespace stops
     * it with a generic error toast.
     */
    private void callSyncAPI(){
        String accessToken = MyApplication.getInstance().getAuthToken();
        if (accessToken.trim().equalsIgnoreCase("")) {
            Toast.makeText(getActivity(),R.string.message_something_went_wrong,Toast.LENGTH_SHORT).show();
            return;
        }
        // MyCallback routes the result back to this fragment's onSuccess or onFailure, tagged
        // SYNC_TRACKER so those switches can pick it out.
        RestService.getInstance(getActivity()).syncTracker(accessToken,new MyCallback<>(getActivity(),this, true,GlobalVariables.SERVICE_MODE.SYNC_TRACKER));
    }



    /**
     * This overload handles Ixsanex only. The string overloads used for the other trackers are
     * inherited.
     */
    public void warningAlertBox(){
        // Asks the user to confirm the Ixsanex disconnect; Continue runs disconnectIxsanex, and
        // Cancel only dismisses, leaving every state unchanged.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.title_warning);
        builder.setMessage(R.string.ixsanex_disconnect_message);
        builder.setPositiveButton(R.string.label_continue, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                disconnectIxsanex();

            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
    /**
     * Logs out of the SDK from the UI thread. On success the UI is marked disconnected and the
     * "ixsanex" service is deleted on the server. On failure the connected state is re-applied and
     * the SDK's error message is shown.
     */
    private void disconnectIxsanex(){
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IxsanexManager.getInstance().logout(new LogoutCallback() {
                    @Override
                    public void onLogoutSuccess() {
                        // The local state is cleared before the server delete is requested, so the
                        // button shows connect even if that request later fails.
                        ixsanexConnectionStatus(false);
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    callDeleteServicesApi("ixsanex");
                                    Log.i(TAG, "Ixsanex Logout Success");


                                }
                            });
                        }
                    }

                    @Override
                    public void onLogoutFailed(@NonNull final ErrorInfo errorInfo) {
                        Log.e(TAG, "onLogoutFailed(): " + errorInfo.getMessage());
                        // Re-applying true keeps the button on the disconnect label and the
                        // Ixsanex selection stored, matching the session the failed logout left in
                        // place.
                        ixsanexConnectionStatus(true);
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The SDK message is appended directly after the resource
                                    // string, with no separator added here.
                                    Toast.makeText(getActivity(), getString(R.string.ixsanex_logout_unsuccessful) + errorInfo.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    }
                });

            }
        });

    }

}
