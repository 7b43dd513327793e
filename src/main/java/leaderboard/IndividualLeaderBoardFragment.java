package leaderboard;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;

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

import model.LeaderBoardModel;

/**
 * Shows the individual leaderboard inside the parent LeaderBoardFragment, which supplies the
 * leaderboard JSON through getJsonResponse and updateUI.
 */
public class IndividualLeaderBoardFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    public Context mContext;
    public LocalNavigationDrawerFragment.LocalNavigationDrawerCallbacks navigationCallback;
    public SwipeRefreshLayout swipeRefreshLayout;
    public RecyclerView recyclerView;

    public IndividualLeaderBoardFragment() {
    }

    /**
     * Calculate the user position in the passed in model object and return it.
     * That user (position) we would scroll the list.
     *
     * @param model
     *         LeaderBoardModel object
     *
     * @return position to scroll
     */
    private int getUserPosition(LeaderBoardModel model) {
        // Stays 0 when no rank is stored or no user matches it, so the list then scrolls to the
        // top.
        int position = 0;
        SharedPreferences sharedPreferences =
                mContext.getSharedPreferences("rank", Context.MODE_PRIVATE);
        String userRank = sharedPreferences.getString("rank", "");
        // With an empty stored rank the loop is skipped, since Integer.parseInt would throw on an
        // empty string.
        if (!userRank.equalsIgnoreCase("")) {
            for (int i = 0; i < model.getUsers().size(); i++) {
                // The stored rank is parsed again for every user, and a value that is not a number
                // throws NumberFormatException here.
                if (model.getUsers().get(i).getRank() == Integer.parseInt(userRank)) {
                    position = i;
                    // Stops at the first user with a matching rank, so with duplicate ranks the
                    // earliest row wins.
                    break;
                }
            }
        }

        return position;
    }

    /**
     * Initialize listeners of this fragment.
     */
    private void initListeners() {
        swipeRefreshLayout
                .setColorSchemeResources(R.color.orange, R.color.green, R.color.blue);
        // Swipe refreshes land in onRefresh below.
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    /**
     * Initialize views of this fragment.
     *
     * @param fragmentView
     *         View
     */
    private void initViews(@NonNull View fragmentView) {
        recyclerView = fragmentView.findViewById(R.id
                 .rv_leader_board);
        // A vertical, non-reversed list, so row index 0 is the first user in the model.
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext,
                                                              LinearLayoutManager.VERTICAL, false));
        swipeRefreshLayout = fragmentView.findViewById(R.id.swipe_refresh_layout);

    }

    /**
     * Returns new instance of IndividualLeaderboardFragment.
     *
     * @return the individual leaderboard fragment
     */
    public static IndividualLeaderBoardFragment newInstance() {
        IndividualLeaderBoardFragment fragment = new IndividualLeaderBoardFragment();
        return fragment;
    }

    /**
     * Animate the leaderboard list, sliding in from the bottom if shouldAnimate is true,
     * otherwise falling down.
     *
     * @param shouldAnimate
     *         selects the list animation
     */
    public void animateList(boolean shouldAnimate) {
        int animationResource;

        if (shouldAnimate)
            animationResource = R.anim.layout_animation_from_bottom;
        else
            animationResource = R.anim.layout_animation_fall_down;

        LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(mContext, animationResource);

        recyclerView.setLayoutAnimation(controller);
        // The animation only runs on the next layout pass, so the adapter must already be set for
        // it to play over the new rows.
        recyclerView.scheduleLayoutAnimation();
    }

    /**
     * Callback method for {@link Context} class.
     *
     * @param context
     *         Context
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the navigation callbacks.
        mContext = context;
        // Throws ClassCastException in onAttach if the host does not implement the callbacks.
        navigationCallback = (LocalNavigationDrawerFragment.LocalNavigationDrawerCallbacks) mContext;
    }

    /**
     * Callback method for {@link Fragment} class.
     *
     * @param savedInstanceState
     *         Bundle
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Callback method for {@link Fragment} class. Inflates the xml and return the view to its
     * callee.
     *
     * @param inflater
     *         LayoutInflater
     * @param container
     *         ViewGroup
     * @param savedInstanceState
     *         Bundle
     *
     * @return View
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.leaderboard, container, false);

        initViews(fragmentView);
        initListeners();

        // The cast assumes this fragment is always nested in a LeaderBoardFragment; any other
        // parent throws ClassCastException.
        LeaderBoardFragment fragment = (LeaderBoardFragment) (this.getParentFragment());

        if (fragment != null) {
            // Fills the list from the JSON the parent already holds, so a recreated view is not
            // left empty until the next response arrives.
            updateUI(fragment.getJsonResponse());
        }

        return fragmentView;
    }

    /**
     * Refresh method for {@link SwipeRefreshLayout}. Called when the user refreshes leaderboard
     * list.
     */
    @Override
    public void onRefresh() {
        if (MyApplication.isInternetConnected()) {
            // Refresh selects drawer item 3 through the host rather than reloading here, which
            // rebuilds the leaderboard screen.
            navigationCallback.onNavigationDrawerItemSelected(3, 0, "");
        } else {
            MyApplication.getInstance().showAlerter((Activity) mContext,
                                                    android.R.color.holo_red_dark,
                                                    mContext.getString(R.string.error),
                                                    mContext.getString(R.string.no_internet)
            );
            // Only the offline branch stops the spinner here; when online, updateUI stops it once
            // new data is delivered.
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Update leaderboard list with latest data.
     *
     * @param jsonString
     *         leaderboard json
     */
    public void updateUI(String jsonString) {
        // The spinner is stopped before parsing, so it also stops when the JSON is empty and no
        // model comes back.
        swipeRefreshLayout.setRefreshing(false);
        Gson gson = new GsonBuilder().create();

        // Gson returns null for a null or empty string, and then the current adapter is left in
        // place.
        LeaderBoardModel model = gson.fromJson(jsonString, LeaderBoardModel.class);

        if (model != null) {
            IndividualLeaderBoardAdapter adapter =
                    new IndividualLeaderBoardAdapter(mContext, model);
            recyclerView.setAdapter(adapter);

            int x = getUserPosition(model);
            // Scrolls to the current user's row, or to row 0 if they are not in the list.
            recyclerView.smoothScrollToPosition(x);
        }
    }
}
