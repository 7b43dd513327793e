/*
 * Shows the events whose getThisMonth flag is false, read from the JSON string that the parent
 * FragmentCheckin caches, and lets the user search them. onCreateView binds the views, wires
 * pull-to-refresh and the keyboard's search key, then updateUi parses the parent's response with
 * Gson. setAdapter then copies the matching results into eventDetailModelList. Each change of
 * search text re-filters that list by title or description and installs a new adapter.
 * Pull-to-refresh asks the host activity, through the navigation callback, to reload. The parent
 * toggles the search bar with showSearchView and hideSearchView.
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

public class FragmentCheckInMonthFuture extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
        SearchView.OnQueryTextListener {

    public Context mContext;
    public SearchView searchView;
    public RelativeLayout rlSearch;
    public RecyclerView rvEvent;
    public SwipeRefreshLayout swipeRefreshLayout;
    public LocalNavigationDrawerFragment.LocalNavigationDrawerCallbacks navigationCallback;
    public TextView tvNoData;
    /**
     * Holds only the results whose getThisMonth is false, rebuilt by each setAdapter call. It
     * stays null until data arrives, so filtering before then changes nothing.
     */
    public List<EventDetailModel.Result> eventDetailModelList;

    /**
     * Finds the platform SearchView's inner EditText by its framework id and hides the soft
     * keyboard on the search action. Returning true marks every editor action as handled, whether
     * or not it was a search.
     */
    private void fetchEditTextFromSearchView() {
        int editTextId = searchView.getResources().getIdentifier("android:id/search_src_text", null, null);
        EditText editText = searchView.findViewById(editTextId);
        editText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                InputMethodManager in = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                in.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
            }
            return true;
        });
    }

    /**
     * Matching is a case-insensitive substring test on title or description. For example, "con"
     * keeps a title "Concert" and drops "Gala". An empty query keeps every item, since
     * contains("") is true. A new adapter is built on every keystroke.
     */
    private void filterEventList(String text) {
        text = text.toLowerCase();

        List<EventDetailModel.Result> filteredProducts = new ArrayList<>();
        if (eventDetailModelList != null) {
            for (int i = 0; i < eventDetailModelList.size(); i++) {
                String name = eventDetailModelList.get(i).getTitle().toLowerCase();
                String description = eventDetailModelList.get(i).getDescription().toLowerCase();
                if (name.contains(text) || description.contains(text)) {
                    filteredProducts.add(eventDetailModelList.get(i));
                }
            }
            EventCustomListAdapter adapter = new EventCustomListAdapter(mContext, filteredProducts);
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

    public static FragmentCheckInMonthFuture newInstance() {
        return new FragmentCheckInMonthFuture();
    }

    /**
     * Rebuilds eventDetailModelList from all results. For example, results A(thisMonth=true),
     * B(false) and C(false) give [B, C], and the list is shown. If every result is this month's,
     * the list is empty and the no-data text shows instead.
     */
    private void setAdapter(EventDetailModel eventDetailModel) {
        rvEvent.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        eventDetailModelList = new ArrayList<>();

        int eventsList = eventDetailModel.getResults().size();

        for (int j = 0; j < eventsList; j++) {
            if (!eventDetailModel.getResults().get(j).getThisMonth()) {
                eventDetailModelList.add(eventDetailModel.getResults().get(j));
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

    /**
     * The cast assumes the parent is a FragmentCheckin, and a null parent skips everything. The
     * response is null until the parent's first successful event load, and then nothing is drawn.
     * setAdapter runs after the count check and sets visibility again from the filtered list. For
     * example, a count of 3 that are all this month's still ends with the no-data text.
     */
    private void updateUi() {
        FragmentCheckin fragmentCheckin = (FragmentCheckin) getParentFragment();
        if (fragmentCheckin != null) {
            swipeRefreshLayout.setRefreshing(true);

            String response = fragmentCheckin.getEventResponse();
            if (response != null) {
                Gson gson = new GsonBuilder().create();
                EventDetailModel model = gson.fromJson(response, EventDetailModel.class);

                if (model.getCount() == 0) {
                    tvNoData.setVisibility(View.VISIBLE);
                    rvEvent.setVisibility(View.GONE);
                } else {
                    tvNoData.setVisibility(View.GONE);
                    rvEvent.setVisibility(View.VISIBLE);
                    swipeRefreshLayout.setRefreshing(false);
                }

                setAdapter(model);
                // The query listener is attached only once data exists, so typing into search
                // before that filters nothing.
                searchView.setOnQueryTextListener(this);
            }

            // Stops the spinner on every path where a parent exists, including when the response
            // is null.
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * rlSearch is null-checked because the parent may call this before this fragment's view
     * exists.
     */
    public void hideSearchView() {
        if (rlSearch != null && rlSearch.getVisibility() == View.VISIBLE) {
            rlSearch.setVisibility(View.GONE);
            searchView.setFocusable(false);
            searchView.setIconified(true);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // The cast throws ClassCastException unless the host activity implements the drawer
        // callbacks.
        navigationCallback = (LocalNavigationDrawerFragment.LocalNavigationDrawerCallbacks) mContext;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_checkin_month, container, false);
        initView(view);
        initListener();
        fetchEditTextFromSearchView();
        // Data is read only here. Fresh data reaches this tab when the parent builds new tab
        // fragments in setupViewpager.
        updateUi();
        return view;
    }

    @Override
    public boolean onQueryTextSubmit(String newText) {
        // Returning false leaves submit handling to the SearchView itself.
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

    /**
     * When offline, the spinner is stopped here, because no reload will stop it. When online, the
     * callback is sent with fixed arguments.
     */
    public void refreshEventList() {
        if (MyApplication.isInternetConnected()) {
            navigationCallback.onNavigationDrawerItemSelected(12, 1, "");
        } else {
            Toast.makeText(getActivity(), R.string.no_internet, Toast.LENGTH_SHORT).show();
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Toggles the search bar: GONE opens and focuses it, VISIBLE collapses it. INVISIBLE matches
     * neither branch and is left as is.
     */
    public void showSearchView() {
        if (rlSearch.getVisibility() == View.GONE) {
            rlSearch.setVisibility(View.VISIBLE);
            searchView.setFocusable(true);
            searchView.setIconified(false);
            searchView.requestFocusFromTouch();
        } else if (rlSearch.getVisibility() == View.VISIBLE) {
            rlSearch.setVisibility(View.GONE);
            searchView.setFocusable(false);
            searchView.setIconified(true);
        }
    }
}
