/*
 * Shows a weight-loss challenge leaderboard of users, ranked either by percentage of weight lost
 * or by points, inside a parent leaderboard fragment. getDataByMode is the single entry point,
 * called on resume and on swipe-to-refresh, and it sends the REST request for the current mode.
 * The shared RestCallback methods onSuccess and onFailure then fill the RecyclerView or show the
 * no-data text, and both stop the refresh spinner. mMode keeps the last mode so refreshes and
 * resumes repeat the same request. In points mode the list scrolls toward the signed-in user's
 * row, and scrolling the list hides the parent's floating menu until scrolling stops.
 */
package weightloss;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import application.MyApplication;

import com.evvario.flab.R;

import java.util.Collections;
import java.util.Comparator;

import model.LeaderBoardModel;
import model.WeightlossLeaderboardModel;

import retrofit.GlobalVariables;
import retrofit.MyCallback;
import retrofit.RestCallback;
import retrofit.RestService;

import retrofit2.Call;
import retrofit2.Response;

import utils.SharedDatabase;

public class WeightLeaderboardUserFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, RestCallback {
    /**
     * Bundle key under which activityAssignedValue is saved in onSaveInstanceState and read back
     * in onCreate.
     */
    public static final String STRING_VALUE = "stringValue";
    @Nullable
    public String activityAssignedValue = "";
    public SwipeRefreshLayout swipeRefreshLayout;
    public RecyclerView rvWeightLossLeaderboardUser;
    public TextView tvNoDataFound;
    public ImageView ivDropDown;
    /**
     * Last requested filter mode; it defaults to percentage, so the first onResume loads the
     * percentage leaderboard.
     */
    @NonNull
    public GlobalVariables.WeightlossFilterMode mMode = GlobalVariables.WeightlossFilterMode.WEIGHTLOSS_PERCENTAGE;

    /**
     * Set in onAttach from the parent fragment; the scroll listener reaches the floating menu
     * through it, so this fragment must be nested inside a WeightLeaderBoardFragment.
     */
    public WeightLeaderBoardFragment parentFragment;
    public Context mContext;


    /**
     * Returns a new instance with no arguments set.
     */
    @NonNull
    public static WeightLeaderboardUserFragment getInstance() {
        WeightLeaderboardUserFragment tabFragment = new WeightLeaderboardUserFragment();
        return tabFragment;
    }

    /**
     * Stores the mode first so later refreshes repeat it, then starts the matching request and
     * sets the bottom filter bar, which is visible only in points mode. getView() is dereferenced,
     * so this needs the view to exist. Any mode not listed falls back to percentage.
     */
    public void getDataByMode(GlobalVariables.WeightlossFilterMode mode) {

        mMode = mode;
        switch (mode) {

            case WEIGHTLOSS_PERCENTAGE:
                callWeightlossLeaderboardAPIByPercentage(false);
                getView().findViewById(R.id.bottom_filter).setVisibility(View.GONE);

                break;

            case WEIGHTLOSS_POINT:
                getView().findViewById(R.id.bottom_filter).setVisibility(View.VISIBLE);

                callLeaderBoardMyRankApi(false);

                break;

            default:
                callWeightlossLeaderboardAPIByPercentage(false);
                getView().findViewById(R.id.bottom_filter).setVisibility(View.GONE);

                break;
        }
    }

    /**
     * Sends the auth token as the user id, and MyCallback routes the result to onSuccess or
     * onFailure tagged LEADERBOARD_MY_RANK.
     */
    private void callLeaderBoardMyRankApi(boolean isServiceCallAferLoaderCompletion) {
        String userId = MyApplication.getInstance().getAuthToken();

        RestService.getInstance(getActivity()).getLeaderBoardMyRank(userId, new MyCallback<>(getActivity(), this, isServiceCallAferLoaderCompletion, GlobalVariables.SERVICE_MODE.LEADERBOARD_MY_RANK));

    }

    private void callWeightlossLeaderboardAPIByPercentage(boolean isServiceCallAferLoaderCompletion) {
        // Resets the shared RestService singleton before the percentage request is built; the
        // points request does not reset it.
        RestService.destructRestService();
        String userId = MyApplication.getInstance().getAuthToken();
        RestService.getInstance(getActivity()).getWeightlossLeaderboardDataByRank(userId, new MyCallback<>(getActivity(), this, isServiceCallAferLoaderCompletion, GlobalVariables.SERVICE_MODE.WEIGHTLOSS_CHALLENGE_LEADERBOARD_BY_PERCENTAGE));

    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
        // The cast throws ClassCastException if the parent is another fragment type, and gives
        // null if the fragment is attached directly to an activity.
        parentFragment = (WeightLeaderBoardFragment) getParentFragment();

    }

    @Override
    public void onClick(@NonNull View v) {
        // Only the drop-down arrow is handled; it opens the top-users points screen with a
        // slide-up transition.
        switch (v.getId()) {
            case R.id.iv_dropdown:
                Intent intent = new Intent(getActivity(), TopUserPointLeaderboard.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a saved state the field keeps its empty default.
        if (savedInstanceState != null) {
            activityAssignedValue = savedInstanceState.getString(STRING_VALUE);
        }

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        view = inflater.inflate(R.layout.fragment_weight_leaderboard_user, null);

        initViews(view);
        // A retained instance keeps fields such as mMode across configuration changes, so the
        // chosen mode survives rotation.
        setRetainInstance(true);
        return view;
    }

    @Override
    public void onFailure(Call call, Throwable t, GlobalVariables.SERVICE_MODE service_mode) {
        // A failed request in either mode hides the list and shows the no-data text.
        swipeRefreshLayout.setRefreshing(false);

        tvNoDataFound.setVisibility(View.VISIBLE);
        rvWeightLossLeaderboardUser.setVisibility(View.GONE);
    }

    @Override
    public void onRefresh() {
        getDataByMode(mMode);

    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads on every resume, so returning from the top-users screen refreshes the list.
        getDataByMode(mMode);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STRING_VALUE, activityAssignedValue);
    }

    /**
     * Branches on the service mode tag the request was sent with.
     */
    @Override
    public void onSuccess(@NonNull Response response, @NonNull GlobalVariables.SERVICE_MODE service_mode) {
        swipeRefreshLayout.setRefreshing(false);
        switch (service_mode) {
            case LEADERBOARD_MY_RANK:
                LeaderBoardModel leaderBoardModel = (LeaderBoardModel) response.body();
                // When the list is empty, the no-data text is shown, but the position lookup below
                // still runs; it returns 0, so no scroll happens.
                if (leaderBoardModel.getUsers().size() > 0) {
                    WeightlossUserAdapterByPoints mAdapter = new WeightlossUserAdapterByPoints(mContext, leaderBoardModel);
                    rvWeightLossLeaderboardUser.setAdapter(mAdapter);
                    rvWeightLossLeaderboardUser.setVisibility(View.VISIBLE);
                    tvNoDataFound.setVisibility(View.GONE);


                } else {
                    rvWeightLossLeaderboardUser.setVisibility(View.GONE);
                    tvNoDataFound.setVisibility(View.VISIBLE);

                }

                int index = getUserPositionInPointLeaderboard(response);
                // Index 0 means the user is in the first row or was not found, and scrolling is
                // skipped in both cases.
                if (index != 0) {

                    scrollListView(rvWeightLossLeaderboardUser, index);

                }
                break;
            case WEIGHTLOSS_CHALLENGE_LEADERBOARD_BY_PERCENTAGE:
                WeightlossLeaderboardModel weightlossLeaderboardModel = (WeightlossLeaderboardModel) response.body();
                // The no-data state needs both lists to be empty; only getUsers() goes to the
                // adapter.
                if (weightlossLeaderboardModel.getUsers().size() == 0 && weightlossLeaderboardModel.getTopUsers().size() == 0) {
                    tvNoDataFound.setVisibility(View.VISIBLE);
                    rvWeightLossLeaderboardUser.setVisibility(View.GONE);

                } else {
                    // Sorts the model's own users list in place, descending by percentage lost, so
                    // for example 12.5, 8.0 and 3.2 appear in that order before the adapter is
                    // built.
                    Collections.sort(weightlossLeaderboardModel.getUsers(), new Comparator<WeightlossLeaderboardModel.User>() {
                        @Override
                        public int compare(@NonNull WeightlossLeaderboardModel.User o1, @NonNull WeightlossLeaderboardModel.User o2) {
                            return o2.getPercentageLost().compareTo(o1.getPercentageLost());
                        }
                    });
                    tvNoDataFound.setVisibility(View.GONE);
                    rvWeightLossLeaderboardUser.setVisibility(View.VISIBLE);
                    WeightlossUserAdapterByPercentage mAdapter = new WeightlossUserAdapterByPercentage(mContext, weightlossLeaderboardModel.getUsers());
                    rvWeightLossLeaderboardUser.setAdapter(mAdapter);
                    rvWeightLossLeaderboardUser.invalidate();
                }
                break;
        }


    }

    private void initViews(@NonNull View view) {

        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);

        swipeRefreshLayout.setColorSchemeResources(R.color.orange, R.color.green, R.color.blue);

        swipeRefreshLayout.setOnRefreshListener(this);

        // Posting defers showing the spinner until the view is attached; it stays on until
        // onSuccess or onFailure clears it.
        swipeRefreshLayout.post(
                new Runnable() {
                    @Override
                    public void run() {

                        swipeRefreshLayout.setRefreshing(true);

                    }
                }
        );

        rvWeightLossLeaderboardUser = view.findViewById(R.id.rvWeightLossLeaderboardUser);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        rvWeightLossLeaderboardUser.setLayoutManager(mLayoutManager);
        tvNoDataFound = view.findViewById(R.id.nodatafound);
        ivDropDown = view.findViewById(R.id.iv_dropdown);
        ivDropDown.setImageResource(R.drawable.uparrow_ldrbrd);

        ivDropDown.setOnClickListener(this);


        rvWeightLossLeaderboardUser.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Hide the menu while scrolling down, or while scrolling up if it is still visible
                if (dy > 0 || dy < 0 && !parentFragment.getFabMenu().isMenuButtonHidden()) {
                    parentFragment.getFabMenu().hideMenuButton(true);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The menu comes back whenever scrolling stops, after onScrolled hid it.
                if (newState == RecyclerView.SCROLL_STATE_IDLE)
                    parentFragment.getFabMenu().showMenuButton(true);
                super.onScrollStateChanged(recyclerView, newState);
            }
        });


    }

    /**
     * Waits 500 ms so the newly set adapter can lay out before the scroll. For an index of 3 or
     * more it targets position + 2, so a user at index 10 scrolls to row 12, leaving a couple of
     * rows past the user on screen. Indexes 1 and 2 scroll to the top.
     */
    private void scrollListView(final RecyclerView recyclerView, final int position) {

        recyclerView.postDelayed(new Runnable() {

            @Override
            public void run() {

                if (position > 2)
                    recyclerView.smoothScrollToPosition(position + 2);
                else
                    recyclerView.smoothScrollToPosition(0);

            }
        }, 500);


    }

    /**
     * Returns the first index whose rank equals the integer stored as a string under "rank" in the
     * "rank" preferences. It returns 0 when nothing is stored or no row matches, and
     * Integer.parseInt throws NumberFormatException if the stored text is not an integer.
     */
    private int getUserPositionInWeightlossLeaderboard(@NonNull WeightlossLeaderboardModel weightlossLeaderboardModel) {
        SharedPreferences mSettings = mContext.getSharedPreferences("rank", Context.MODE_PRIVATE);

        String rank = mSettings.getString("rank", "");
        if (!rank.equalsIgnoreCase("")) {
            for (int i = 0; i < weightlossLeaderboardModel.getUsers().size(); i++) {
                if (weightlossLeaderboardModel.getUsers().get(i).getRank() == Integer.parseInt(rank)) {

                    return i;

                }
            }
        }


        return 0;
    }


    /**
     * Compares each user's email to the stored "email" preference, ignoring case, and returns the
     * first matching index. It returns 0 when no email is stored or no row matches, so a user who
     * is not found looks the same as the first row.
     */
    private int getUserPositionInPointLeaderboard(@NonNull Response response) {
        String email = SharedDatabase.getInstance(mContext).getPreferenceValue("email", "");
        LeaderBoardModel user = (LeaderBoardModel) response.body();
        if (!email.equalsIgnoreCase("")) {
            for (int i = 0; i < user.getUsers().size(); i++) {
                if (user.getUsers().get(i).getEmail().equalsIgnoreCase(email)) {
                    return i;

                }
            }
        }


        return 0;
    }
}
