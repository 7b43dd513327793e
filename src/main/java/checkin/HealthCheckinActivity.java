/*
 * Shows a fragment with a facilities/events tab bar, a search box that can be shown or hidden, and
 * a pull-to-refresh list of facility categories for check-in. When the view is created, and on
 * each refresh, it first calls the update-facilities service. That call's success or failure
 * callback then requests categories, and the categories reply fills the RecyclerView through a
 * CheckInCustomListAdapter. The facilities reply body, as a string, is compared with the value
 * saved under last_updated_date_facilities and saved when it differs. The static flags
 * updateRequired and wantToCacheData on RestService are set before these calls and reset after the
 * categories reply.
 */
package checkin;

import HttpRequest.CheckInternetConnection;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import application.MyApplication;

import com.evvario.flab.R;

import dashboard.MainActivity;

import fragment.LocalNavigationDrawerFragment;

import model.FacilityCategoryModel;

import retrofit.GlobalVariables;
import retrofit.MyCallback;
import retrofit.RestCallback;
import retrofit.RestService;

import retrofit2.Call;
import retrofit2.Response;

import utilities.AppUtility;
import utilities.CenteredTitleToolbar;

import utils.SharedDatabase;

/**
 * The host must implement LocalNavigationDrawerCallbacks and be a MainActivity, because onAttach
 * and onCreateView cast it to those types.
 */
public class HealthCheckinActivity extends Fragment implements View.OnClickListener, View.OnKeyListener, RestCallback, SwipeRefreshLayout.OnRefreshListener {
    public static final String TAG = HealthCheckinActivity.class.getSimpleName();

    public Context mContext;
    public SharedPreferences sharedPreferencesDB;
    public ImageView search;
    public EditText searchedFacility;
    public RelativeLayout searchBackground;
    public RecyclerView check_in_list;
    public LinearLayout panel, facility_tab, event_tab;
    /**
     * Tracks what openSearchBar last did; starting false means the first toggle shows the search
     * views.
     */
    public boolean searchBarVisible = false;
    public LocalNavigationDrawerFragment.LocalNavigationDrawerCallbacks navigationCallback;
    public CheckInternetConnection checkInternetConnection;
    /**
     * Static, so it outlives this instance; isFacilityUpdateRequired writes it and
     * saveLastUpdateKeyForFacilities reads it, so that order must hold.
     */
    public static String lastUpdatedDateFacilities = null;
    public TextView tvFacility, tvEvent;
    public FacilityCategoryModel facilityCategoryModel;
    public SwipeRefreshLayout swipeRefreshLayout;
    public boolean checkinEnabled = true;

    /**
     * Returns true or false which determines whether to update facilities or not.
     *
     * @param response Response.
     * @return true or false.
     */
    private boolean isFacilityUpdateRequired(Response response) {
        // Caches the body string before any branch, so the later save has a value even on the
        // first run, when nothing is stored yet.
        lastUpdatedDateFacilities = response.body().toString();

        // With no saved value the update counts as required, and the flag 1 is also persisted
        // under isFacilityUpdated.
        if (!sharedPreferencesDB.contains("last_updated_date_facilities")) {
            RestService.updateRequired = 1;
            SharedDatabase.getInstance(mContext).setPreferenceValue("isFacilityUpdated", RestService.updateRequired);
            return true;
        }

        // Case-insensitive match with the saved value: returns false and sets updateRequired to 0,
        // but does not write isFacilityUpdated, so that preference keeps its earlier value.
        if (response.body().toString().equalsIgnoreCase(sharedPreferencesDB.getString("last_updated_date_facilities", null))) {
            RestService.updateRequired = 0;
            return false;
        }

        RestService.updateRequired = 1;
        SharedDatabase.getInstance(mContext).setPreferenceValue("isFacilityUpdated", RestService.updateRequired);

        return true;
    }

    /**
     * Returns an instance of the class.
     *
     * @return HealthCheckinActivity object.
     */
    public static HealthCheckinActivity newInstance() {
        return new HealthCheckinActivity();
    }

    /**
     * opens the Event screen.
     */
    private void openEventScreen() {
        // Navigation goes through the host callback stored in onAttach; onCreateView passes this
        // same index when check-in is disabled.
        navigationCallback.onNavigationDrawerItemSelected(12, -1, "");
    }

    /**
     * opens the Facilities view.
     */
    private void openFacilitiesView() {
        navigationCallback.onNavigationDrawerItemSelected(2, -1, "");
    }

    /**
     * Toggles the search bar.
     */
    private void openSearchBar() {
        // Offline, neither the views nor searchBarVisible change; only a toast is shown.
        if (checkInternetConnection.isConnectingToInternet()) {
            if (!searchBarVisible) {
                searchBackground.setVisibility(View.VISIBLE);
                searchedFacility.setVisibility(View.VISIBLE);
                searchBarVisible = true;
            } else {
                searchBackground.setVisibility(View.GONE);
                searchedFacility.setVisibility(View.GONE);
                searchBarVisible = false;
            }
        } else {
            Toast.makeText(getActivity(), R.string.no_internet, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Saves lastUpdatedDate for facilities in SharedPreferences.
     */
    private void saveLastUpdateKeyForFacilities() {
        // apply writes in the background; lastUpdatedDateFacilities must already hold the new body
        // from isFacilityUpdateRequired.
        SharedPreferences.Editor editor = sharedPreferencesDB.edit();
        editor.putString("last_updated_date_facilities", lastUpdatedDateFacilities);
        editor.apply();
    }

    /**
     * Calls UPDATE_FACILITIES API.
     */
    private void updateFacilitiesAPI() {
        // The callback carries this fragment and the UPDATE_FACILITIES mode, which onSuccess and
        // onFailure switch on to pick the next step.
        RestService.destructRestService();
        String authToken = MyApplication.getInstance().getAuthToken();
        RestService.getInstance(mContext).updateFacilities(authToken, new MyCallback<>
                (mContext, this, false, GlobalVariables.SERVICE_MODE.UPDATE_FACILITIES));
    }

    /**
     * Calls CATEGORIES API.
     */
    public void callCategoriesAPI() {
        RestService.destructRestService();
        // Set true only for the categories request; both the success and failure branches for
        // CATEGORIES set it back to false.
        RestService.wantToCacheData = true;
        String authToken = MyApplication.getInstance().getAuthToken();
        RestService.getInstance(mContext).getCategories(authToken, new MyCallback<>
                (mContext, this, false, GlobalVariables.SERVICE_MODE.CATEGORIES));
    }

    /**
     * calls the search API.
     */
    public void callSearchApi() {
        Intent intent = new Intent(getActivity(), ListForSelectedFacility.class);

        // The trimmed text is sent even when it is empty; type and category_position are sent as
        // empty strings alongside isSearch true.
        String query = searchedFacility.getText().toString();
        intent.putExtra("isSearch", true);
        intent.putExtra("query", query.trim());
        intent.putExtra("type", "");
        intent.putExtra("category_position", "");
        startActivity(intent);
    }

    @Override
    public void onAttach(Context mContext) {
        super.onAttach(mContext);

        this.mContext = mContext;
        // Throws ClassCastException if the host context does not implement the drawer callbacks.
        navigationCallback = (LocalNavigationDrawerFragment.LocalNavigationDrawerCallbacks) mContext;
    }

    @Override
    public void onClick(@NonNull View v) {
        // Clicks from views with other ids fall through with no effect.
        switch (v.getId()) {
            case R.id.panel:
                MainActivity.drawerLayout.openDrawer(Gravity.START);

                break;
            case R.id.event_tab:
                // Marks the event tab as selected and greys the facility label before handing
                // navigation to the host.
                event_tab.setBackground(mContext.getResources().getDrawable
                        (R.drawable.white_border));

                facility_tab.setBackground(null);
                tvEvent.setTextColor(Color.parseColor("#232323"));
                tvFacility.setTextColor(Color.parseColor("#a0a0a0"));
                openEventScreen();
                break;
            case R.id.facility_tab:
                // Mirror of the event case: the border and the two text colors are swapped.
                facility_tab.setBackground(mContext.getResources().getDrawable(R.drawable.white_border));
                event_tab.setBackground(null);

                tvFacility.setTextColor(Color.parseColor("#232323"));
                tvEvent.setTextColor(Color.parseColor("#a0a0a0"));
                openFacilitiesView();
                break;
            case R.id.search:
                openSearchBar();

                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears items left by other screens so that only facility_menu shows.
        menu.clear();
        inflater.inflate(R.menu.facility_menu, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.checkin_fragment, container, false);

        // Casts the host to MainActivity to reach its toolbar.
        CenteredTitleToolbar toolbar = ((MainActivity) getActivity()).getToolbar();
        toolbar.setTitle(mContext.getString(R.string.title_facilities).toUpperCase());
        AppUtility.formatToolbar(toolbar, mContext, 4, 0x75, R.style.ToolbarTheme, R.drawable.menu_icon);

        checkInternetConnection = new CheckInternetConnection(getActivity());
        // Mode 0 is private; the stored last-updated key lives in this LocalDB file.
        sharedPreferencesDB = MyApplication.getInstance().getSharedPreferences("LocalDB", 0);
        searchedFacility = view.findViewById(R.id.faclility_searched);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.orange, R.color.green, R.color.blue);
        swipeRefreshLayout.setOnRefreshListener(this);

        // Defaults to true when the preference was never written.
        checkinEnabled = SharedDatabase.getInstance(mContext).getPreferenceValue("facility_checkin_enabled", true);

        if (!checkinEnabled) {
            // Asks the host to navigate away, but this method still finishes building the view and
            // starts the facilities request.
            navigationCallback.onNavigationDrawerItemSelected(12, -1, "");
        }
        searchBackground = view.findViewById(R.id.search_background);

        // Replaces the toolbar's navigation click listener while this fragment is shown.
        MainActivity.mToolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MainActivity.mDuoDrawerLayout.openDrawer(Gravity.START);
            }
        });

        event_tab = view.findViewById(R.id.event_tab);
        facility_tab = view.findViewById(R.id.facility_tab);
        // Facilities starts as the selected tab, matching the colors set just below.
        facility_tab.setBackground(mContext.getResources().getDrawable(R.drawable.white_border));
        tvFacility = view.findViewById(R.id.tv_facility);
        tvEvent = view.findViewById(R.id.tv_event);
        tvFacility.setTextColor(Color.parseColor("#232323"));
        tvEvent.setTextColor(Color.parseColor("#a0a0a0"));
        panel = view.findViewById(R.id.panel);
        search = view.findViewById(R.id.search);
        check_in_list = view.findViewById(R.id.check_in_list);

        searchedFacility.setOnKeyListener(this);
        search.setOnClickListener(this);
        panel.setOnClickListener(this);
        facility_tab.setOnClickListener(this);
        event_tab.setOnClickListener(this);

        // Update facilities list and then fetch categories.
        updateFacilitiesAPI();

        return view;
    }

    @Override
    public void onFailure(Call call, Throwable t, GlobalVariables.SERVICE_MODE serviceMode) {
        switch (serviceMode) {
            case UPDATE_FACILITIES:
                // Stops the spinner at once, even though the categories request started next may
                // still be loading.
                swipeRefreshLayout.setRefreshing(false);
                // Still fetch categories when the update check fails.
                callCategoriesAPI();
                break;

            case CATEGORIES:
                swipeRefreshLayout.setRefreshing(false);
                // Resets the cache flag set in callCategoriesAPI, so the list is left unchanged
                // after a failed categories call.
                RestService.wantToCacheData = false;
                break;
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, @NonNull KeyEvent event) {
        // Reacts only to ENTER key-down, so one press starts one search; other keys pass through.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            if (checkInternetConnection.isConnectingToInternet()) {
                callSearchApi();
            } else {
                Toast.makeText(getActivity(), R.string.no_internet, Toast.LENGTH_LONG).show();
            }
        }

        // Returning false leaves the key event to the EditText's default handling.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menuItemSearch) {
            // The menu search item toggles the same search views as the search icon does.
            openSearchBar();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRefresh() {
        // Offline, no request is made, so no callback would stop the spinner; it is stopped here.
        if (MyApplication.isInternetConnected()) {
            updateFacilitiesAPI();
        } else {
            Toast.makeText(mContext, R.string.no_internet, Toast.LENGTH_SHORT).show();
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onSuccess(@NonNull Response response, @NonNull GlobalVariables.SERVICE_MODE serviceMode) {
        switch (serviceMode) {
            case UPDATE_FACILITIES:
                // Check whether last updated is different from previous one or not.
                if (isFacilityUpdateRequired(response)) {
                    // Saves the new key before requesting categories, so the next refresh compares
                    // against this body.
                    saveLastUpdateKeyForFacilities();
                    callCategoriesAPI();
                } else {
                    // No facilities update needed; fetch categories.
                    RestService.updateRequired = 0;
                    // Categories are requested in both branches; only updateRequired and the saved
                    // key differ.
                    callCategoriesAPI();
                }
                break;

            case CATEGORIES:
                // Casts the body to FacilityCategoryModel; a body of another type throws
                // ClassCastException here.
                facilityCategoryModel = (FacilityCategoryModel) response.body();
                check_in_list.setLayoutManager(new LinearLayoutManager(mContext));

                // Each reply builds a new adapter from getResults(), replacing the list shown
                // before.
                RecyclerView.Adapter<CheckInCustomListAdapter.ViewHolder> adapter = new CheckInCustomListAdapter(mContext, facilityCategoryModel.getResults());
                check_in_list.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                // Ends a pull-to-refresh started in onRefresh, or the spinner from the initial
                // load.
                swipeRefreshLayout.setRefreshing(false);
                RestService.wantToCacheData = false;
                // Resets the RestService instance after the chain finishes; the next chain does so
                // again before each call.
                RestService.destructRestService();
                break;
        }
    }
}
