/*
 * Shows the facilities of one category, or the results of a search query, in a list, and lets the
 * user re-sort, search, or filter them by nearness. Every request goes through RestService with
 * the CATEGORY_FACILITY mode, so all results land in onSuccess. onSuccess rebuilds the adapter and
 * registers geofences for each facility's locations. Location permission is asked for in onCreate,
 * and a grant builds and connects a GoogleApiClient whose onConnected stores the last known
 * coordinates for the nearby request. Tapping an item opens DetailViewActivity with that result as
 * JSON, but only once fine location is granted.
 */
package checkin;

import HttpRequest.CheckInternetConnection;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import application.MyApplication;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;
import com.google.gson.Gson;
import com.evvario.flab.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import model.FacilityByCategoryModel;

import org.json.JSONArray;

import retrofit.GlobalVariables;
import retrofit.MyCallback;
import retrofit.RestCallback;
import retrofit.RestService;

import retrofit2.Call;
import retrofit2.Response;

import rewards.GoogleApiGeofenceHelper;

import utils.BaseActivity;
import utils.PermissionUtil;
import utils.SharedDatabase;

/**
 * This class is resposnible for oginating request for the facility list by category
 */

public class ListForSelectedFacility extends BaseActivity implements View.OnClickListener,
        FacilityClickListener.OnFacilityListItemCLick, RestCallback, SwipeRefreshLayout.OnRefreshListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener, View.OnKeyListener, PermissionUtil.PermissionGrantListener {
    /**
     * Request code handed to PermissionUtil for the location request; onPermissionGranted does not
     * look at the code, so any grant builds the client.
     */
    public static final int REQUEST_LOCATION_PERMISSION = 100;


    public RelativeLayout sortingHeader, searchBackground;
    public EditText searchedFacility;
    public TextView albhaBaticallyFilter;
    public TextView nearByFilter;
    public TextView facilityTypeHeader;
    public ImageView back, filter, search;
    /**
     * Stays 0 until onConnected reads a last known location; onClick treats exactly 0 as "no fix
     * yet" and shows a dialog instead of calling the nearby API.
     */
    public double currentLatitude;
    public double currentLongitude;
    /**
     * Null until onPermissionGranted builds it, which is why onStart, onStop and onPause all check
     * for null first.
     */
    public GoogleApiClient mGoogleApiClient;
    /**
     * Overwritten on every detail-screen open with the whole result list serialised to JSON.
     */
    public JSONArray jsonArray;
    public CheckInternetConnection checkInternetConnection;
    /**
     * Holds whichever dialog either raise method created last; the custom OK button in
     * raiseLocationAlertDialog dismisses whatever this field holds when tapped.
     */
    public AlertDialog alertDialog;
    public RecyclerView rvFacilityList;
    /*
  variable to hold the model object
  */
    public FacilityByCategoryModel facilityByCategoryModel;
    /**
     * Taken from the "category_position" extra and sent as the "category" filter in both the
     * category and the nearby request.
     */
    public String categoryPosition;
    public FacilityCustomListAdapter facilityCustomListAdapter;
    public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Read from the "isSearch" extra; it picks the search request over the category request in
     * onCreate and in onRefresh.
     */
    public boolean searchMode = false;
    /**
     * Toggled by openSearchBar and forced to false by the filter button, so the next search tap
     * always opens the bar.
     */
    public boolean searchBarVisible = false;
    public TextView emptyTextView;
    public PermissionUtil permissionUtil;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.all_facility);
        permissionUtil = new PermissionUtil(this);
        // Server addresses saved in preferences are pushed into MyApplication before any request
        // is built; a stored value is applied only when it is not the empty default.
        String baseUrl = SharedDatabase.getInstance(this).getPreferenceValue("SELECTED_SERVER", "");
        String imgBaseUrl = SharedDatabase.getInstance(this).getPreferenceValue("SELECTED_IMAGE_SERVER", "");
        if (!baseUrl.equals("")) {
            ((MyApplication) getApplicationContext()).setBaseUrl(baseUrl);
        }

        if (!imgBaseUrl.equals("")) {
            ((MyApplication) getApplicationContext()).setImgBaseUrl(imgBaseUrl);
        }

        // Runs before the views are bound; the location client only comes into being later, when
        // PermissionUtil reports a grant through onPermissionGranted.
        checkForPermissions();

        checkInternetConnection = new CheckInternetConnection(getApplicationContext());

        rvFacilityList = findViewById(R.id.all_facility_list);
        sortingHeader = findViewById(R.id.api_header);
        filter = findViewById(R.id.filter);
        filter.setOnClickListener(this);
        search = findViewById(R.id.search);
        search.setOnClickListener(this);
        searchedFacility = findViewById(R.id.faclility_searched);
        // The search field's Enter key is handled in onKey, which sends the typed text as a
        // search.
        searchedFacility.setOnKeyListener(this);
        back = findViewById(R.id.back_arrow);
        searchBackground = findViewById(R.id.search_background);
        /*
      views for two header
      */
        albhaBaticallyFilter = findViewById(R.id.albhabatically_filter);
        nearByFilter = findViewById(R.id.nearby);
        facilityTypeHeader = findViewById(R.id.facility_type_header_title);


        /*
      on clicks for the view present on UI
      */
        albhaBaticallyFilter.setOnClickListener(this);
        nearByFilter.setOnClickListener(this);
        back.setOnClickListener(this);
        /*
      recieving the intent value
      */
        Intent intent = getIntent();
        this.categoryPosition = intent.getStringExtra("category_position");
        searchMode = intent.getBooleanExtra("isSearch", false);

        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.orange, R.color.green, R.color.blue);
        swipeRefreshLayout.setOnRefreshListener(this);

        // The "type" extra must be present, since it is upper-cased for the header without a null
        // check.
        String facility_type = intent.getStringExtra("type");

        emptyTextView = findViewById(R.id.tv_facility_empty);

        /*Setting the header title*/
        facilityTypeHeader.setText(facility_type.toUpperCase());

        if (searchMode) {
            // In search mode the "query" extra must be present; spaces become %20, so "city
            // clinic" is sent as "city%20clinic".
            String search_id = intent.getStringExtra("query").replaceAll(" ", "%20");
            callSearchFacilityApi(search_id);
        } else {
            // Posted to the layout's queue so the spinner is switched on after onCreate returns;
            // onSuccess, onFailure or the offline branch of onRefresh switch it off.
            swipeRefreshLayout.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            swipeRefreshLayout.setRefreshing(true);
                                        }
                                    }
            );
            /*Calling the service request*/
            callFacilityByCategoryAPI();

        }

    }

    /**
     * Category request sorted alphabetically ("alpha" = "1"). When the stored isFacilityUpdated
     * flag is 1, the shared RestService is marked and torn down before use. Caching is switched on
     * here and switched off again in onSuccess and onFailure.
     */
    private void callFacilityByCategoryAPI() {
        if (SharedDatabase.getInstance(this).getPreferenceValue("isFacilityUpdated", 0) == 1) {
            RestService.updateRequired = 1;
            RestService.destructRestService();
        }

        RestService.wantToCacheData = true;
        String authToken = MyApplication.getInstance().getAuthToken();
        HashMap<String, String> filterRequired = new HashMap<>();
        filterRequired.put("category", categoryPosition);
        filterRequired.put("alpha", "1");
        RestService.getInstance(this).getFacilityByCategory(authToken, filterRequired, new MyCallback(ListForSelectedFacility.this, (RestCallback) this, false, GlobalVariables.SERVICE_MODE.CATEGORY_FACILITY));
    }

    /**
     * Same endpoint as the category request but filtered by the already-encoded search text
     * instead of the category; it does not touch the caching flag.
     */
    private void callSearchFacilityApi(String search) {
        String authToken = MyApplication.getInstance().getAuthToken();
        HashMap<String, String> filterRequired = new HashMap<>();
        filterRequired.put("search", search);
        filterRequired.put("alpha", "1");
        RestService.getInstance(this).getFacilityByCategory(authToken, filterRequired, new MyCallback(ListForSelectedFacility.this, (RestCallback) this, true, GlobalVariables.SERVICE_MODE.CATEGORY_FACILITY));
    }

    /**
     * Asks for fine and coarse location together with a rationale text; the outcome arrives
     * through the PermissionGrantListener callbacks below.
     */
    private void checkForPermissions() {

        ArrayList<String> permission = new ArrayList<>();
        permission.add(android.Manifest.permission.ACCESS_FINE_LOCATION);
        permission.add(android.Manifest.permission.ACCESS_COARSE_LOCATION);
        permissionUtil.checkPermission(permission, getString(R.string.location_permission), REQUEST_LOCATION_PERMISSION);

    }

    /**
     * This method is responsible for checking the google play service availability
     */
    private boolean isGooglePlayServicesAvailable() {
        // Any status other than SUCCESS, including an outdated or disabled Play services install,
        // is reported as unavailable.
        int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
        if (status != ConnectionResult.SUCCESS) {
            Log.e("TAG", "Google Play services is unavailable.");
            return false;
        }
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();


        // Reconnects only a client that already exists; before the first grant it is null and
        // onPermissionGranted does the connecting instead.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Disconnects only while connected or connecting, so a stop without a prior connect is a
        // no-op.
        if (mGoogleApiClient != null && (mGoogleApiClient.isConnected() || mGoogleApiClient.isConnecting())) {
            mGoogleApiClient.disconnect();
        }
    }

    /**
     * This method is responsible for calling apis for  searching the facilities hospital
     * doctor based on the nearby location using fused location provider
     *
     * @param view the view that is clicked
     */
    @Override
    public void onClick(@NonNull View view) {
        // The nearby and filter buttons run the same checks in the same order: internet first,
        // then both location providers, then a stored latitude, and only then the nearby request.
        switch (view.getId()) {
            case R.id.albhabatically_filter:
                if (checkInternetConnection.isConnectingToInternet()) {
                    callAlphabaticallyFilteredApi();
                } else {
                    Toast.makeText(getApplicationContext(), R.string.no_internet, Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.nearby:
                if (checkInternetConnection.isConnectingToInternet()) {
                    if (isGpsEnabled()) {
                        // A latitude of exactly 0 is read as "no location received yet", because
                        // onConnected is the only place that sets it.
                        if (currentLatitude == 0) {
                            raiseLocationAlertDialog(getApplicationContext(), getString(R.string.location_not_found));
                        } else {
                            callNearByFilteredApi();
                        }
                    } else {
                        raiseAlertDialog(ListForSelectedFacility.this);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), R.string.no_internet, Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.filter:
                // Opening the filter hides the search bar and resets searchBarVisible, so the next
                // tap on search opens it again.
                searchBackground.setVisibility(View.GONE);
                searchedFacility.setVisibility(View.GONE);
                searchBarVisible = false;
                if (checkInternetConnection.isConnectingToInternet()) {
                    if (isGpsEnabled()) {
                        if (currentLatitude == 0) {
                            raiseLocationAlertDialog(getApplicationContext(), getString(R.string.location_not_found));
                        } else {
                            callNearByFilteredApi();
                        }
                    } else {
                        raiseAlertDialog(ListForSelectedFacility.this);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), R.string.no_internet, Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.back_arrow:
                /*
          closing the current screen and setting back to home
          */
                finish();
                break;

            // The search icon only shows or hides the search bar; the request itself is sent from
            // onKey.
            case R.id.search:
                openSearchBar();
                break;

            default:
                break;
        }
    }

    /**
     * This method is responisble for sorting the the list alphabatically
     */
    public void callAlphabaticallyFilteredApi() {
        // Re-sorting is just a fresh category request, which already asks for alphabetical order.
        callFacilityByCategoryAPI();
    }


    /**
     * This method is responsible for calling the api based on the nearby location
     */
    public void callNearByFilteredApi() {
        // Map values mix types (a string flag, doubles and the category string), hence Object
        // values; for example, lat 12.97 and lng 77.59 go in as doubles next to "nearby" = "true".
        HashMap<String, Object> filterRequired = new HashMap<>();
        filterRequired.put("nearby", "true");
        filterRequired.put("lat", currentLatitude);
        filterRequired.put("lng", currentLongitude);
        filterRequired.put("category", categoryPosition);

        String authToken = MyApplication.getInstance().getAuthToken();
        RestService.getInstance(this).getFacilityNearBy(authToken, filterRequired, new MyCallback(ListForSelectedFacility.this, (RestCallback) this, true, GlobalVariables.SERVICE_MODE.CATEGORY_FACILITY));

    }

    /**
     * On connected method is callled when the request to the google api client receives a callback
     * if google api is connects and locartion is available the we will get location other wise not
     *
     * @param bundle
     */
    @Override
    public void onConnected(Bundle bundle) {
        // Only the last known location is read, once per connection; onLocationChanged is empty,
        // so the coordinates change only when the client connects again, such as after onStart.
        Location mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

        if (mLastLocation != null) {

            currentLatitude = mLastLocation.getLatitude();
            currentLongitude = mLastLocation.getLongitude();
        }

    }


    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * This method is responisbe for navigating the user to specified location
     *
     * @param position the position of the item that was clicked
     */
    @Override
    public void passPosition(int position) {
        // The adapter position is used directly as an index into the current result list.
        openDetailScreen(position);
    }

    /**
     * on request permission result mthods is involved after requesting for permissions
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // PermissionUtil reads the results and calls back onPermissionGranted,
        // onPartialPermissionGranted, onPermissionDenied or onNeverAskAgain.
        permissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onFailure(Call call, Throwable t, GlobalVariables.SERVICE_MODE service_mode) {
        // On failure the spinner stops, caching is switched off and RestService is torn down; the
        // list on screen keeps its previous contents.
        swipeRefreshLayout.setRefreshing(false);
        RestService.wantToCacheData = false;
        RestService.destructRestService();
    }

    @Override
    public void onSuccess(@NonNull Response response, @NonNull GlobalVariables.SERVICE_MODE service_mode) {
        // The category, search and nearby requests all use CATEGORY_FACILITY, so each of their
        // results is handled by this one case.
        switch (service_mode) {
            case CATEGORY_FACILITY:
                swipeRefreshLayout.setRefreshing(false);
                facilityByCategoryModel = (FacilityByCategoryModel) response.body();
                // An empty result hides the list and shows the empty text; a non-empty one does
                // the reverse, so a later search can bring the list back.
                if(facilityByCategoryModel.getResults().size() < 1){
                    emptyTextView.setVisibility(View.VISIBLE);
                    rvFacilityList.setVisibility(View.GONE);
                }
                else{
                    emptyTextView.setVisibility(View.GONE);
                    rvFacilityList.setVisibility(View.VISIBLE);
                }
                // A new layout manager and adapter are set on each response, replacing the earlier
                // list instead of merging with it.
                rvFacilityList.setLayoutManager(new LinearLayoutManager(this));
                facilityCustomListAdapter = new FacilityCustomListAdapter(this, facilityByCategoryModel);
                rvFacilityList.setAdapter(facilityCustomListAdapter);
                facilityCustomListAdapter.notifyDataSetChanged();
                // Geofences are registered again on every successful response, including searches
                // and nearby results.
                addFacilityGeofences();
                // After a response is shown, caching is switched off and the shared service is
                // torn down, mirroring the setup in callFacilityByCategoryAPI.
                RestService.wantToCacheData = false;
                RestService.destructRestService();

                //making updated to false
                RestService.updateRequired = 0;
                SharedDatabase.getInstance(this).setPreferenceValue("isFacilityUpdated",RestService.updateRequired);
                break;

                default:
        }
    }

    /**
     * Hands each facility's places to the location host as fences, with a PendingIntent to
     * FacilityGeofenceTransitionsIntentService that carries the facility's notice.
     */
    private void addFacilityGeofences() {
        // Fence ids join facility and location keys, so facility 7 with location 3 becomes "7_3";
        // latitude and longitude arrive as strings and a non-numeric value throws
        // NumberFormatException. The facility key is also the PendingIntent request code, so
        // facilities get separate intents, and FLAG_UPDATE_CURRENT refreshes the extras when the
        // same facility comes back.
        for (FacilityByCategoryModel.Result facility : facilityByCategoryModel.getResults()) {
            List<Geofence> geofenceList = new ArrayList<>();
            for (model.Location location : facility.getLocationSet()) {
                geofenceList.add(GoogleApiGeofenceHelper.buildGeofence(facility.getPk() + "_" + location.getPk(),
                        Double.parseDouble(location.getLat()), Double.parseDouble(location.getLng())));
            }
            Intent intent = new Intent(this, FacilityGeofenceTransitionsIntentService.class);
            intent.putExtra("facilityName", facility.getName());
            intent.putExtra("facilityDesc", facility.getDescription());
            intent.putExtra("facilityDisplayImgUrl", facility.getImgDetailUrl());
            PendingIntent pendingIntent = PendingIntent.getService(this, facility.getPk(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
            GoogleApiGeofenceHelper.addGeofences(this, geofenceList, pendingIntent);
        }
    }

    /**
     * For opening the detail screen
     * @param position
     */
    private void openDetailScreen(int position) {
        // Without fine location the tap only re-asks for permission and nothing opens; the user
        // has to tap again after granting.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            checkForPermissions();
            return;
        }
        Intent intent = new Intent(this, DetailViewActivity.class);
        try {
            // The results are serialised with Gson and the item at the tapped position is sent as
            // the "result_json" string; any failure, such as a position past the end, is only
            // printed and the screen still opens without that extra.
            String resultArrayJson = new Gson().toJson(facilityByCategoryModel.getResults());
            jsonArray = new JSONArray(resultArrayJson);
            jsonArray.getJSONObject(position).toString();
            intent.putExtra("result_json", String.valueOf(jsonArray.getJSONObject(position)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        intent.putExtra("address", "");
        startActivity(intent);
    }


    /**
     * Stops the location updates while the screen is paused
     */
    @Override
    public void onPause() {
        // Removes location updates only while the client is connected; a client that is null or
        // disconnected is left alone.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected())
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient,
                    this);
        super.onPause();

    }


    private boolean isGpsEnabled() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Both the GPS and the network provider must be on; GPS alone returns false and leads to
        // the settings dialog.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }


    /**
     * Method to raise an alert dialog asking to switch on the location
     */
    public void raiseAlertDialog(Context context) {
        // Cancel just closes the dialog; the positive button opens the system location settings
        // screen.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.title_location_alert);
        builder.setMessage(R.string.switch_on_location);
        // On click of cancel button
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(@NonNull DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // On click of ok button
        builder.setPositiveButton(R.string.go_to_settings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent callGPSSettingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(callGPSSettingsIntent);
            }
        });
        alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * This method is used to raise location present dialog
     */
    public void raiseLocationAlertDialog(@NonNull Context context, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Builds the dialog from a custom layout inflated through the given context, hides its
        // points line, and closes it via the alertDialog field.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.alertdialog, null);
        TextView textView = view.findViewById(R.id.message);
        textView.setText(message);
        textView.setTextSize(18);
        TextView points = view.findViewById(R.id.points);
        points.setVisibility(View.GONE);
        TextView ok = view.findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        builder.setView(view);
        alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * This metod is invoked to refresh the screen
     */
    @Override
    public void onRefresh() {
        // Uses the application-wide connectivity check rather than checkInternetConnection; when
        // offline the spinner must be stopped here, because no callback will arrive.
        if (MyApplication.isInternetConnected()) {
            if (searchMode) {
                // Refresh in search mode repeats the query from the launching intent, not the text
                // typed into the search bar since then.
                callSearchFacilityApi(getIntent().getStringExtra("query").replaceAll(" ", "%20"));
            } else {
                callFacilityByCategoryAPI();
            }
        } else {
            Toast.makeText(this, R.string.no_internet, Toast.LENGTH_SHORT).show();
            swipeRefreshLayout.setRefreshing(false);
        }

    }

    private void openSearchBar() {


        if (checkInternetConnection.isConnectingToInternet()) {

            // Each tap flips the bar between shown and hidden; when offline it stays as it is and
            // only a toast appears.
            if(!searchBarVisible) {
                searchBackground.setVisibility(View.VISIBLE);
                searchedFacility.setVisibility(View.VISIBLE);
                searchBarVisible = true;
            }
            else {
                searchBackground.setVisibility(View.GONE);
                searchedFacility.setVisibility(View.GONE);
                searchBarVisible = false;
            }
        } else {
            Toast.makeText(this, R.string.no_internet, Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public boolean onKey(View v, int keyCode, @NonNull KeyEvent event) {
        // Only the key-down of Enter sends a search; returning false lets the EditText handle the
        // key as well.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            if (checkInternetConnection.isConnectingToInternet()) {
                // Typed text is encoded the same way as the intent query, so "eye care" is sent as
                // "eye%20care".
                String search = searchedFacility.getText().toString().replaceAll(" ","%20");
                callSearchFacilityApi(search);
            } else {
                Toast.makeText(this, R.string.no_internet, Toast.LENGTH_LONG).show();
            }
        }
        return false;
    }

    @Override
    public void onPartialPermissionGranted(int requestCode, ArrayList<String> grantedPermissions) {
        //ignore
    }

    @Override
    public void onPermissionDenied(int requestCode) {
        //ignore
    }

    @Override
    public void onNeverAskAgain(int requestCode) {
        // Once the system will no longer prompt, the rationale dialog's button sends the user to
        // this app's settings screen.
        PermissionUtil.showRationaleMessage(this, getString(R.string.location_permission), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PermissionUtil.openAppSettingScreen(ListForSelectedFacility.this);
            }
        });
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        synchronized (this) {
            // The client is built only when Play services are available; otherwise it stays null
            // and the connect below is skipped.
            if (!isGooglePlayServicesAvailable()) {
                Log.e("TAG", "Google Play services unavailable.");
            } else {
                mGoogleApiClient = new GoogleApiClient.Builder(this)
                        .addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(this)
                        .addApi(LocationServices.API)
                        .build();
            }

        }

        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }

    }
}
