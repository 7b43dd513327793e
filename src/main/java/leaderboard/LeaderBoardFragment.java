/*
 * Hosts the leaderboard screen: a tab pager of individual, team and optional group child fragments
 * under a rank banner, plus an arrow toggle that switches the individual list between the user's
 * rank view and the top users. On creation it fills the banner from the "rank" SharedPreferences
 * file and sends the rank request. That request's first success stores the response JSON in
 * jsonResponse, reads its "orgs" array to decide whether a third tab exists, and then builds the
 * pager. Each later toggle tap sends one of the two requests, and onSuccess pushes the new JSON
 * into the visible individual child through updateUI and animateList. The individual child also
 * reads jsonResponse through getJsonResponse when its view is created.
 */
package leaderboard;

import activity.TabViewPagerAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import application.MyApplication;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.GsonBuilder;
import com.evvario.flab.R;

import dashboard.MainActivity;

import java.util.ArrayList;

import model.LeaderBoardModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.GlobalVariables;
import retrofit.MyCallback;
import retrofit.RestCallback;
import retrofit.RestService;

import retrofit2.Call;
import retrofit2.Response;

import utilities.AppUtility;
import utilities.CenteredTitleToolbar;

public class LeaderBoardFragment extends Fragment implements RestCallback {

    /**
     * Key for the starting tab index in the arguments bundle. newInstance writes it and onCreate
     * copies it into tabPosition.
     */
    public static final String TAB_POSITION = "tab_position";
    public TabLayout tabLayout;
    public RelativeLayout llTopTen;
    public ViewPager viewPager;
    public ImageView ivDropDown;
    public TextView tvRankInfo;
    public Context mContext;
    /**
     * Latest leaderboard JSON text. It is null until the first LEADERBOARD_MY_RANK success and is
     * replaced whole by each later rank response. A LEADERBOARD response swaps only its "users"
     * array.
     */
    public String jsonResponse;
    /**
     * Set by setTabGroupVisibility before setupViewpager runs. setupViewpager and setupTabIcons
     * both read it, so the third page and the third custom tab view appear together or not at all.
     */
    public boolean showGroupTab;
    /**
     * Pager index selected once the pager is built. An index of 0 also keeps the top-ten panel
     * shown.
     */
    public int tabPosition = 0;
    /**
     * True when the next response comes from a toggle tap rather than the first load. With the
     * pager already built, onSuccess then updates the existing child instead of rebuilding
     * everything.
     */
    public boolean shouldAnimate;
    /**
     * Stays null until the first rank response builds the pager. onSuccess and
     * sendDataToChildFragment rely on this to know whether child pages exist.
     */
    public TabViewPagerAdapter adapter;

    public LeaderBoardFragment() {
        // Required empty public constructor
    }

    /**
     * Static entry point used by the page-change listener to reload the banner from the stored
     * rank.
     */
    public static void refreshUserRankDetail(LeaderBoardFragment leaderBoardFragment) {
        leaderBoardFragment.getUserRankDetail();
    }

    public String getJsonResponse() {
        return jsonResponse;
    }

    public void setJsonResponse(String jsonResponse) {
        this.jsonResponse = jsonResponse;
    }

    /**
     * Method to get leaderboard users.
     */
    private void getTop10Users() {
        if (MyApplication.isInternetConnected()) {
            String auth_token = MyApplication.getInstance().getAuthToken();
            // The callback is tagged LEADERBOARD, so onSuccess sends this body to the branch that
            // casts it to LeaderBoardModel and merges its users.
            RestService.getInstance(getActivity()).getLeaderboard(auth_token,
                    new MyCallback<>(getActivity(), LeaderBoardFragment.this, true,
                            GlobalVariables.SERVICE_MODE.LEADERBOARD));
        } else {
            // Offline, no request is sent and no callback follows. The arrow keeps the rotation
            // and tag the click handler already gave it.
            MyApplication.getInstance().showAlerter((Activity) mContext,
                    android.R.color.holo_red_dark,
                    mContext.getString(R.string.error),
                    mContext.getString(R.string.no_internet)
            );
        }
    }

    private void getUserRankDetail() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("rank",
                Context.MODE_PRIVATE);

        String rank = sharedPreferences.getString("rank", "");
        String percentile = sharedPreferences.getString("percentile_rank", "");

        // With rank "12" and percentile "5", the text is your_rank_is filled with 12, a space,
        // you_are_top, a space, then "5%". The "%%" yields the literal percent sign. Missing
        // preferences give empty strings in those places.
        String msg = String.format("%s %s %s%%", getString(R.string.your_rank_is, rank),
                getString(R.string.you_are_top), percentile);

        tvRankInfo.setText(msg);
    }


    /**
     * Method to get user's rank in leaderboard.
     */
    private void getUsersRankInLeaderBoard() {
        if (MyApplication.isInternetConnected()) {
            String auth_token = MyApplication.getInstance().getAuthToken();
            // The callback is tagged LEADERBOARD_MY_RANK. This request runs on the first load and
            // on each tap that turns the arrow back up.
            RestService.getInstance(getActivity()).getLeaderBoardRank(auth_token,
                    new MyCallback<>(getActivity(), LeaderBoardFragment.this, true,
                            GlobalVariables.SERVICE_MODE.LEADERBOARD_MY_RANK));
        } else {
            MyApplication.getInstance().showAlerter((Activity) mContext,
                    android.R.color.holo_red_dark,
                    mContext.getString(R.string.error),
                    mContext.getString(R.string.no_internet)
            );
        }
    }

    /**
     * Puts the tab index in the fragment arguments, which the framework keeps when it recreates
     * the fragment, so onCreate can read it back.
     */
    public static LeaderBoardFragment newInstance(int tabLayoutPosition) {
        LeaderBoardFragment fragment = new LeaderBoardFragment();
        Bundle args = new Bundle();
        args.putInt(TAB_POSITION, tabLayoutPosition);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Rotate ivDropDown ImageView resource.
     *
     * @param imageView ImageView resource whose resource is to be rotated
     * @param angle     to rotate ImageView resource
     */
    private void rotateImageResource(ImageView imageView, float angle) {
        Drawable drawable;
        Matrix matrix = new Matrix();
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        drawable = imageView.getDrawable();
        // A fresh Matrix is built on every call, so the angle is absolute, not added to earlier
        // turns. 180 points the arrow down and 360 returns it to its starting look. The turn
        // pivots on the centre of the drawable's bounds.
        matrix.postRotate(angle, drawable.getBounds().width() / 2, drawable.getBounds().height() /
                2);
        imageView.setImageMatrix(matrix);
    }

    /**
     * Send and update data to / in it's child fragments.
     *
     * @param position      position of child fragment
     * @param shouldAnimate animate list
     */
    private void sendDataToChildFragment(int position, boolean shouldAnimate) {
        // Only the individual child is updated, and only while it is visible. Any other page type,
        // or a hidden page, leaves the data untouched. updateUI runs before animateList, so the
        // new adapter is in place when the layout animation is scheduled.
        Fragment fragment = adapter.getItem(position);
        if (fragment != null) {
            if (fragment instanceof IndividualLeaderBoardFragment) {
                if (fragment.isVisible()) {
                    ((IndividualLeaderBoardFragment) fragment).updateUI(jsonResponse);
                    ((IndividualLeaderBoardFragment) fragment).animateList(shouldAnimate);
                }
            }
        }
    }

    /**
     * Set visibility of group tab if user belongs to one or multiple groups and hide group tab if
     * user does not belongs to any group.
     */
    private void setTabGroupVisibility() {
        JSONArray jsonArray = null;

        try {
            // optJSONArray gives null when "orgs" is absent or not an array, and that counts as no
            // group, the same as an empty array. Text that is not a JSON object throws here and
            // leaves showGroupTab at its previous value.
            jsonArray = new JSONObject(jsonResponse).optJSONArray("orgs");

            if (jsonArray == null || jsonArray.length() <= 0) {
                showGroupTab = false;
            } else {
                showGroupTab = true;
            }

        } catch (final JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Set custom {@link TabLayout} for leaderboard tabs.
     *
     * @param tvIndividual TextView
     * @param tvTeam       TextView
     * @param tvGroup      TextView
     */
    private void setTabLayout(final TextView tvIndividual, final TextView tvTeam,
                              final TextView tvGroup) {
        // The listener below colours the selected custom tab label black and the other two gray,
        // keyed by tab index 0, 1 or 2.
        tabLayout.setSelectedTabIndicatorColor(Color.WHITE);


        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // This is a plain null guard. setupTabIcons always passes three views, even when
                // only two tabs exist.
                if (tvIndividual != null && tvTeam != null && tvGroup != null) {
                    switch (tab.getPosition()) {
                        case 0:
                            tvIndividual.setTextColor(Color.BLACK);
                            tvTeam.setTextColor(Color.GRAY);
                            tvGroup.setTextColor(Color.GRAY);
                            break;

                        case 1:
                            tvIndividual.setTextColor(Color.GRAY);
                            tvTeam.setTextColor(Color.BLACK);
                            tvGroup.setTextColor(Color.GRAY);
                            break;

                        case 2:
                            tvIndividual.setTextColor(Color.GRAY);
                            tvTeam.setTextColor(Color.GRAY);
                            tvGroup.setTextColor(Color.BLACK);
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
     * Set tab icon and title to {@link TabLayout}.
     */
    private void setupTabIcons() {

        View viewIndividualTab = LayoutInflater.from(mContext).inflate(R.layout
                .custom_leaderboard_tab_individual, null);

        View viewTeamTab = LayoutInflater.from(mContext).inflate(R.layout
                .custom_leaderboard_tab_team, null);

        // The group tab view is inflated even without a group tab, so tvGroup is never null and
        // one listener serves both the two-tab and three-tab layouts.
        View viewGroupTab = LayoutInflater.from(mContext).inflate(R.layout
                .custom_leaderboard_tab_group, null);

        // These tabs exist because setupWithViewPager made one tab per page just before. Index 2
        // is touched only when showGroupTab added the third page.
        tabLayout.getTabAt(0).setCustomView(viewIndividualTab);
        tabLayout.getTabAt(1).setCustomView(viewTeamTab);

        if (showGroupTab) {
            tabLayout.getTabAt(2).setCustomView(viewGroupTab);
        }

        tvRankInfo.setVisibility(View.VISIBLE);

        // These colours assume tab 0 is selected. If tabPosition is not 0, the setCurrentItem call
        // in setupViewpager runs after this listener is added and recolours the labels.
        TextView tvIndividual = viewIndividualTab.findViewById(R.id.tv_tab_text);
        tvIndividual.setTextColor(Color.BLACK);

        TextView tvTeam = viewTeamTab.findViewById(R.id.tv_tab_text);
        tvTeam.setTextColor(Color.GRAY);

        TextView tvGroup = viewGroupTab.findViewById(R.id.tv_tab_text);
        tvGroup.setTextColor(Color.GRAY);


        setTabLayout(tvIndividual, tvTeam, tvGroup);
    }

    /**
     * Set ViewPager to TabLayout and add tab icon and title to custom tab from Strings.xml.
     */
    private void setupViewpager() {
        // Initialize the tabLayout and tab headings.
        ArrayList<Fragment> fragmentList = new ArrayList<>();
        // Titles are kept at the same indices as their fragments, so each page gets its matching
        // tab label.
        ArrayList<String> titleList = new ArrayList<>();


        fragmentList.add(IndividualLeaderBoardFragment.newInstance());
        titleList.add(mContext.getString(R.string.individual));

        fragmentList.add(TeamFragment.newInstance());
        titleList.add(mContext.getString(R.string.team));

        // The group page exists only when showGroupTab is set, giving two or three pages.
        if (showGroupTab) {
            fragmentList.add(GroupFragment.newInstance());
            titleList.add(mContext.getString(R.string.group));
        }

        // onSuccess can reach this point after the fragment is no longer added. Nothing is then
        // built and adapter stays null, so the next rank response also takes the rebuild path.
        if (mContext != null && isAdded()) {
            // Using the child fragment manager makes the pages children of this fragment. That is
            // how IndividualLeaderBoardFragment finds it through getParentFragment.
            adapter = new TabViewPagerAdapter(getChildFragmentManager(), fragmentList, titleList);
            viewPager.setAdapter(adapter); //set adapter for the viewpager
            // setupWithViewPager creates the tabs from the pager titles. It must run before
            // setupTabIcons, which fetches those tabs by index.
            tabLayout.setupWithViewPager(viewPager);
            setupTabIcons();
            if (tabPosition == 0) {
                llTopTen.setVisibility(View.VISIBLE);
            }

            viewPager.setCurrentItem(tabPosition);
        }

    }

    /**
     * Callback method for {@link Fragment} class.
     *
     * @param context Context
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mContext is used for strings and inflation throughout. The offline alerts also cast it
        // to Activity.
        mContext = context;
    }

    /**
     * Callback method for {@link Fragment} class. Reads the initial tab position from the
     * arguments.
     *
     * @param savedInstanceState Bundle
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // getInt returns 0 when the key is absent, so the individual tab is the default.
            tabPosition = getArguments().getInt(TAB_POSITION);
        }
    }

    /**
     * Callback method for {@link Fragment} class. Inflates the xml and return the view to its
     * callee fragment.
     *
     * @param inflater           LayoutInflater
     * @param container          ViewGroup
     * @param savedInstanceState Bundle
     *
     * @return View
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_leaderboard, container, false);
        // The host activity must be MainActivity for this cast to work.
        CenteredTitleToolbar toolbar = ((MainActivity) getActivity()).getToolbar();
        toolbar.setTitle(mContext.getString(R.string.leaderboard).toUpperCase());

        AppUtility.formatToolbar(toolbar, mContext,
                4,
                101,
                R.style.ToolbarTheme,
                R.drawable.menu_icon);

        MainActivity.mToolbar.setNavigationOnClickListener(v ->
                MainActivity.mDuoDrawerLayout.openDrawer(GravityCompat.START));

        tabLayout = fragmentView.findViewById(R.id.tab_layout);
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#ffffff"));
        tabLayout.setTabTextColors(Color.parseColor("#b2b2b2"), Color.parseColor("#000000"));

        viewPager = fragmentView.findViewById(R.id.view_pager);

        tvRankInfo = fragmentView.findViewById(R.id.tv_user_rank_info);

        ivDropDown = fragmentView.findViewById(R.id.iv_dropdown);
        // The tag tracks the arrow state. On "Up", a tap fetches the top users and flips the tag
        // to "Down". On "Down", a tap fetches the user's rank and flips it back to "Up".
        ivDropDown.setTag("Up");
        llTopTen = fragmentView.findViewById(R.id.ll_top_ten);
        llTopTen.setVisibility(View.VISIBLE);
        LinearLayout panelOpen = fragmentView.findViewById(R.id.panel);
        panelOpen.setOnClickListener(view -> MainActivity.drawerLayout.openDrawer(GravityCompat.START));

        ivDropDown.setOnClickListener(view -> {
            // This flag is set before either request, so the coming onSuccess updates the existing
            // individual list instead of rebuilding the pager.
            shouldAnimate = true;
            if (ivDropDown.getTag().toString().equals("Up")) {
                rotateImageResource(ivDropDown, 180.0f);
                ivDropDown.setTag("Down");
                getTop10Users();
            } else {
                rotateImageResource(ivDropDown, 360.0f);
                ivDropDown.setTag("Up");
                getUsersRankInLeaderBoard();
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                /*If individual tab selected, show layout for top ten leaderboard and refresh the user's rank.
                If not selected, hide layout for top ten leaderboard and show the team or group rank info.*/

                if (position == 0) {
                    // The banner is reloaded from preferences because the team and group pages
                    // write their own text into tvRankInfo.
                    llTopTen.setVisibility(View.VISIBLE);
                    refreshUserRankDetail(LeaderBoardFragment.this);
                } else {
                    llTopTen.setVisibility(View.GONE);
                    // The team text is shown only while that page is visible. The group text uses
                    // the static GroupFragment.groupRank.
                    Fragment fragment = adapter.getItem(position);
                    if (fragment != null) {
                        if (fragment instanceof TeamFragment && fragment.isVisible()) {
                            String msg = ((TeamFragment) fragment).getTeamInfo();
                            tvRankInfo.setText(msg);
                        } else if (fragment instanceof GroupFragment) {
                            tvRankInfo.setText(mContext.getResources().getString(R.string.your_group_rank, GroupFragment.groupRank));
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        // The banner shows the stored rank at once, before any network reply arrives.
        getUserRankDetail();

        // Clearing the flag makes the first rank response take the build path, which creates the
        // pager and its children.
        shouldAnimate = false;
        getUsersRankInLeaderBoard();

        return fragmentView;
    }

    /**
     * Error callback method for {@link RestCallback}.
     *
     * @param call            Interface of {@link MyCallback}
     * @param throwable       Throwable
     * @param service_request SERVICE_MODE
     */
    @Override
    public void onFailure(Call call, Throwable throwable, GlobalVariables.SERVICE_MODE
            service_request) {
        // Both request kinds end here on failure. Only a toast appears, and the pager and
        // jsonResponse are left unchanged.
        Toast.makeText(mContext, throwable.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Success callback method for {@link RestCallback}.
     *
     * @param response        Response
     * @param service_request SERVICE_MODE
     */
    @Override
    public void onSuccess(Response response, GlobalVariables.SERVICE_MODE service_request) {
        switch (service_request) {

            case LEADERBOARD_MY_RANK:
                // The body's toString output is treated as the JSON text that child fragments and
                // setTabGroupVisibility parse.
                jsonResponse = response.body().toString();

                setJsonResponse(jsonResponse);

                // After a toggle with the pager built, only the individual list is refreshed, and
                // false selects the fall-down animation. On the first load, or with no adapter
                // yet, the code decides on the group tab and builds the pager.
                if (shouldAnimate && adapter != null) {
                    sendDataToChildFragment(0, false);
                    shouldAnimate = false;
                } else {
                    if (mContext != null && isAdded()) {
                        // When the fragment is not added, showGroupTab keeps its previous value,
                        // and setupViewpager then builds nothing anyway.
                        setTabGroupVisibility();
                    }
                    setupViewpager();
                }
                break;

            case LEADERBOARD:
                // The cast requires the LEADERBOARD call to deliver a LeaderBoardModel body.
                LeaderBoardModel userLeaderBoardDetail = (LeaderBoardModel) response.body();
                // The model is serialized back to JSON so that children can use the same
                // updateUI(String) path for both response types. Only its users replace those of
                // the rank response: the team and group tabs keep reading its teams and orgs.
                try {
                    // With no rank response yet, the merge starts from an empty object, so the
                    // result holds only "users".
                    JSONObject merged = new JSONObject(jsonResponse == null ? "{}" : jsonResponse);
                    // Gson leaves null fields out by default. A model with no users list then
                    // throws here, jsonResponse stays as it was, and the child below is refreshed
                    // with that older text.
                    merged.put("users", new JSONObject(new GsonBuilder().create().toJson(userLeaderBoardDetail)).getJSONArray("users"));
                    jsonResponse = merged.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (adapter != null) {
                    // Passing true selects the slide-in-from-bottom animation for the top-users
                    // list.
                    sendDataToChildFragment(0, true);
                }
                break;

        }
    }
}
