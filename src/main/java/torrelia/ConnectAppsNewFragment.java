/*
 * Lets the user connect or disconnect Runkeeper and Strava, jump to the step counter, and open the
 * navigation drawer. callServicesApi first resets both buttons to a red connect state. It then
 * fetches the user's services and turns each service it finds into a blue disconnect button,
 * setting the isRunkeeperConnected and isStravaConnected flags inherited from AppsDevicesFragment.
 * Those flags decide what a button tap does: disconnect through callDeleteServicesApi, or show the
 * web view and start authorization in it. callServicesApi touches the button views, so
 * onCreateView must have run first.
 */
package torrelia;

import HttpRequest.AsyncRequest;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evvario.flab.R;

import constants.Constants;

import dashboard.MainActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.GeneralHelpers;

public class ConnectAppsNewFragment extends AppsDevicesFragment {

    public final String TAG = ConnectAppsNewFragment.class.getSimpleName();

    public TextView tvRunkeeper, tvStrava;
    public WebView webView;

    public ConnectAppsNewFragment() {
        // Required empty public constructor
    }

    /**
     * Static entry point used by the step-counter click listener; it only forwards to the private
     * switchToStepCounter.
     */
    public static void openStepCounter(ConnectAppsNewFragment innerClass) {
        innerClass.switchToStepCounter();
    }

    /**
     * Stored in onAttach and passed to getConnectedAppsKeys once a services response has been
     * fully parsed.
     */
    public Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_connect_apps_new, container, false);
        LinearLayout llParent = view.findViewById(R.id.panel);
        TextView tvStep = view.findViewById(R.id.tv_step_counters);
        tvRunkeeper = view.findViewById(R.id.tv_runkeeper);
        tvStrava = view.findViewById(R.id.tv_strava);
        webView = view.findViewById(R.id.web_view);


        llParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the drawer through MainActivity's static drawerLayout, so that activity
                // must already have set it.
                MainActivity.drawerLayout.openDrawer(Gravity.START);
            }
        });
        tvStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openStepCounter(ConnectAppsNewFragment.this);
            }
        });

        tvRunkeeper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A connected service is removed by its name; otherwise the web view is made
                // visible and the authorization step runs inside it.
                if (isRunkeeperConnected) {
                    callDeleteServicesApi("runkeeper");
                } else {
                    webView.setVisibility(View.VISIBLE);
                    getRunkeeperAuthorizationCode(webView);
                }
            }
        });

        tvStrava.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same toggle as Runkeeper, keyed on the Strava flag and the name strava.
                if (isStravaConnected) {
                    callDeleteServicesApi("strava");
                } else {
                    webView.setVisibility(View.VISIBLE);
                    getStravaAuthorizationCode(webView);
                }
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    private void switchToStepCounter() {
        StepsCounterFragment mFragment = new StepsCounterFragment();
        // Adding the transaction to the back stack lets Back return from the step counter to this
        // screen.
        getFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.container, mFragment).commit();

    }

    /***** Call Api *****/
    @Override
    public void callServicesApi() {
        // Resetting first means a service absent from the response, a null response or a parse
        // error leaves that button showing connect.
        isRunkeeperConnected = false;
        isStravaConnected = false;

        String connect = getString(R.string.connect).toUpperCase();
        tvStrava.setText(connect);
        tvRunkeeper.setText(connect);
        tvRunkeeper.setBackgroundResource(R.drawable.round_red_background);
        tvStrava.setBackgroundResource(R.drawable.round_red_background);

        // With no connection only a toast is shown, and both buttons keep the reset connect state.
        if (internetChecker.isConnectingToInternet()) {
            ArrayList nameValuePairs = new ArrayList<>(2);
            // The request URL is BASE_URL_OF_SERVICES followed by services/.
            String servicesApi = GeneralHelpers.appendTwoStrings(new StringBuilder(), Constants.BASE_URL_OF_SERVICES, "services/");
            final AsyncRequest servicesReq = new AsyncRequest(getActivity(),
                    new AsyncRequest.OnAsyncRequestComplete() {
                        @Override
                        public void asyncResponse(@Nullable String response) {
                            // A null response changes nothing, so the reset state stays on screen.
                            if (response != null) {
                                try {
                                    JSONObject servicesObject = new JSONObject(response);
                                    JSONArray servicesArray = servicesObject.getJSONArray("results");
                                    // A response lacking any of these fields aborts parsing
                                    servicesObject.get("count");
                                    servicesObject.get("next");
                                    servicesObject.get("previous");

                                    // This pass reads every field of every entry before any button
                                    // changes. A missing field or a non-integer user throws
                                    // JSONException, so the whole response is skipped rather than
                                    // partly applied.
                                    for (int i = 0; i < servicesArray.length(); i++) {
                                        servicesArray.length();
                                        servicesArray.getJSONObject(i).getInt("user");
                                        servicesArray.getJSONObject(i).getString("name");
                                        servicesArray.getJSONObject(i).getString("access_token");
                                        servicesArray.getJSONObject(i).getString("access_token_secret");
                                        servicesArray.getJSONObject(i).getString("encoded_user_id");
                                    }

                                    for (int i = 0; i < servicesArray.length(); i++) {
                                        String servicesName = servicesArray.getJSONObject(i).getString("name");
                                        // runkeeper is compared with equals and strava with
                                        // equalsIgnoreCase, so a name of STRAVA marks Strava
                                        // connected.
                                        if (servicesName.equals("runkeeper")) {
                                            isRunkeeperConnected = true;
                                            tvRunkeeper.setText(R.string.label_disconnect);
                                            tvRunkeeper.setBackgroundResource(R.drawable.round_blue_backgound);

                                        } else if (servicesName.equalsIgnoreCase("strava")) {
                                            isStravaConnected = true;
                                            tvStrava.setText(R.string.label_disconnect);
                                            tvStrava.setBackgroundResource(R.drawable.round_blue_backgound);
                                        }
                                    }
                                    // Reached only when the whole response parsed, so keys are
                                    // fetched only after both buttons reflect the server's list.
                                    getConnectedAppsKeys(mContext);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }, 1, nameValuePairs);
            servicesReq.execute(servicesApi);
        } else {
            Toast.makeText(getActivity(), R.string.no_internet, Toast.LENGTH_LONG).show();
        }
    }
}
