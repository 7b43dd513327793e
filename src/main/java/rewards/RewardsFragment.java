/*
 * Shows a two-page rewards screen whose pages are built only after a chain of network requests
 * ends. onCreateView sets up the activity's toolbar, the tabs and the click handlers, then
 * requests rewards. Each success handler stores its response body in a field and starts the next
 * request: rewards, then upcoming rewards, then redeemed rewards. When the last response arrives,
 * or any request fails, setupViewpager fills the pager with an AllRewardsFragment and a
 * RedeemedRewardsFragment and opens the tab passed to newInstance. Page scrolls and menu items
 * look up child fragments by index to update the summary text, hide or show search, and open the
 * map.
 */
package rewards;

import activity.TabViewPagerAdapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.os.ConfigurationCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import application.MyApplication;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.GsonBuilder;
import com.evvario.flab.R;

import constants.Constants;

import dashboard.MainActivity;

import fragment.LocalNavigationDrawerFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import model.LocationModel;
import model.RedeemedRewards;
import model.RewardsModel;
import model.UpcomingRewards;

import retrofit.GlobalVariables;
import retrofit.MyCallback;
import retrofit.RestCallback;
import retrofit.RestService;

import retrofit2.Call;
import retrofit2.Response;

import utilities.AppUtility;
import utilities.CenteredTitleToolbar;
import utilities.StringUtility;

/**
 * Passed as the RestCallback to each MyCallback, together with a SERVICE_MODE value that onSuccess
 * switches on to decide the next step of the chain.
 */
public class RewardsFragment extends Fragment implements RestCallback {

    /**
     * Argument key written by newInstance and read back in onCreate.
     */
    public static final String TAB_POSITION = "tab_position";
    /**
     * Static, so every instance shares it and it outlives any one fragment; the map menu item only
     * checks it is non-null.
     */
    public static List<LocationModel> rewardsLocationList = new ArrayList<>();
    public TabLayout tabLayout;
    public ViewPager viewPager;
    /**
     * Page the pager opens on once setupViewpager runs; stays 0 when the fragment has no
     * arguments.
     */
    public int tabPosition = 0;
    public Context mContext;
    public ImageView ivMap, ivSearch;
    public TextView tvRewardsToRedeem;
    public LinearLayout llRewardsToRedeem;
    public TabViewPagerAdapter adapter;
    public boolean isOneTimeRedemption = false;
    /**
     * Filled from MyApplication in onCreateView and sent with the rewards and redeemed rewards
     * requests, but not with the upcoming one.
     */
    public String token = "";
    /**
     * Set in onAttach by casting the host context, so the host must implement these callbacks.
     */
    public LocalNavigationDrawerFragment.LocalNavigationDrawerCallbacks navigationCallback;
    /**
     * Gson JSON text of the RewardsModel body, or null until the rewards request succeeds.
     */
    public String allRewardsJsonResponse;
    public String redeemedRewardsJsonResponse;
    /**
     * Holds the parsed list itself, not JSON text; null until the upcoming request succeeds.
     */
    public List<UpcomingRewards> upcomingRewardsJsonResponse;
    /**
     * These three getters return null for any request that has not yet succeeded, including every
     * request after the first failure in the chain.
     */
    public String getAllRewardsJsonResponse() {
        return this.allRewardsJsonResponse;
    }

    public String getRedeemedRewardsJsonResponse() {
        return this.redeemedRewardsJsonResponse;
    }

    public List<UpcomingRewards> getUpcomingRewardsJsonResponse() {
        return this.upcomingRewardsJsonResponse;
    }

    /**
     * Values go into the arguments bundle rather than fields, so Android restores them when it
     * recreates the fragment; onCreate reads them back.
     */
    public static RewardsFragment newInstance(int tabPosition, boolean isOneTimeRedemption) {
        RewardsFragment rewardsFragment = new RewardsFragment();
        Bundle args = new Bundle();
        args.putInt(TAB_POSITION, tabPosition);
        args.putBoolean(Constants.IS_ONE_TIME_REDEMPTION, isOneTimeRedemption);
        rewardsFragment.setArguments(args);
        return rewardsFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // Throws ClassCastException if the host does not implement LocalNavigationDrawerCallbacks.
        navigationCallback = (LocalNavigationDrawerFragment.LocalNavigationDrawerCallbacks) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Indicate that this fragment would like to influence the set of actions in the action bar
        setHasOptionsMenu(true);

        // With no arguments, tabPosition stays 0 and isOneTimeRedemption stays false.
        if (getArguments() != null) {
            tabPosition = getArguments().getInt(TAB_POSITION);
            isOneTimeRedemption = getArguments().getBoolean(Constants.IS_ONE_TIME_REDEMPTION, false);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops items added by the host or by other fragments, so only the rewards
        // menu shows.
        menu.clear();
        inflater.inflate(R.menu.rewards_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_rewards, container, false);
        // Assumes the host is MainActivity; the toolbar belongs to the activity, not to this
        // fragment's layout.
        CenteredTitleToolbar toolBar = ((MainActivity) getActivity()).getToolbar();
        toolBar.setTitle(mContext.getString(R.string.title_rewards).toUpperCase());
        AppUtility.formatToolbar(toolBar, mContext, 4,
                121, R.style.ToolbarTheme, R.drawable.menu_icon);
        tabLayout = rootView.findViewById(R.id.tab_layout);
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#ffffff"));
        tabLayout.setTabTextColors(Color.parseColor("#b2b2b2"), Color.parseColor("#000000"));
        viewPager = rootView.findViewById(R.id.view_pager);
        LinearLayout panelLayout = rootView.findViewById(R.id.panel);
        LinearLayout dashboardLayoutEvent = rootView.findViewById(R.id.dashboardlayout_event);
        LinearLayout checkinEvent = rootView.findViewById(R.id.checkin_layout_event);
        ivMap = rootView.findViewById(R.id.rewardzonmap);
        ivSearch = rootView.findViewById(R.id.iv_search);
        tvRewardsToRedeem = rootView.findViewById(R.id.available_rewardz);
        llRewardsToRedeem = rootView.findViewById(R.id.redeem);

        // Read on each view creation, before callRewardsAPI, which needs it.
        token = MyApplication.getInstance().getAuthToken();

        // Add event listeners
        MainActivity.mToolbar.setNavigationOnClickListener(v -> MainActivity.mDuoDrawerLayout.
                openDrawer(Gravity.START));

        dashboardLayoutEvent.setOnClickListener(v -> navigationCallback.onNavigationDrawerItemSelected(0, -1, ""));
        checkinEvent.setOnClickListener(v -> navigationCallback.onNavigationDrawerItemSelected(2, -1, ""));
        panelLayout.setOnClickListener(v -> MainActivity.drawerLayout.openDrawer(Gravity.START));

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @SuppressLint("DefaultLocale")
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // onPageScrolled fires repeatedly during a drag, so the summary text below is
                // rewritten on every scroll frame.
                Fragment fragment = adapter.getItem(position);

                // position is the leftmost visible page, so while dragging from page 0 toward page
                // 1 it stays 0 until page 1 settles; each case hides search on the other page's
                // child fragment.
                switch (position) {
                    case 0:
                        hideSearchView(1);
                        if (fragment instanceof AllRewardsFragment && fragment.isVisible()) {
                            int redeemableRewardsCount = ((AllRewardsFragment) fragment).getRedeemableRewardsCount();

                            // Uses the first locale in the configuration's list as the current
                            // one.
                            Locale current = ConfigurationCompat.getLocales(getResources().getConfiguration()).get(0); // gets the current locale

                            // Japanese shows a fixed sentence with no count; other languages join
                            // three parts with spaces, so a count of 3 gives the you_have_earned
                            // text, then 3, then the earned_reward_to_redeem text.
                            if(current.getISO3Language().equalsIgnoreCase("jpn")) {
                                tvRewardsToRedeem.setText(mContext.getString(R.string.items_with_redeemable_mark_are_available_to_redeem));
                            } else {
                                tvRewardsToRedeem.setText(String.format("%s %d %s",
                                        mContext.getString(R.string.you_have_earned),
                                        redeemableRewardsCount, mContext.getString(R.string.earned_reward_to_redeem)));
                            }
                        }
                        break;
                    case 1:
                        hideSearchView(0);
                        if (fragment instanceof RedeemedRewardsFragment && fragment.isVisible()) {
                            int redeemedRewardsCount = ((RedeemedRewardsFragment) fragment).getRedeemedRewardsCount();
                            // This resource is itself a format string that takes the redeemed
                            // count.
                            tvRewardsToRedeem.setText(String.format(getString(R.string.you_have_redeemed_reward), redeemedRewardsCount));
                        }
                        break;
                }
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Starts the request chain; it runs again each time the view is recreated, such as on
        // return from the back stack.
        callRewardsAPI();

        return rootView;
    }


    /**
     * First step of the chain; its success case in onSuccess starts the upcoming rewards request.
     */
    private void callRewardsAPI() {

        // The three request methods all reset the shared RestService and set its static caching
        // flag to false before calling getInstance.
        RestService.destructRestService();
        RestService.wantToCacheData = false;

        String countryCode = MyApplication.getCountryISOCode();

        HashMap<String, String> params = new HashMap<>();
        // The country goes in upper-cased only when it is non-blank, so "us" is sent as "US"; a
        // null or blank code leaves the map empty.
        if (countryCode != null && !countryCode.trim().equals("")) {
            params.put("country", countryCode.toUpperCase());
        }

        RestService.getInstance(mContext).getRewards(token, params,
                new MyCallback<>(mContext, this, true, GlobalVariables.SERVICE_MODE.REWARDS));

    }

    private void callUpcomingRewardsApi() {
        RestService.destructRestService();
        RestService.wantToCacheData = false;
        String countryCode = MyApplication.getCountryISOCode();

        HashMap<String, String> params = new HashMap<>();
        if (countryCode != null && !countryCode.trim().equals("")) {
            params.put("country", countryCode.toUpperCase());
        }


        // No token is passed here, unlike the other two requests.
        RestService.getInstance(mContext).getUpcomingRewards(params,
                new MyCallback<>(mContext, this, true, GlobalVariables.SERVICE_MODE.UPCOMING_REWARDS));

    }

    private void callRedeemedRewardsApi() {

        RestService.destructRestService();
        RestService.wantToCacheData = false;
        RestService.getInstance(mContext).getRedeemedRewards(token,
                new MyCallback<>(mContext, this, true, GlobalVariables.SERVICE_MODE.REDEEMED_REWARDS));

    }

    @Override
    public void onSuccess(Response response, GlobalVariables.SERVICE_MODE service) {
        // Each case starts the next request, so the calls run one after another; redeemed rewards
        // is the last step and builds the pager.
        switch (service) {
            case REWARDS:
                RewardsModel rewardsModel = (RewardsModel) response.body();
                // Re-serialized so it can be handed out as a string through
                // getAllRewardsJsonResponse; search and map are enabled only when that text is
                // non-empty.
                allRewardsJsonResponse = new GsonBuilder().create().toJson(rewardsModel);
                if (StringUtility.isNotNullOrEmpty(allRewardsJsonResponse)) {
                    ivSearch.setEnabled(true);
                    ivMap.setEnabled(true);
                } else {
                    ivSearch.setEnabled(false);
                    ivMap.setEnabled(false);
                }
                // If the fragment was detached while the request was in flight, the chain stops
                // here and the pager is never built.
                if (mContext != null && isAdded()) {
                    callUpcomingRewardsApi();
                }
                break;

            case UPCOMING_REWARDS:
                // Unchecked cast of the body; the next request starts with no isAdded check.
                upcomingRewardsJsonResponse = (List<UpcomingRewards>) response.body();
                callRedeemedRewardsApi();

                break;
            case REDEEMED_REWARDS:
                RedeemedRewards redeemedRewards = (RedeemedRewards) response.body();
                redeemedRewardsJsonResponse = new GsonBuilder().create().toJson(redeemedRewards);
                if (mContext != null && isAdded()) {
                    // The pager is built only while the fragment is attached, but the summary
                    // panel below is shown either way.
                    setupViewpager();
                }

                llRewardsToRedeem.setVisibility(View.VISIBLE);

                break;
        }
    }

    @Override
    public void onFailure(Call call, Throwable throwable, GlobalVariables.SERVICE_MODE service) {
        // A failure at any step ends the chain, since no further request starts; for example, a
        // failed rewards request leaves all three response fields null, yet the pager below is
        // still built.
        Toast.makeText(mContext, throwable.getLocalizedMessage(), Toast.LENGTH_SHORT).show();

        if (mContext != null && isAdded()) {
            setupViewpager();
        }
    }

    /**
     * Builds a new adapter and child fragments on each call; their order fixes indexes 0 and 1,
     * which the scroll switch, setupTabIcons and the search helpers rely on.
     */
    private void setupViewpager() {
        ArrayList<Fragment> fragments = new ArrayList<>();
        ArrayList<String> tabTitles = new ArrayList<>();

        fragments.add(AllRewardsFragment.newInstance());
        tabTitles.add(mContext.getString(R.string.title_your_rewards));

        fragments.add(RedeemedRewardsFragment.newInstance());
        tabTitles.add(mContext.getString(R.string.all_rewards));

        adapter = new TabViewPagerAdapter(getChildFragmentManager(), fragments, tabTitles);
        viewPager.setAdapter(adapter);

        // Creates the tabs from the adapter's titles; this must come before setupTabIcons, which
        // calls getTabAt(0) and getTabAt(1).
        tabLayout.setupWithViewPager(viewPager);
        setupTabIcons();

        // Applied only after the pager has its adapter, so the requested page exists.
        viewPager.setCurrentItem(tabPosition);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // You can get an instance of specific menu items here
        menu.findItem(R.id.menuItemMap);
    }

    /**
     * Handle selection of the items in action bar and tilebar
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // count bounds the index used with the child manager's list; position is -1 when no tab is
        // selected, such as before the pager is built.
        int count = getChildFragmentManager().getFragments().size();
        int position = tabLayout.getSelectedTabPosition();

        switch (item.getItemId()) {

            case R.id.menuItemMap:
                if (position != -1 && position < count) {
                    // The index is the tab position, which relies on the child manager listing the
                    // pages in tab order.
                    Fragment fragment = getChildFragmentManager().getFragments().get(position);
                    if (fragment != null) {
                        if (fragment instanceof AllRewardsFragment && fragment.isVisible()) {
                            if (rewardsLocationList != null) {
                                navigationCallback.showRewardsOnMap();
                            }
                        } else if (fragment instanceof RedeemedRewardsFragment && fragment.isVisible()) {
                            if (rewardsLocationList != null) {
                                navigationCallback.showRewardsOnMap();
                            }
                        }
                    }
                }
                break;

            case R.id.menuItemSearch:
                if (position != -1 && position < count) {
                    openSearchView(tabLayout.getSelectedTabPosition());
                }
                break;

            default:
                // Items not handled here go to the superclass; handled ones fall through to return
                // true.
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    /**
     * The first tab's text starts black and the second gray, matching the first tab as selected;
     * setTabLayout swaps them when the selection changes.
     */
    private void setupTabIcons() {
        View yourRewards = LayoutInflater.from(mContext).inflate(R.layout.custom_reward_tab_one, null);
        View allRewards = LayoutInflater.from(mContext).inflate(R.layout.custom_reward_tab_two, null);

        // getTabAt needs the tabs that setupWithViewPager created from the adapter.
        tabLayout.getTabAt(0).setCustomView(yourRewards);
        tabLayout.getTabAt(1).setCustomView(allRewards);

        TextView tabOne = yourRewards.findViewById(R.id.tv_tab_one);
        tabOne.setTextColor(Color.BLACK);

        TextView tabTwo = allRewards.findViewById(R.id.tv_tab_two);
        tabTwo.setTextColor(Color.GRAY);

        setTabLayout(tabOne, tabTwo);
    }

    private void setTabLayout(final TextView tabOne, final TextView tabTwo) {
        tabLayout.setSelectedTabIndicatorColor(Color.WHITE);
        // A new listener is added on each setupViewpager call; each one swaps the black and gray
        // colors of its own pair of tab views.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tabOne != null && tabTwo != null) {
                    switch (tab.getPosition()) {
                        case 0:
                            tabOne.setTextColor(Color.BLACK);
                            tabTwo.setTextColor(Color.GRAY);
                            break;
                        case 1:
                            tabTwo.setTextColor(Color.BLACK);
                            tabOne.setTextColor(Color.GRAY);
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
     * Open the search view for page at specified position
     *
     * @param tabPosition index of the page's child fragment
     */
    private void openSearchView(int tabPosition) {
        // Has no bounds check of its own; onOptionsItemSelected checks position against the
        // fragment count first, and only a visible page's search is opened.
        Fragment fragment = getChildFragmentManager().getFragments().get(tabPosition);
        if (fragment != null) {
            if (fragment instanceof AllRewardsFragment && fragment.isVisible()) {
                ((AllRewardsFragment) fragment).showSearchView();
            } else if (fragment instanceof RedeemedRewardsFragment && fragment.isVisible()) {
                ((RedeemedRewardsFragment) fragment).showSearchView();
            }
        }
    }

    /**
     * Hide the search view for page at specified position
     *
     * @param tabPosition index of the page's child fragment
     */
    private void hideSearchView(int tabPosition) {
        // Called from onPageScrolled with the index of the page not being shown; only a visible
        // fragment at that index has its search hidden.
        Fragment fragment = getChildFragmentManager().getFragments().get(tabPosition);
        if (fragment != null) {
            if (fragment instanceof AllRewardsFragment && fragment.isVisible()) {
                ((AllRewardsFragment) fragment).hideSearchView();
            } else if (fragment instanceof RedeemedRewardsFragment && fragment.isVisible()) {
                ((RedeemedRewardsFragment) fragment).hideSearchView();
            }
        }
    }

}
