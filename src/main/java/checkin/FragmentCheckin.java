/*
 * Hosts two tabs, this month's events and future events, in a ViewPager, and loads the event list
 * from the REST service. onResume registers a deletion receiver and calls callEventApi. onSuccess
 * for EVENTS serializes the body into eventResponse and rebuilds the pager with new child
 * fragments, which read that string through getEventResponse. onFailure also rebuilds the pager. A
 * deletion broadcast triggers callEventDeleteApi, and its success reloads the list. The filter
 * screen's result sets the static isFilterEnable and eventsPk, which the next onResume load uses.
 * Menu items open the filter screen, the add-event screen or the search bar of the selected tab's
 * child.
 */
package checkin;

import activity.TabViewPagerAdapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import application.MyApplication;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.evvario.flab.R;

import dashboard.MainActivity;

import events.AddEventsActivity;
import events.EventMapActivity;

import fragment.LocalNavigationDrawerFragment;

import java.util.ArrayList;

import model.EventDetailModel;

import retrofit.GlobalVariables;
import retrofit.MyCallback;
import retrofit.RestCallback;
import retrofit.RestService;

import retrofit2.Call;
import retrofit2.Response;

import utils.SharedDatabase;

public class FragmentCheckin extends Fragment implements RestCallback,
        ViewPager.OnPageChangeListener {
    public static final String TAB_POSITION = "tab_position";
    public Context mContext;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public int tabPosition = 0;
    /**
     * JSON of the last EVENTS response body. It is null until the first success, and child tabs
     * parse it themselves.
     */
    public String eventResponse;
    public boolean canCreateEvents = false;
    public TabViewPagerAdapter adapter;
    public boolean isFutureMonth;
    /**
     * Category key from the filter screen. The value "0" sends no key, the same as an unfiltered
     * load.
     */
    public String eventsPk = "";
    /**
     * Static fields are shared by every instance of this class. onCreateView resets both to 0 and
     * false.
     */
    public static int selectedIndex = 0;
    public static boolean isFilterEnable = false;
    public LocalNavigationDrawerFragment.LocalNavigationDrawerCallbacks navigationCallback;
    /**
     * Kept so setTabLayout can remove the previous listener before adding a new one.
     * setupViewpager may run after every load, and listeners would otherwise pile up.
     */
    private TabLayout.OnTabSelectedListener tabTextListener;

    /**
     * Registered in onResume and unregistered in onPause for the "broadcast_event_deletion"
     * action. When extras exist, it reads "event_pk", which is 0 if absent by Bundle.getInt's
     * default, and requests the deletion.
     */
    public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getExtras() != null) {
                Integer pk = intent.getExtras().getInt("event_pk");
                callEventDeleteApi(pk);
            }
        }
    };

    /**
     * The parameter shadows the static field of the same name. Example: with the filter on and
     * eventsPk "5", the request passes "5" with the callback flag true. With eventsPk "0" or the
     * filter off, it passes null with the flag false.
     */
    private void callEventApi(boolean isFilterEnable) {
        String mAuth = MyApplication.getInstance().getAuthToken();
        if (isFilterEnable) {
            if (eventsPk.equals("0")) {
                RestService.getInstance(getActivity()).getAllEvents(mAuth, null, new MyCallback<>(getActivity(), FragmentCheckin.this, false, GlobalVariables.SERVICE_MODE.EVENTS));
            } else {
                RestService.getInstance(getActivity()).getAllEvents(mAuth, eventsPk, new MyCallback<>(getActivity(), FragmentCheckin.this, true, GlobalVariables.SERVICE_MODE.EVENTS));
            }

        } else {
            RestService.getInstance(getActivity()).getAllEvents(mAuth, null, new MyCallback<>(getActivity(), FragmentCheckin.this, false, GlobalVariables.SERVICE_MODE.EVENTS));
        }
    }

    private void callEventDeleteApi(Integer pk) {
        String mAuthToken = MyApplication.getInstance().getAuthToken();

        // A blank token sends no delete request, so no DELETE_EVENT reload follows either.
        if (mAuthToken.trim().equals(""))
            return;

        RestService.getInstance(getActivity()).deleteEvent(mAuthToken, pk, new MyCallback<>(getActivity(), FragmentCheckin.this, true, GlobalVariables.SERVICE_MODE.DELETE_EVENT));
    }

    /**
     * Indexes the child fragment list directly, so pos must be below its size and the list order
     * must match the tab order. Only a visible child of the expected type is touched.
     */
    private void hideSearchView(int pos) {

        Fragment fragment = getChildFragmentManager().getFragments().get(pos);
        if (fragment != null) {
            if (fragment instanceof FragmentCheckInMonthCurrent && fragment.isVisible()) {
                FragmentCheckInMonthCurrent currentFragment = (FragmentCheckInMonthCurrent) fragment;
                currentFragment.hideSearchView();
            } else if (fragment instanceof FragmentCheckInMonthFuture && fragment.isVisible()) {
                FragmentCheckInMonthFuture futureFragment = (FragmentCheckInMonthFuture) fragment;
                futureFragment.hideSearchView();
            }
        }
    }

    private void initListener() {
        viewPager.addOnPageChangeListener(this);
        // Uses MainActivity's static toolbar and drawer, and opens the drawer from the start side.
        MainActivity.mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.mDuoDrawerLayout.openDrawer(Gravity.START);
            }
        });
    }

    private void initViews(View view) {
        tabLayout = view.findViewById(R.id.tab_layout);
        viewPager = view.findViewById(R.id.view_pager);
    }

    /**
     * The position travels in the arguments, is read into tabPosition in onCreate, and is applied
     * at the end of setupViewpager.
     */
    public static FragmentCheckin newInstance(int position) {
        FragmentCheckin fragment = new FragmentCheckin();
        Bundle args = new Bundle();
        args.putInt(TAB_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    private void openAddEventScreen() {
        // Clears stored event preferences before launching the add-event screen, so it opens
        // without earlier input.
        EventMapActivity.clearEventSharedPreference(mContext);
        Intent intent = new Intent(getActivity(), AddEventsActivity.class);
        intent.putExtra(AddEventsActivity.KEY_IS_FROM_SIDEMENU, true);
        intent.putExtra(AddEventsActivity.IS_FROM_EVENT_CHECKIN, true);
        startActivity(intent);
    }

    private void openFilterScreen() {
        Intent intent = new Intent(getActivity(), EventsCategroryFilterActivity.class);
        intent.putExtra("isMonthSelected", isFutureMonth);
        // Started through the activity, not this fragment. onActivityResult below matches the same
        // request code 29.
        getActivity().startActivityForResult(intent, 29);
    }

    private void openSearchView(int pos) {
        Fragment fragment = getChildFragmentManager().getFragments().get(pos);
        if (fragment != null) {
            if (fragment instanceof FragmentCheckInMonthCurrent && fragment.isVisible()) {
                FragmentCheckInMonthCurrent currentFragment = (FragmentCheckInMonthCurrent) fragment;
                currentFragment.showSearchView();
            } else if (fragment instanceof FragmentCheckInMonthFuture && fragment.isVisible()) {
                FragmentCheckInMonthFuture futureFragment = (FragmentCheckInMonthFuture) fragment;
                futureFragment.showSearchView();
            }
        }
    }

    /**
     * Base colors applied before the custom tab views replace the default tab text.
     */
    private void setTabLayout() {
        tabLayout.setSelectedTabIndicatorColor(Color.WHITE);
        tabLayout.setTabTextColors(Color.GRAY, Color.BLACK);
    }

    /**
     * The custom tab views don't follow the TabLayout text colors, so this listener recolors them:
     * position 0 gives black then gray, position 1 gives gray then black.
     */
    private void setTabLayout(final TextView tabTextOne, final TextView tabTextTwo) {
        tabLayout.setSelectedTabIndicatorColor(Color.WHITE);

        if (tabTextListener != null) {
            tabLayout.removeOnTabSelectedListener(tabTextListener);
        }
        tabLayout.addOnTabSelectedListener(tabTextListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tabTextOne != null && tabTextTwo != null) {
                    switch (tab.getPosition()) {
                        case 0:
                            tabTextOne.setTextColor(Color.BLACK);
                            tabTextTwo.setTextColor(Color.GRAY);
                            break;
                        case 1:
                            tabTextOne.setTextColor(Color.GRAY);
                            tabTextTwo.setTextColor(Color.BLACK);
                            break;
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * getTabAt(0) and getTabAt(1) need tabs that already exist, so this must run after
     * setupWithViewPager, as it does in setupViewpager. The first label starts black to match tab
     * 0 being selected.
     */
    private void setupTabIcons() {
        View headerTabOne = LayoutInflater.from(mContext).inflate(R.layout.custom_reward_tab_one, null);
        View headerTabTwo = LayoutInflater.from(mContext).inflate(R.layout.custom_reward_tab_two, null);

        LinearLayout llTabOne = headerTabOne.findViewById(R.id.ll_tab_one);
        LinearLayout llTabTwo = headerTabTwo.findViewById(R.id.ll_tab_two);

        llTabOne.setGravity(Gravity.CENTER);
        llTabTwo.setGravity(Gravity.CENTER);

        final TextView tvTabOne = headerTabOne.findViewById(R.id.tv_tab_one);
        tvTabOne.setText(mContext.getString(R.string.label_this_month).toUpperCase());
        tvTabOne.setTextColor(Color.BLACK);
        tvTabOne.setGravity(Gravity.CENTER);

        final TextView tvTabTwo = headerTabTwo.findViewById(R.id.tv_tab_two);
        tvTabTwo.setText(mContext.getString(R.string.label_future_event).toUpperCase());
        tvTabTwo.setGravity(Gravity.CENTER);

        tabLayout.getTabAt(0).setCustomView(headerTabOne);
        tabLayout.getTabAt(1).setCustomView(headerTabTwo);
        setTabLayout(tvTabOne, tvTabTwo);
    }

    /**
     * Creates new child fragments and a new adapter on each call, so every load redraws both tabs
     * from the current eventResponse. Example: tabPosition 1 reopens the future tab after a
     * reload.
     */
    private void setupViewpager() {
        ArrayList<Fragment> fragmentList = new ArrayList<>();
        ArrayList<String> titleList = new ArrayList<>();

        FragmentCheckInMonthCurrent thisMonthFragment = FragmentCheckInMonthCurrent.newInstance();
        fragmentList.add(thisMonthFragment);
        titleList.add(mContext.getString(R.string.label_this_month));

        FragmentCheckInMonthFuture futureMonthFragment = FragmentCheckInMonthFuture.newInstance();
        fragmentList.add(futureMonthFragment);
        titleList.add(mContext.getString(R.string.label_future_event));

        adapter = new TabViewPagerAdapter(getChildFragmentManager(), fragmentList, titleList);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        setupTabIcons();
        viewPager.setCurrentItem(tabPosition);
    }

    public String getEventResponse() {
        return eventResponse;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only records the filter. The request itself happens in the next onResume through
        // callEventApi(isFilterEnable). isFutureMonth defaults to true when the extra is missing.
        if (requestCode == 29 && data != null) {
            isFilterEnable = true;
            eventsPk = data.getStringExtra("category_event_pk");
            isFutureMonth = data.getBooleanExtra("isMonthSelected", true);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // The cast throws unless the host activity implements the drawer callbacks.
        navigationCallback = (LocalNavigationDrawerFragment.LocalNavigationDrawerCallbacks) mContext;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required for onCreateOptionsMenu and onPrepareOptionsMenu to be called for this
        // fragment.
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            tabPosition = getArguments().getInt(TAB_POSITION);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops items already added by the activity or other fragments, so only
        // event_menu remains.
        menu.clear();
        inflater.inflate(R.menu.event_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_checkin, container, false);
        ((MainActivity) getActivity()).getToolbar().setTitle(mContext.getString(R.string.title_events).toUpperCase());
        // Read once per view creation. onPrepareOptionsMenu uses it to show or hide the add-event
        // item.
        canCreateEvents = SharedDatabase.getInstance(mContext).getPreferenceValue("allow_user_event_creation", false);
        initViews(view);
        initListener();
        setTabLayout();
        // Resets the filter whenever the view is recreated. A filter set in onActivityResult lasts
        // across onResume calls until then.
        isFilterEnable = false;
        selectedIndex = 0;
        return view;
    }

    @Override
    public void onFailure(Call call, Throwable t, GlobalVariables.SERVICE_MODE mode) {
        // Skipped when detached. Otherwise the pager is still built so the tabs appear, with
        // children reading whatever eventResponse already holds.
        if (mContext != null && isAdded()) {
            Toast.makeText(mContext, t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            setupViewpager();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Searching runs only when the selected index is below the child count. For example, 2
        // children with tab 1 selected calls openSearchView(1).
        int tabCount = getChildFragmentManager().getFragments().size();
        int selectedTabPosition = tabLayout.getSelectedTabPosition();

        switch (item.getItemId()) {
            case R.id.menuItemFilter:
                openFilterScreen();
                return true;
            case R.id.menuItemAddEvent:
                openAddEventScreen();
                return true;
            case R.id.menuItemSearch:
                if (tabCount > 0 && selectedTabPosition < tabCount) {
                    openSearchView(tabLayout.getSelectedTabPosition());
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Runs repeatedly while paging. When the visible page is the this-month tab, isFutureMonth
     * becomes false and tab 1's search bar is hidden; the future tab does the reverse.
     * isFutureMonth is later sent to the filter screen.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        Fragment fragment = adapter.getItem(position);
        switch (position) {
            case 0:
                if (fragment instanceof FragmentCheckInMonthCurrent && fragment.isVisible()) {
                    isFutureMonth = false;
                    tabPosition = position;
                    hideSearchView(1);
                }
                break;
            case 1:
                if (fragment instanceof FragmentCheckInMonthFuture && fragment.isVisible()) {
                    isFutureMonth = true;
                    tabPosition = position;
                    hideSearchView(0);
                }
                break;
        }
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so deletions are handled only while resumed.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.menuItemAddEvent).setVisible(canCreateEvents);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(mContext).registerReceiver(broadcastReceiver, new IntentFilter("broadcast_event_deletion"));
        // Reloads on every resume, using the filter state stored in the static field.
        callEventApi(isFilterEnable);
    }

    @Override
    public void onSuccess(Response response, GlobalVariables.SERVICE_MODE mode) {
        switch (mode) {
            case DELETE_EVENT:
                // After a deletion, the list reloads with the same filter, and the pager is
                // rebuilt on its success.
                callEventApi(isFilterEnable);
                break;
            case EVENTS:
                EventDetailModel model = (EventDetailModel) response.body();
                Gson gson = new GsonBuilder().create();
                // The typed body is turned back into a JSON string, because child tabs parse it
                // with Gson from getEventResponse.
                eventResponse = gson.toJson(model);
                if (mContext != null && isAdded()) {
                    setupViewpager();
                }
                break;
        }
    }
}
