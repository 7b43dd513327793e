/*
 * Child fragment of FragmentCheckin that lists only the events flagged as this month. It does no
 * fetching of its own: updateUi parses the parent's cached event JSON with Gson and keeps the
 * results whose getThisMonth is true, showing either them or a no-data label. Pull-to-refresh asks
 * the host activity to reload through the navigation callback, but only when online. The search
 * view filters the kept list by title or description, ignoring case, and builds a new adapter on
 * every text change.
 */
package checkin;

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
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import application.MyApplication;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.evvario.flab.R;

import fragment.LocalNavigationDrawerFragment;

import java.util.ArrayList;
import java.util.List;

import model.EventDetailModel;

public class FragmentCheckInMonthCurrent extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
        SearchView.OnQueryTextListener {

    public Context mContext;
    public RelativeLayout rlSearch;
    public RecyclerView rvEvent;
    public SearchView searchView;
    public SwipeRefreshLayout swipeRefreshLayout;
    public TextView tvNoData;

    public LocalNavigationDrawerFragment.LocalNavigationDrawerCallbacks navigationCallback;
    /**
     * Holds only this month's events. It stays null until setAdapter runs, and filterEventList
     * does nothing while it is null.
     */
    public List<EventDetailModel.Result> eventDetailModelList;

    /**
     * Finds the SearchView's inner EditText through its framework id. The search IME action hides
     * the keyboard. Returning true for every action consumes it, so no other action handling runs.
     */
    private void fetchEditTextFromSearchView() {

        int id = searchView.getResources().getIdentifier("android:id/search_src_text", null, null);
        EditText searchEditText = searchView.findViewById(id);
        searchEditText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
            }
            return true;
        });
    }

    /**
     * Matches by substring on lower-cased text. For example, the query "Yoga" becomes "yoga" and
     * matches the title "Morning YOGA". An empty query matches every event, which restores the
     * full list. Title and description must both be non-null.
     */
    private void filterEventList(String query) {
        query = query.toLowerCase();
        List<EventDetailModel.Result> filterList = new ArrayList<>();

        if (eventDetailModelList != null) {
            for (int i = 0; i < eventDetailModelList.size(); i++) {
                final String title = eventDetailModelList.get(i).getTitle().toLowerCase();
                final String description = eventDetailModelList.get(i).getDescription().toLowerCase();

                if (title.contains(query) || description.contains(query)) {
                    filterList.add(eventDetailModelList.get(i));
                }
            }

            // The no-data label is not changed here, so a search with no match shows an empty list
            // rather than the label.
            EventCustomListAdapter adapter = new EventCustomListAdapter(mContext, filterList);
            rvEvent.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    private void initListener() {
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    private void initView(View view) {
        rlSearch = view.findViewById(R.id.rl_search);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        rvEvent = view.findViewById(R.id.rv_event);
        searchView = view.findViewById(R.id.search);
        tvNoData = view.findViewById(R.id.tv_no_data);
    }

    public static FragmentCheckInMonthCurrent newInstance() {
        return new FragmentCheckInMonthCurrent();
    }

    /**
     * Keeps only the results whose this-month flag is true. For example, 5 results with 2 flagged
     * give 2 rows, and 0 flagged shows the no-data label even though the response had results.
     */
    private void setAdapter(EventDetailModel eventDetailModel) {
        rvEvent.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        eventDetailModelList = new ArrayList<>();

        for (int i = 0, size = eventDetailModel.getResults().size(); i < size; i++) {
            if (eventDetailModel.getResults().get(i).getThisMonth()) {
                eventDetailModelList.add(eventDetailModel.getResults().get(i));
            }
        }

        if (eventDetailModelList != null && eventDetailModelList.size() > 0) {
            tvNoData.setVisibility(View.GONE);
            rvEvent.setVisibility(View.VISIBLE);
            EventCustomListAdapter adapter = new EventCustomListAdapter(mContext, eventDetailModelList);
            rvEvent.setAdapter(adapter);
        } else {
            tvNoData.setVisibility(View.VISIBLE);
            rvEvent.setVisibility(View.GONE);
        }
    }

    private void updateUi() {
        // The parent must be a FragmentCheckin, or this cast throws. When there is no parent,
        // nothing is shown and the spinner is never started.
        FragmentCheckin fragment = (FragmentCheckin) getParentFragment();

        if (fragment != null) {
            // The spinner is switched on here and off at the end of this block on every path,
            // because the parse runs synchronously.
            swipeRefreshLayout.setRefreshing(true);
            String response = fragment.getEventResponse();

            if (response != null) {
                Gson gson = new GsonBuilder().create();
                EventDetailModel eventDetailModel = gson.fromJson(response, EventDetailModel.class);

                if (eventDetailModel.getResults().size() > 0) {
                    tvNoData.setVisibility(View.GONE);
                    rvEvent.setVisibility(View.VISIBLE);
                    setAdapter(eventDetailModel);
                } else {
                    tvNoData.setVisibility(View.VISIBLE);
                    rvEvent.setVisibility(View.GONE);
                    swipeRefreshLayout.setRefreshing(false);
                }

                // The query listener is attached only once a response exists, so typing in the
                // search before any data arrives filters nothing.
                searchView.setOnQueryTextListener(this);
            }

            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * The null check lets this run before onCreateView. It closes the search and re-enables
     * pull-to-refresh, which showSearchView turns off while the search is open.
     */
    public void hideSearchView() {
        if (rlSearch != null && rlSearch.getVisibility() == View.VISIBLE) {
            rlSearch.setVisibility(View.GONE);
            searchView.setFocusable(false);
            searchView.setIconified(true);
            swipeRefreshLayout.setEnabled(true);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
        // The host activity must implement LocalNavigationDrawerCallbacks, or attaching this
        // fragment throws.
        navigationCallback = (LocalNavigationDrawerFragment.LocalNavigationDrawerCallbacks) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_checkin_month, container, false);
        initView(view);
        initListener();
        fetchEditTextFromSearchView();
        // The list reflects the parent's response as it stands when the view is created.
        updateUi();
        return view;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves the submit to the SearchView's default handling; filtering has
        // already run on each text change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        filterEventList(newText);
        return true;
    }

    @Override
    public void onRefresh() {
        refreshEventList();
    }


    public void refreshEventList() {
        if (MyApplication.isInternetConnected()) {
            // Asks the host to handle the navigation item with these arguments. The spinner is not
            // stopped on this path.
            navigationCallback.onNavigationDrawerItemSelected(12, 0, "");
        } else {
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }
            Toast.makeText(getActivity(), R.string.no_internet, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Toggles the search bar. Opening it disables pull-to-refresh and focuses the search field;
     * closing it reverses both.
     */
    public void showSearchView() {
        if (rlSearch.getVisibility() == View.GONE) {
            rlSearch.setVisibility(View.VISIBLE);
            searchView.setFocusable(true);
            searchView.setIconified(false);
            searchView.requestFocusFromTouch();
            swipeRefreshLayout.setEnabled(false);
        } else if (rlSearch.getVisibility() == View.VISIBLE) {
            rlSearch.setVisibility(View.GONE);
            searchView.setFocusable(false);
            searchView.setIconified(true);
            swipeRefreshLayout.setEnabled(true);
        }
    }
}
