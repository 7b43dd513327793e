/*
 * Shows the user's events in two tabs, this month and future, with a pull-to-refresh list, a
 * search box and a category filter screen. Every onResume sets the tab backgrounds from the filter
 * state and calls callEventApi, which requests all events through RestService with this fragment
 * as the RestCallback. onSuccess keeps only the results whose getThisMonth matches the selected
 * tab in eventDetailModelList and switches between the list and the no-data text. A filter result
 * sets the static isFilterEnable flag and eventsPk, which decide whether a category pk is sent.
 * Search text narrows the kept list by title and description.
 */
package checkin;

import HttpRequest.CheckInternetConnection;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import application.MyApplication;

import com.google.gson.Gson;
import com.evvario.flab.R;

import dashboard.MainActivity;

import events.AddEventsActivity;
import events.EventMapActivity;

import fragment.LocalEventDetailViewActivity;
import fragment.LocalNavigationDrawerFragment;

import java.util.ArrayList;
import java.util.List;

import model.EventDetailModel;

import retrofit.GlobalVariables.SERVICE_MODE;
import retrofit.MyCallback;
import retrofit.RestCallback;
import retrofit.RestService;

import retrofit2.Call;
import retrofit2.Response;

import utils.SharedDatabase;

public class EventCheckInFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        RestCallback, SwipeRefreshLayout.OnRefreshListener, SearchView.OnQueryTextListener {

    /**
     * Chooses which getThisMonth value onSuccess keeps; it is sent to the filter screen and read
     * back from its result.
     */
    public boolean isThisMonthSelected = true;
    /**
     * Loaded from preferences in onCreateView and read by onPrepareOptionsMenu to show or hide the
     * add-event item.
     */
    public boolean canCreateEvents = false;
    public LinearLayout futureEvent, thisMonth;
    /**
     * eventsPk is compared with "0" in callEventApi to decide whether a category is sent; both
     * fields are set only from the filter screen's result.
     */
    public String eventCategory = "", eventsPk = "";
    public ListView eventCheckInList;
    public TextView noDataFound;
    public int thisMonthEventsCount, futureEventsCount;
    /**
     * Static, so it is shared by every instance; it is reset to zero each time the view is
     * created.
     */
    public static int selectedIndex;
    public SearchView searchViewEvents;
    public SwipeRefreshLayout swipeRefreshLayout;

    @Nullable
    public Context mContext;
    @Nullable
    public EventCustomListAdapter eventCustomListAdapter;
    /**
     * Static and shared across instances; it is reset to false in onCreateView, set to true by a
     * filter result and passed into every callEventApi call.
     */
    public static boolean isFilterEnable;
    public RelativeLayout searchLayout;
    /**
     * Tab-filtered results from the latest EVENTS response. It is rebuilt on every response,
     * indexed by position in onItemClick and searched by filterEventList.
     */
    public List<EventDetailModel.Result> eventDetailModelList;


    public EventCheckInFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.event_checkin, container, false);
        ((MainActivity) getActivity()).getToolbar().setTitle(mContext.getString(R.string.title_events).toUpperCase());
        // Every new view starts unfiltered, so onResume falls back to the this-month tab.
        isFilterEnable = false;
        selectedIndex = 0;
        // Defaults to false when the preference has never been stored, which hides the add-event
        // item.
        canCreateEvents = SharedDatabase.getInstance(mContext).getPreferenceValue("allow_user_event_creation", false);
        eventCheckInList = rootView.findViewById(R.id.event_check_in_list);
        thisMonth = rootView.findViewById(R.id.this_month);
        futureEvent = rootView.findViewById(R.id.future);
        noDataFound = rootView.findViewById(R.id.nodatafound);
        searchLayout = rootView.findViewById(R.id.search_background_events);
        searchViewEvents = rootView.findViewById(R.id.sv_search_events);
        // Must run after searchViewEvents has been found, because it looks inside that view.
        fetchEditTextFromSearchView();
        thisMonth.setOnClickListener(this);
        futureEvent.setOnClickListener(this);
        eventCheckInList.setOnItemClickListener(this);


        swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.orange,
                R.color.green,
                R.color.blue);
        // Pull-to-refresh gestures arrive at onRefresh on this fragment.
        swipeRefreshLayout.setOnRefreshListener(this);


        return rootView;
    }

    private void fetchEditTextFromSearchView() {
        // Looks up the platform id of the SearchView's inner text field by name so that its editor
        // action can be intercepted.
        int id = searchViewEvents.getResources().getIdentifier("android:id/search_src_text", null, null);
        EditText searchEditText = searchViewEvents.findViewById(id);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // Only the search action hides the keyboard. Returning true consumes every editor
                // action, so no action falls through to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) mContext
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(
                            searchViewEvents.getWindowToken(), 0);

                }
                return true;
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag, onCreateOptionsMenu and onPrepareOptionsMenu would not be called for
        // this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // canCreateEvents is set in onCreateView, so the add item reflects the preference read
        // when the view was built.
        menu.findItem(R.id.menuItemAddEvent).setVisible(canCreateEvents);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears any items already in the menu so that only the event menu is shown while this
        // fragment is active.
        menu.clear();
        inflater.inflate(R.menu.event_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menuItemSearch:
                // Toggles the search bar. setIconified(false) expands the SearchView, and
                // requestFocusFromTouch gives it focus so typing can start at once.
                if (searchLayout.getVisibility() == View.GONE) {
                    searchLayout.setVisibility(View.VISIBLE);
                    searchViewEvents.setFocusable(true);
                    searchViewEvents.setIconified(false);
                    searchViewEvents.requestFocusFromTouch();
                } else if (searchLayout.getVisibility() == View.VISIBLE) {
                    searchLayout.setVisibility(View.GONE);
                    searchViewEvents.setFocusable(false);
                    searchViewEvents.setIconified(true);
                }
                return true;

            case R.id.menuItemFilter:
                // Sends the current tab so the filter screen can return it. Request code 29 is the
                // one matched in onActivityResult.
                Intent intent = new Intent(getActivity(), EventsCategroryFilterActivity.class);
                intent.putExtra("isMonthSelected", isThisMonthSelected);
                getActivity().startActivityForResult(intent, 29);
                return true;

            case R.id.menuItemAddEvent:
                // Clears the stored event preferences before AddEventsActivity opens, so a new
                // event starts empty.
                EventMapActivity.clearEventSharedPreference(getActivity());
                Intent addEventIntent = new Intent(getActivity(), AddEventsActivity.class);
                addEventIntent.putExtra(AddEventsActivity.KEY_IS_FROM_SIDEMENU, true);
                startActivity(addEventIntent);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only a non-null data intent for request 29 is applied. The values are stored here, and
        // the list is reloaded by the onResume that follows.
        if (requestCode == 29 && data != null) {
            isFilterEnable = true;
            eventCategory = data.getStringExtra("category_event");
            eventsPk = data.getStringExtra("category_event_pk");
            // If the extra is absent the default is true, which selects the this-month tab.
            isThisMonthSelected = data.getBooleanExtra("isMonthSelected", true);
        }
    }

    @Override
    public void onClick(@NonNull View v) {
        switch (v.getId()) {
            case R.id.this_month:
                // Sets the tab before the request, because onSuccess reads isThisMonthSelected
                // when the response arrives to pick which results to keep.
                isThisMonthSelected = true;
                callEventApi(isFilterEnable);
                futureEvent.setBackgroundResource(R.drawable.tab);
                thisMonth.setBackgroundResource(R.drawable.facility_tab);
                thisMonthEventsCount = 0;
                break;
            case R.id.future:
                isThisMonthSelected = false;
                futureEvent.setBackgroundResource(R.drawable.facility_tab);
                thisMonth.setBackgroundResource(R.drawable.tab);
                // post defers setRefreshing until the layout has been handled, so the spinner
                // shows even if the view is still being laid out.
                swipeRefreshLayout.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                swipeRefreshLayout.setRefreshing(true);
                                            }
                                        }
                );
                callEventApi(isFilterEnable);
                futureEventsCount = 0;
                break;
            case R.id.panel:
                // Opens the drawer through the static drawerLayout held by MainActivity.
                MainActivity.drawerLayout.openDrawer(Gravity.START);
                break;
            case R.id.checkin_layout_event:
                ((LocalNavigationDrawerFragment.LocalNavigationDrawerCallbacks) getActivity())
                        .onNavigationDrawerItemSelected(2, -1, "");
                break;

            case R.id.dashboardlayout_event:
                ((LocalNavigationDrawerFragment.LocalNavigationDrawerCallbacks) getActivity())
                        .onNavigationDrawerItemSelected(0, -1, "");
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        new CheckInternetConnection(getActivity());
        Intent intent = new Intent(getActivity(), LocalEventDetailViewActivity.class);
        // Serialises the tapped result to JSON under "event_json". position indexes
        // eventDetailModelList, so that list must match the rows shown.
        intent.putExtra("event_json", new Gson().toJson(eventDetailModelList.get(position)));
        intent.putExtra("isFromPush", false);
        getActivity().startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();

        // With a filter the tab comes from the filter result. Without one, every resume returns to
        // the this-month tab.
        if (isFilterEnable) {
            if (isThisMonthSelected) {
                futureEvent.setBackgroundResource(R.drawable.tab);
                thisMonth.setBackgroundResource(R.drawable.facility_tab);
                isThisMonthSelected = true;
            } else {
                futureEvent.setBackgroundResource(R.drawable.facility_tab);
                thisMonth.setBackgroundResource(R.drawable.tab);
                isThisMonthSelected = false;
            }
        } else {
            futureEvent.setBackgroundResource(R.drawable.tab);
            thisMonth.setBackgroundResource(R.drawable.facility_tab);
            isThisMonthSelected = true;
        }

        // Every resume reloads events, including returns from the filter, add and detail screens,
        // so edits made there are picked up.
        swipeRefreshLayout.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        swipeRefreshLayout.setRefreshing(true);
                                    }
                                }
        );
        callEventApi(isFilterEnable);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    /**
     * The parameter hides the static field of the same name. With a filter, an eventsPk of "0"
     * requests every event just like the unfiltered case; any other pk is sent as the category,
     * with MyCallback's third argument set to true.
     */
    public void callEventApi(boolean isFilterEnable) {
        String authToken = MyApplication.getInstance().getAuthToken();
        if (isFilterEnable) {
            if (eventsPk.equals("0")) {

                RestService.getInstance(getActivity()).getAllEvents(authToken,
                                null,
                                new MyCallback<>(getActivity(), this, false, SERVICE_MODE.EVENTS));
            } else {
                RestService.getInstance(getActivity()).getAllEvents(authToken,
                                eventsPk,
                                new MyCallback<>(getActivity(), this, true, SERVICE_MODE.EVENTS));
            }
        } else {
            RestService.getInstance(getActivity()).getAllEvents(authToken,
                            null,
                            new MyCallback<>(getActivity(), this, false, SERVICE_MODE.EVENTS));
        }


    }

    @Override
    public void onSuccess(@NonNull Response response, @NonNull SERVICE_MODE type) {
        // EVENTS fills the list. DELETE_EVENT only triggers a new EVENTS request.
        switch (type) {
            case EVENTS: {
                swipeRefreshLayout.setRefreshing(false);
                EventDetailModel eventDetailModel = (EventDetailModel) response.body();
                // A fresh list on each response keeps results from the other tab or an earlier
                // load from carrying over.
                eventDetailModelList = new ArrayList<>();
                if (eventDetailModel.getResults().size() > 0) {
                    noDataFound.setVisibility(View.GONE);
                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                    if (isThisMonthSelected) {
                        // For example, results with getThisMonth values true, false and true give
                        // two rows in the this-month tab and one in the future tab.
                        for (int i = 0; i < eventDetailModel.getResults().size(); i++) {
                            if (eventDetailModel.getResults().get(i).getThisMonth()) {
                                eventDetailModelList.add(eventDetailModel.getResults().get(i));
                            }
                        }
                        if (eventDetailModelList.size() > 0) {
                            eventCustomListAdapter = new EventCustomListAdapter(mContext, eventDetailModelList);
                        } else {
                            noDataFound.setVisibility(View.VISIBLE);
                            swipeRefreshLayout.setVisibility(View.GONE);
                        }
                    } else {
                        for (int i = 0; i < eventDetailModel.getResults().size(); i++) {
                            if (!eventDetailModel.getResults().get(i).getThisMonth()) {
                                eventDetailModelList.add(eventDetailModel.getResults().get(i));
                            }
                        }
                        if (eventDetailModelList.size() > 0) {
                            eventCustomListAdapter = new EventCustomListAdapter(mContext, eventDetailModelList);
                        } else {
                            noDataFound.setVisibility(View.VISIBLE);

                            swipeRefreshLayout.setVisibility(View.GONE);
                        }
                    }
                } else {
                    noDataFound.setVisibility(View.VISIBLE);
                    swipeRefreshLayout.setVisibility(View.GONE);

                }
                // The query listener is attached only after a successful load, so filterEventList
                // never runs before eventDetailModelList exists.
                searchViewEvents.setOnQueryTextListener(this);
                break;
            }
            // After a deletion, the spinner is shown and the full list is requested again with the
            // current filter.
            case DELETE_EVENT:
                //Api called for fetching list to refresh Events
                swipeRefreshLayout.post(new Runnable() {
                        @Override
                        public void run() {
                                swipeRefreshLayout.setRefreshing(true);
                        }
                }
                );
                callEventApi(isFilterEnable);
                break;
        }
    }

    @Override
    public void onFailure(Call call, Throwable t, SERVICE_MODE serviceMode) {
        // Any failure only stops the spinner; the previous list and the visibility states are left
        // as they were.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit handling to the SearchView; filtering already happens on
        // each text change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        filterEventList(newText);
        return true;
    }

    private void filterEventList(String filterString) {

        // Both sides are lowercased, so matching ignores case. An empty query matches every item,
        // because every string contains "".
        filterString = filterString.toLowerCase();
        List<EventDetailModel.Result> filteredList = new ArrayList<EventDetailModel.Result>();
        for (int i = 0; i < eventDetailModelList.size(); i++) {
            final String text1 = eventDetailModelList.get(i).getTitle().toLowerCase();
            final String text2 = eventDetailModelList.get(i).getDescription().toLowerCase();
            if (text1.contains(filterString) || text2.contains(filterString)) {
                filteredList.add(eventDetailModelList.get(i));
            }
        }
        // The matching subset is wrapped in a new adapter, and that adapter is notified.
        EventCustomListAdapter itemState = new EventCustomListAdapter(mContext,filteredList);
        itemState.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {

        // When offline, no request is made; a toast is shown and the spinner started by the pull
        // gesture is stopped.
        if (MyApplication.isInternetConnected()) {
            callEventApi(isFilterEnable);

        } else {
            Toast.makeText(getActivity(), R.string.no_internet, Toast.LENGTH_SHORT).show();
            swipeRefreshLayout.setRefreshing(false);
        }
    }
}
