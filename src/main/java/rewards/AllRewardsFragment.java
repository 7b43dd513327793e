/*
 * Shows the parent fragment's rewards list. updateUI parses the parent's stored rewards JSON, and
 * setRedeemableRewardsList splits the results into featured and non-featured groups, each sorted
 * by name. It also fills the list, counts redeemable rewards and registers one geofence per
 * location of each redeemable reward. The horizontal upcoming strip is filled from the parent's
 * upcoming list. The search bar filters the same ordered list by name and swaps in a new adapter
 * on each keystroke. The fragment relies on its parent being a RewardsFragment and on its host
 * context implementing the drawer callbacks, which pull-to-refresh uses to rebuild the screen.
 */
package rewards;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import application.MyApplication;

import com.google.android.gms.location.Geofence;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.evvario.flab.R;

import constants.Constants;

import fragment.LocalNavigationDrawerFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import model.GeofenceRewardsModel;
import model.LocationModel;
import model.RewardsModel;

import utilities.ImageUtility;

public class AllRewardsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Set in onAttach, which the fragment lifecycle runs before onCreateView, so initViews and
     * every later call can use it.
     */
    public Context hostContext;

    public ConstraintLayout clUpcomingRewards;
    public TextView availableRewardz;
    public RecyclerView rvMyRewards, rvUpcomingRewards;
    public TextView noDataFound;

    public SearchView searchView;
    public SearchView.OnQueryTextListener queryTextListener;
    public RelativeLayout searchBackground;

    /**
     * Read by getRedeemableRewardsCount; it stays 0 until a load with results runs.
     */
    public int redeemableRewardsCount = 0;
    /**
     * Rebuilt on each load. Together they hold every result once, since each reward goes into
     * exactly one group by its featured flag.
     */
    public List<RewardsModel.Result> featuredRewardsList, nonFeaturedRewardsList;
    public SwipeRefreshLayout swipeRefreshLayout;
    public LocalNavigationDrawerFragment.LocalNavigationDrawerCallbacks navigationCallback;

    /**
     * Looks up the SearchView's inner text field by its framework identifier name and gives it an
     * editor-action listener. On the keyboard's search action the soft keyboard is hidden. The
     * listener returns true for every action, so each one is reported as handled.
     */
    private void fetchEditTextFromSearchView() {
        int searchPlateId = searchView.getResources().getIdentifier("android:id/search_src_text", null, null);
        EditText searchPlate = searchView.findViewById(searchPlateId);
        searchPlate.setOnEditorActionListener((textView, actionId, keyEvent) -> {

            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                InputMethodManager imm = (InputMethodManager) hostContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
            }

            return true;
        });
    }

    /**
     * Binds views and then loads data. searchView is bound before the text field lookup, and
     * noDataFound before updateUI, which sets its visibility. The list's layout manager is set
     * before updateUI attaches an adapter.
     */
    private void initViews(@NonNull View view) {

        searchBackground = view.findViewById(R.id.search_background_my);
        searchView = view.findViewById(R.id.search);

        availableRewardz = view.findViewById(R.id.available_rewardz);
        rvMyRewards = view.findViewById(R.id.rvMyRewards);
        rvUpcomingRewards = view.findViewById(R.id.rv_upcoming_rewards);
        clUpcomingRewards = view.findViewById(R.id.cl_upcoming_rewards);


        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.orange, R.color.green, R.color.blue);

        swipeRefreshLayout.setOnRefreshListener(this);

        rvMyRewards.setLayoutManager(new LinearLayoutManager(hostContext, LinearLayoutManager.VERTICAL, false));
        fetchEditTextFromSearchView();
        noDataFound = view.findViewById(R.id.nodatafound);
        updateUI();

    }

    /**
     * Creates the fragment with no arguments bundle; all data comes from the parent fragment when
     * the view is created.
     */
    @NonNull
    public static AllRewardsFragment newInstance() {
        AllRewardsFragment fragment = new AllRewardsFragment();
        return fragment;
    }

    /**
     * Builds the query listener but does not attach it; updateUI attaches it after the list is
     * loaded. Each text change keeps the rewards whose name contains the query, ignoring case, in
     * the given order.
     */
    private void searchRewardsListener(@NonNull final List<RewardsModel.Result> rewards) {

        queryTextListener = new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                String userInput = newText.toLowerCase();
                List<RewardsModel.Result> newList = new ArrayList<>();

                // With the query "Cof", lowercased to "cof", a reward named "Free Coffee" stays
                // and "Tea" is dropped. An empty query keeps every reward, because any string
                // contains the empty string.
                for (int count = 0; count < rewards.size(); count++) {
                    RewardsModel.Result currentObject = rewards.get(count);
                    String rewardsTitle = currentObject.getName().toLowerCase();
                    if (rewardsTitle.contains(userInput))
                        newList.add(rewards.get(count));
                }

                // A new layout manager and adapter are set on every keystroke, replacing the full
                // list's adapter. Clearing the query brings back the full ordered list.
                rvMyRewards.setLayoutManager(new LinearLayoutManager(hostContext));
                AllRewardsListAdapter adapter;

                adapter = new AllRewardsListAdapter(hostContext, newList);
                rvMyRewards.setAdapter(adapter);
                adapter.notifyDataSetChanged();

                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Clearing focus closes the keyboard. Returning false lets the SearchView apply
                // its default submit handling.
                searchView.clearFocus();
                return false;
            }
        };


    }

    /**
     * Makes one pass over the results, then registers geofences, sets the count text, sorts both
     * groups and shows featured rewards before non-featured ones. A non-redeemable reward is still
     * listed, but it gets no map entry and no geofence.
     */
    private void setRedeemableRewardsList(List<RewardsModel.Result> rewardsList) {

        List<RewardsModel.Result> redeemableRewardsList = new ArrayList<>();
        List<GeofenceRewardsModel> geofenceRewardsList = new ArrayList<>();
        List<Geofence> geofenceList = new ArrayList<>();
        featuredRewardsList = new ArrayList<>();
        nonFeaturedRewardsList = new ArrayList<>();
        // The map shows this load's redeemable rewards only.
        RewardsFragment.rewardsLocationList.clear();
        redeemableRewardsCount = 0;

        for (int count = 0; count < rewardsList.size(); count++) {
            if (rewardsList.get(count).getIsRedeemable()) {

                ArrayList<LocationModel.CoordinatesModel> rewardsLocationsList = new ArrayList<>();
                // The description is stripped of HTML and trimmed once per reward, then reused as
                // the push message for each of its locations.
                String rewardPushMessage = Html.fromHtml(rewardsList.get(count).getDescription()).toString().trim();
                for (int secondCount = 0; secondCount < rewardsList.get(count).getLocations().size(); secondCount++) {
                    // Coordinates arrive as strings; a value that is not a number makes
                    // parseDouble throw and stops the load.
                    double latitude = Double.parseDouble(rewardsList.get(count).getLocations().get(secondCount).getLat());
                    double longitude = Double.parseDouble(rewardsList.get(count).getLocations().get(secondCount).getLng());
                    LocationModel.CoordinatesModel coordinatesModel = new LocationModel().new CoordinatesModel(latitude, longitude);
                    rewardsLocationsList.add(coordinatesModel);

                    // The request ID joins the reward and location keys, so reward 12 at location
                    // 3 gives "12_3". GeofenceReceiver matches a triggering fence back to its
                    // reward by this exact ID, so the model list and the fence list must share
                    // these IDs.
                    String geofenceRequestID = rewardsList.get(count).getPk() + "_" + rewardsList.get(count).getLocations().get(secondCount).getPk();
                    geofenceRewardsList.add(new GeofenceRewardsModel(geofenceRequestID, rewardsList.get(count).getName(),
                            rewardPushMessage, rewardsList.get(count).getPk()));
                    geofenceList.add(GoogleApiGeofenceHelper.buildGeofence(geofenceRequestID, latitude, longitude));
                }
                // A redeemable reward with no locations still adds a map entry with an empty
                // coordinate list and still counts.
                int locationPk = rewardsList.get(count).getPk();
                String locationName = rewardsList.get(count).getName();
                LocationModel locationModel = new LocationModel(locationPk, locationName, rewardsLocationsList);

                RewardsFragment.rewardsLocationList.add(locationModel);

                // This field is reset at the start of each call, so it counts this load only.
                redeemableRewardsCount++;
            }
            // The featured flag is checked for every reward, redeemable or not.
            if (rewardsList.get(count).getIsFeatured()) {
                featuredRewardsList.add(rewardsList.get(count));
            } else {
                nonFeaturedRewardsList.add(rewardsList.get(count));
            }
        }

        // Called once with all fences of this load. The stored reward list is written even when
        // there are no fences, while the helper skips an empty fence list.
        addRewardsGeofences(geofenceRewardsList, geofenceList);

        String available_rewardz = String.format(getString(R.string.you_have_earned_reward_to_redeem), String.valueOf(redeemableRewardsCount));
        availableRewardz.setText(available_rewardz);

        sortFeaturedRewards();
        sortNonFeaturedRewards();
        ArrayList<RewardsModel.Result> finalList = new ArrayList<>();
        finalList.addAll(featuredRewardsList);
        finalList.addAll(nonFeaturedRewardsList);

        AllRewardsListAdapter adapter = new AllRewardsListAdapter(hostContext, finalList);
        rvMyRewards.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // Search filters this combined list, so its results keep the featured-first, name-sorted
        // order.
        searchRewardsListener(finalList);
    }

    /**
     * Stores the fences for GeofenceReceiver, which looks up each triggering fence's reward there,
     * and hands them to the location host with a PendingIntent to that receiver.
     */
    private void addRewardsGeofences(List<GeofenceRewardsModel> geofenceRewardsList, List<Geofence> geofenceList) {
        // Serialises the whole model list with Gson under one key, replacing the previous load's
        // list.
        hostContext.getSharedPreferences(Constants.GEOFENCE_REWARDS, Context.MODE_PRIVATE).edit()
                .putString(Constants.KEY_GEOFENCE_REWARDS, new Gson().toJson(geofenceRewardsList)).apply();
        // Request code 0 with FLAG_UPDATE_CURRENT makes each load reuse the same broadcast
        // PendingIntent instead of creating a new one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(hostContext, 0,
                new Intent(hostContext, GeofenceReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
        GoogleApiGeofenceHelper.addGeofences(hostContext, geofenceList, pendingIntent);
    }

    /**
     * Hides the upcoming strip and clears the list's margins when the parent is missing or has no
     * upcoming rewards. Otherwise it shows the strip as a horizontal list with dividers.
     */
    private void setUpComingRewards() {
        RewardsFragment rewardsFragment = (RewardsFragment) getParentFragment();

        if (rewardsFragment == null || rewardsFragment.getUpcomingRewardsJsonResponse() == null ||
                rewardsFragment.getUpcomingRewardsJsonResponse().size() == 0) {
            setMarginToRecyclerView(0, 0, 0, 0);
            clUpcomingRewards.setVisibility(View.GONE);
            return;
        }
        clUpcomingRewards.setVisibility(View.VISIBLE);
        rvUpcomingRewards.setLayoutManager(new LinearLayoutManager(hostContext, LinearLayoutManager.HORIZONTAL, false));
        rvUpcomingRewards.addItemDecoration(new DividerItemDecoration(hostContext, DividerItemDecoration.HORIZONTAL));
        UpcomingRewardAdapter adapter = new UpcomingRewardAdapter(hostContext, rewardsFragment.getUpcomingRewardsJsonResponse());
        rvUpcomingRewards.setAdapter(adapter);
    }

    /**
     * String.compareTo compares character codes, so uppercase names sort first: "Zoo" comes before
     * "apple". The empty-list guard only skips the sort call.
     */
    private void sortFeaturedRewards() {
        if (featuredRewardsList.size() > 0) {
            Collections.sort(featuredRewardsList, new Comparator<RewardsModel.Result>() {
                @Override
                public int compare(RewardsModel.Result o1, RewardsModel.Result o2) {
                    String name1 = o1.getName();
                    String name2 = o2.getName();
                    return name1.compareTo(name2);
                }
            });
        }
    }

    /**
     * Same ordering as the featured group.
     */
    private void sortNonFeaturedRewards() {
        if (nonFeaturedRewardsList.size() > 0) {
            Collections.sort(nonFeaturedRewardsList, new Comparator<RewardsModel.Result>() {
                @Override
                public int compare(RewardsModel.Result o1, RewardsModel.Result o2) {
                    String name1 = o1.getName();
                    String name2 = o2.getName();
                    return name1.compareTo(name2);
                }
            });
        }
    }

    /**
     * The parent rewards fragment supplies the raw JSON; with no parent, nothing is changed. The
     * spinner is turned on and off within this one call.
     */
    private void updateUI() {

        RewardsFragment rewardsFragment = (RewardsFragment) getParentFragment();

        if (rewardsFragment == null) {
            return;
        }

        swipeRefreshLayout.setRefreshing(true);

        String allRewardsJsonResponse = rewardsFragment.getAllRewardsJsonResponse();
        // With no JSON, the list and empty-state views keep their layout defaults, but the
        // upcoming strip is still set up.
        if (allRewardsJsonResponse != null) {
            Gson gson = new GsonBuilder().create();
            RewardsModel rewardsModel = gson.fromJson(allRewardsJsonResponse, RewardsModel.class);
            // With a count of 0 the search listener is left unattached, so typing in the search
            // bar filters nothing.
            if (rewardsModel.getCount() == 0) {
                noDataFound.setVisibility(View.VISIBLE);
                rvMyRewards.setVisibility(View.GONE);
            } else {
                noDataFound.setVisibility(View.GONE);
                rvMyRewards.setVisibility(View.VISIBLE);
                setRedeemableRewardsList(rewardsModel.getResults());
                // Attached here because setRedeemableRewardsList has just built queryTextListener
                // over the new list.
                searchView.setOnQueryTextListener(queryTextListener);
                swipeRefreshLayout.setRefreshing(false);
            }
        }
        setUpComingRewards();
        swipeRefreshLayout.setRefreshing(false);

    }

    public int getRedeemableRewardsCount() {
        return redeemableRewardsCount;
    }

    /**
     * Does nothing unless the search bar is showing. Like showSearchView's close branch, it
     * turns pull-to-refresh back on.
     */
    public void hideSearchView() {
        if (searchBackground != null && searchBackground.getVisibility() == View.VISIBLE) {
            setMarginToRecyclerView(0, 0, 0, 0);
            searchBackground.setVisibility(View.GONE);
            searchView.setFocusable(false);
            searchView.setIconified(true);
            swipeRefreshLayout.setEnabled(true);
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.hostContext = context;
        // The host must implement the drawer callbacks, or this cast throws when the fragment
        // attaches.
        navigationCallback = (LocalNavigationDrawerFragment.LocalNavigationDrawerCallbacks) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_all_rewards, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onRefresh() {
        // A refresh asks the host to reselect drawer item 4, which rebuilds the rewards screen.
        // Offline, it shows a toast and stops the spinner.
        if (MyApplication.isInternetConnected()) {
            navigationCallback.onNavigationDrawerItemSelected(4, 0, "");
        } else {
            Toast.makeText(getActivity(), R.string.no_internet, Toast.LENGTH_SHORT).show();
            swipeRefreshLayout.setRefreshing(false);
        }

    }

    /**
     * Replaces the refresh layout's params with new wrap-content RelativeLayout params that carry
     * only these margins, in pixels, so its parent must be a RelativeLayout.
     */
    public void setMarginToRecyclerView(int left, int top, int right, int bottom) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(left, top, right, bottom);
        swipeRefreshLayout.setLayoutParams(params);
    }

    /**
     * Toggles the search bar. Opening it pushes the list down by 50 dp converted to pixels,
     * focuses the field and turns pull-to-refresh off; closing it undoes each step. A bar that is
     * INVISIBLE matches neither branch and is left as it is.
     */
    public void showSearchView() {
        if (searchBackground.getVisibility() == View.GONE) {

            setMarginToRecyclerView(0, new ImageUtility().dp2px(50, hostContext), 0, 0);
            searchBackground.setVisibility(View.VISIBLE);
            searchView.setFocusable(true);
            searchView.setIconified(false);
            searchView.requestFocusFromTouch();
            swipeRefreshLayout.setEnabled(false);
        } else if (searchBackground.getVisibility() == View.VISIBLE) {
            setMarginToRecyclerView(0, 0, 0, 0);
            searchBackground.setVisibility(View.GONE);
            searchView.setFocusable(false);
            searchView.setIconified(true);
            swipeRefreshLayout.setEnabled(true);
        }
    }
}
