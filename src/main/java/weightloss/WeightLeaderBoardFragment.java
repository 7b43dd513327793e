/*
 * Leaderboard screen with two tabs, individual and team, each a child fragment in a ViewPager
 * linked to a TabLayout. A floating action menu picks the ranking filter, points or weight-loss
 * percentage; the choice is pushed to every child fragment already added and the filter label is
 * rewritten. The fragment also sets the host MainActivity's toolbar and supplies a notification
 * menu whose bell routes to the activity's navigation. The root view is kept in rootView, and
 * getView is overridden to return it, so view lookups work while onCreateView is still running.
 */
package weightloss;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.tabs.TabLayout;
import com.evvario.flab.R;

import dashboard.MainActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit.GlobalVariables;

import utilities.AppUtility;
import utilities.CenteredTitleToolbar;

public class WeightLeaderBoardFragment extends Fragment implements View.OnClickListener {

    public FloatingActionMenu fabMenu;
    public TextView tvNotificationCount;

    /**
     * Assigned in onCreateView before initViews runs; getView returns it, so it is the root every
     * lookup here uses.
     */
    public View rootView;

    /**
     * Key under which newInstance stores the tab index in the fragment arguments.
     */
    public static final String TAB_POSITION = "tab_position";

    /**
     * Must run after rootView is assigned: getView is overridden to return that field, and the
     * default getView would still be null inside onCreateView.
     */
    private void initViews() {
        View view = getView();
        final ViewPager viewPager = view.findViewById(R.id.viewpager);
        setupViewPager(viewPager);
        TabLayout tabs = view.findViewById(R.id.tabs);
        tabs.setupWithViewPager(viewPager);
        fabMenu = view.findViewById(R.id.fabMenu);
        fabMenu.setClosedOnTouchOutside(true);
        fabMenu.setIconAnimated(false);

        FloatingActionButton menuByPoint = view.findViewById(R.id.menu_by_point);
        menuByPoint.setOnClickListener(this);
        menuByPoint.setImageDrawable(getResources().getDrawable(R.drawable.fab_icon_points));

        FloatingActionButton menuByPercentLost = view.findViewById(R.id.menu_by_percentLost);
        menuByPercentLost.setOnClickListener(this);
        menuByPercentLost.setImageDrawable(getResources().getDrawable(R.drawable.fab_icon_weightloss));

        fabMenu.getMenuIconView().setImageDrawable(getResources().getDrawable(R.drawable.fab_icon_refine));
        // b is true when the menu opens, so the icon shows the close image while open and the
        // refine image while closed.
        fabMenu.setOnMenuToggleListener((b) -> {
            if (b) {
                fabMenu.getMenuIconView().setImageDrawable(getResources().getDrawable(R.drawable.fab_icon_close));
            } else {
                fabMenu.getMenuIconView().setImageDrawable(getResources().getDrawable(R.drawable.fab_icon_refine));
            }
        });
    }

    /**
     * Stores the index in the arguments, which the framework keeps across fragment recreation.
     */
    public static WeightLeaderBoardFragment newInstance(int index) {
        WeightLeaderBoardFragment f = new WeightLeaderBoardFragment();
        Bundle b = new Bundle();
        b.putInt(TAB_POSITION, index);
        f.setArguments(b);
        return f;
    }

    /**
     * Adds to the two parallel lists in step: index 0 is the individual tab and index 1 the team
     * tab, each paired with its title.
     */
    private void setupViewPager(@NonNull ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        WeightLeaderboardUserFragment weightLeaderboardUserFragment = new WeightLeaderboardUserFragment();
        String individualTitle = getString(R.string.individual);
        adapter.mFragmentList.add(weightLeaderboardUserFragment);
        adapter.mFragmentTitleList.add(individualTitle);

        WeightLeaderboardTeamFragment weightLeaderboardTeamFragment = new WeightLeaderboardTeamFragment();
        String teamTitle = getString(R.string.team);
        adapter.mFragmentList.add(weightLeaderboardTeamFragment);
        adapter.mFragmentTitleList.add(teamTitle);

        viewPager.setAdapter(adapter);
    }

    public FloatingActionMenu getFabMenu() {
        return fabMenu;
    }

    @Override
    @Nullable
    public View getView() {
        return rootView;
    }

    @Override
    public void onClick(@NonNull View view) {
        // Each filter choice closes the menu with animation, sends the mode to the child fragments
        // and rewrites the label above the list.
        switch (view.getId()) {
            case R.id.menu_by_percentLost:
                fabMenu.close(true);
                updateChildFragmentDataByMode(GlobalVariables.WeightlossFilterMode.WEIGHTLOSS_PERCENTAGE);
                ((TextView) rootView.findViewById(R.id.tvSwitchFilterText)).setText(getResources().getString(R.string.weight_reduction));
                break;
            case R.id.menu_by_point:
                fabMenu.close(true);
                updateChildFragmentDataByMode(GlobalVariables.WeightlossFilterMode.WEIGHTLOSS_POINT);
                ((TextView) rootView.findViewById(R.id.tvSwitchFilterText)).setText("(" + getResources().getString(R.string.label_points) + ") ");
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag the fragment manager never calls onCreateOptionsMenu for this
        // fragment.
        setHasOptionsMenu(true);
    }

    /*Inflates the notification menu and wires up the bell icon's action view and count label*/
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops items other menu owners added, so the bar shows only the
        // notification menu.
        menu.clear();
        inflater.inflate(R.menu.notification_menu, menu);
        final MenuItem item = menu.findItem(R.id.menuItemNotification);
        View actionView = item.getActionView();
        tvNotificationCount = actionView.findViewById(R.id.tvNotiCount);
        // Clicks on a custom action view do not reach onOptionsItemSelected by themselves, so they
        // are forwarded by hand.
        actionView.setOnClickListener(v -> onOptionsItemSelected(item));
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_weight_leaderboard, container, false);
        // Assumes the host is MainActivity; any other host activity makes this cast throw
        // ClassCastException.
        CenteredTitleToolbar toolbar = ((MainActivity) getActivity()).getToolbar();
        toolbar.setTitle(R.string.leaderboard);
        AppUtility.formatToolbar(toolbar, getContext(), 4, 110, R.style.ToolbarTheme, R.drawable.menu_icon);
        rootView = view;
        initViews();

        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The bell calls the activity's navigation handler with the fixed arguments shown, then
        // falls through to the default handling.
        if (id == R.id.menuItemNotification) {
            ((MainActivity) getActivity()).onNavigationDrawerItemSelected(10, -1, "");
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The fragment and title lists must stay the same length, because getCount reads the fragment
     * list while getPageTitle indexes the title list with the same position.
     */
    public class ViewPagerAdapter extends FragmentPagerAdapter {
        public final List<Fragment> mFragmentList = new ArrayList<>();
        public final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when the child manager has no fragment for the
            // position yet; otherwise it reuses the existing one.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    public void updateChildFragmentDataByMode(GlobalVariables.WeightlossFilterMode weightlossFilterMode) {
        // getFragments lists only fragments currently added to the child manager, so a tab page
        // the pager has not yet instantiated misses this mode.
        List<Fragment> childFragments = getChildFragmentManager().getFragments();
        // Child fragments of any other type are skipped; each leaderboard type receives the mode
        // through its own getDataByMode.
        for (Fragment childFragment : childFragments) {
            if (childFragment instanceof WeightLeaderboardUserFragment) {
                WeightLeaderboardUserFragment weightLeaderboardUserFragment = (WeightLeaderboardUserFragment) childFragment;
                weightLeaderboardUserFragment.getDataByMode(weightlossFilterMode);
            } else if (childFragment instanceof WeightLeaderboardTeamFragment) {
                WeightLeaderboardTeamFragment weightLeaderboardTeamFragment = (WeightLeaderboardTeamFragment) childFragment;
                weightLeaderboardTeamFragment.getDataByMode(weightlossFilterMode);
            }
        }
    }
}
