/*
 * Shows the user's redeemed rewards in a vertical list built from a JSON response held by the
 * parent RewardsFragment, newest first, with a search box that filters by reward name.
 * onCreateView inflates the layout, and initViews wires the list, pull-to-refresh and search field
 * before updateUI parses the JSON, sorts it and installs the adapter and query listener.
 * Pull-to-refresh does not fetch data itself. It asks the hosting activity, through the drawer
 * callback captured in onAttach, to reload the screen. The number of redeemed items stays readable
 * through getRedeemedRewardsCount.
 */
package rewards;

import android.content.Context;
import android.os.Bundle;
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
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import application.MyApplication;

import com.google.gson.GsonBuilder;
import com.evvario.flab.R;

import fragment.LocalNavigationDrawerFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import model.RedeemedRewards;
import model.ResultsItem;

public class RedeemedRewardsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener{

    public Context context;
    public RecyclerView rvAllRewards;
    public SwipeRefreshLayout swipeRefreshLayout;
    public TextView tvNoData;
    public RelativeLayout searchBackground;
    /**
     * The host activity, cast in onAttach; onRefresh uses it to reload the rewards screen.
     */
    public LocalNavigationDrawerFragment.LocalNavigationDrawerCallbacks navigationCallback;
    /**
     * Stays 0 until updateUI parses a response with a non-zero count; it then holds the size of
     * the results list.
     */
    public int redeemedRewardsCount = 0;
    public SearchView searchView;
    /**
     * This same list object is sorted, shown by the first adapter and captured by the search
     * listener, so filtering always works on the sorted, unfiltered data.
     */
    public List<ResultsItem> rewardsList;
    /**
     * Built by searchRewardzListener and registered on searchView only afterwards, in updateUI.
     */
    public SearchView.OnQueryTextListener queryTextListener;

    @Override
    public void onAttach (Context context) {
        super.onAttach(context);
        this.context = context;
        // The cast throws ClassCastException if the host activity does not implement
        // LocalNavigationDrawerCallbacks, so this fragment can only be attached to such an
        // activity.
        navigationCallback = (LocalNavigationDrawerFragment.LocalNavigationDrawerCallbacks) context;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView (@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_redeemed_rewards, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onRefresh() {
        // Refreshing depends on the host rebuilding the screen; this method never calls updateUI
        // itself.
        if (MyApplication.isInternetConnected()) {
            /* Reload the rewards screen on refresh */
            navigationCallback.onNavigationDrawerItemSelected(4, 1,"");
        } else {
            /* Toast to notify the user that internet is not connected */
            Toast.makeText(getActivity(), R.string.no_internet, Toast.LENGTH_SHORT).show();
            swipeRefreshLayout.setRefreshing(false);
        }

    }

    private void initViews(@NonNull View view) {
        searchBackground = view.findViewById(R.id.search_background);
        searchView = view.findViewById(R.id.search);
         TextView heading = view.findViewById(R.id.available_rewardz);

        rvAllRewards = view.findViewById(R.id.rvAllRewards);
        rvAllRewards.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));

        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.orange, R.color.green, R.color.blue);
        swipeRefreshLayout.setOnRefreshListener(this);

        // Needs searchView, so it must come after the lookup of R.id.search.
        fetchEditTextFromSearchView();

        tvNoData = view.findViewById(R.id.nodatafound);

        // Runs last because it uses rvAllRewards, swipeRefreshLayout, tvNoData and searchView,
        // which are all looked up above.
        updateUI();
    }

    @NonNull
    public static RedeemedRewardsFragment newInstance() {
        RedeemedRewardsFragment redeemedRewardsFragment = new RedeemedRewardsFragment();
        return redeemedRewardsFragment;
    }

    public void hideSearchView() {
        // The null check lets callers invoke this before the view exists; it acts only while the
        // search bar is showing.
        if (searchBackground != null && searchBackground.getVisibility() == View.VISIBLE) {
            searchBackground.setVisibility(View.GONE);
            searchView.setFocusable(false);
            searchView.setIconified(true);
        }
    }

    /**
     * Toggles the search bar. A GONE bar becomes visible, expanded and focused, and a VISIBLE bar
     * becomes hidden and collapsed. An INVISIBLE bar is left unchanged.
     */
    public void showSearchView() {
        // show search view
        if (searchBackground.getVisibility() == View.GONE) {
            searchBackground.setVisibility(View.VISIBLE);
            searchView.setFocusable(true);
            searchView.setIconified(false);
            searchView.requestFocusFromTouch();
        } else if (searchBackground.getVisibility() == View.VISIBLE) {
            // hide search view
            searchBackground.setVisibility(View.GONE);
            searchView.setFocusable(false);
            searchView.setIconified(true);
        }
    }
    private void fetchEditTextFromSearchView() {
        // To fetch the EditText widget where the user enters the search input
        int searchEditId = searchView.getResources().getIdentifier("android:id/search_src_text", null, null);
        EditText search = searchView.findViewById(searchEditId);

        // On the keyboard's search action the soft keyboard is hidden. Returning true marks every
        // editor action as handled, including actions other than search.
        search.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                InputMethodManager in = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                in.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
            }
            return true;
        });
    }

    private void updateUI() {
        // The JSON comes from the parent fragment; when there is no parent RewardsFragment,
        // nothing is shown or changed.
        RewardsFragment rewardsFragment = (RewardsFragment) getParentFragment();
        if (rewardsFragment != null) {
            swipeRefreshLayout.setRefreshing(true);
            String redeemedRewardsJson = rewardsFragment.getRedeemedRewardsJsonResponse();
            // A null response leaves the list and the empty view untouched and only toggles the
            // refresh spinner.
            if (redeemedRewardsJson != null) {
                RedeemedRewards redeemedRewards = new GsonBuilder()
                        .create()
                        .fromJson(redeemedRewardsJson, RedeemedRewards.class);
                // The empty case is decided by the response's count field, not by the size of
                // results.
                if (redeemedRewards.getCount() == 0) {
                    rvAllRewards.setVisibility(View.GONE);
                    tvNoData.setVisibility(View.VISIBLE);
                } else {
                    rewardsList = redeemedRewards.getResults();
                    redeemedRewardsCount = rewardsList.size();
                    // Sorting happens before the adapter and the search listener receive the list,
                    // so both see newest-first order.
                    sortRewards();
                    RecyclerView.Adapter<RedeemedRewardsListAdapter.ViewHolder> adapter = new RedeemedRewardsListAdapter(context, rewardsList);
                    rvAllRewards.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    // Must run before the next line, which registers the field this call assigns;
                    // otherwise a null listener would be set.
                    searchRewardzListener(rewardsList);
                    searchView.setOnQueryTextListener(queryTextListener);
                }
            }
            // Refreshing is switched on and off within the same call, so the spinner stops as soon
            // as parsing ends.
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    public int getRedeemedRewardsCount() {
        return redeemedRewardsCount;
    }

    /**   * Search and filter rewards  *  * @param rewards Rewards    */
    private void searchRewardzListener(@NonNull List<ResultsItem> rewards) {
        queryTextListener = new SearchView.OnQueryTextListener() {                               //Search View to search Rewards
            @Override            public boolean onQueryTextSubmit (String query) {          //implemented to close the keyboard on clicking the search button on keyboard
                searchView.clearFocus();
                return false;            }
            @Override
            public boolean onQueryTextChange(String search) {                     //implemented to search and filter while the search term are not yet finalized
                // Filtering is a case-insensitive substring match on the reward name. The query
                // "Cof" becomes "cof" and keeps a reward named "Free Coffee". An empty query keeps
                // every item, because every name contains the empty string.
                String searchText = search.toLowerCase();
                List<ResultsItem> searchRewardList = new ArrayList<>();
                for(int j=0; j<rewards.size(); j++) {
                    ResultsItem rewardDetail = rewards.get(j);
                    if(rewardDetail.getReward().getName().toLowerCase().contains(searchText)) {
                        searchRewardList.add(rewards.get(j));
                    }
                }
                // Each keystroke installs a fresh layout manager and adapter over the filtered
                // copy; the list passed in is never modified.
                rvAllRewards.setLayoutManager(new LinearLayoutManager(context));
                RecyclerView.Adapter<RedeemedRewardsListAdapter.ViewHolder> adapter = new RedeemedRewardsListAdapter(context, searchRewardList);
                rvAllRewards.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                return true;            }
        };
    }

    private void sortRewards() {
        if (rewardsList != null && rewardsList.size() > 0) {
            // The comparator swaps its arguments to sort descending by the created string, so the
            // item whose created value compares greatest comes first. For ISO 8601 timestamps in
            // one format, that is the most recent.
            Collections.sort(rewardsList, (rewardDetail1, rewardDetail2) -> rewardDetail2.getCreated().compareTo(rewardDetail1.getCreated()));
        }
    }
}
