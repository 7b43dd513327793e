/*
 * Shows a team leaderboard in a pull-to-refresh list, ranked either by weight-loss percentage or
 * by points, with the current mode held in mMode. getDataByMode starts the matching REST call on
 * resume, on a pull-down refresh and when the host changes the filter. The reply comes back
 * through the RestCallback methods, and onSuccess routes it by the service-mode tag that was given
 * to the call. The percentage reply arrives as a parsed model and goes straight to its adapter.
 * The points reply is raw JSON, which prepareTeamData turns into teamObjectList ordered by rank.
 * Row clicks come back through two listener fields and open a TeamDetailsFragment dialog for the
 * chosen team.
 */
package weightloss;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import application.MyApplication;

import com.evvario.flab.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import leaderboard.TeamDetailsFragment;
import leaderboard.TeamFragment;
import leaderboard.TeamObjectItem;

import model.WeightlossLeaderboardModel;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.GlobalVariables;
import retrofit.MyCallback;
import retrofit.RestCallback;
import retrofit.RestService;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Passes itself to MyCallback as the RestCallback, so replies from both endpoints arrive in
 * onSuccess or onFailure here.
 */
public class WeightLeaderboardTeamFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, RestCallback {

    /**
     * Set in onAttach; the point adapter is built with it.
     */
    public Context mContext;
    /**
     * Set in onAttach from getParentFragment; the scroll listener dereferences it, so this
     * fragment must be nested inside a WeightLeaderBoardFragment.
     */
    public WeightLeaderBoardFragment parentFragment;
    public SwipeRefreshLayout swipeRefreshLayout;
    public RecyclerView rvWeightLossLeaderboardTeam;
    public TextView tvNoDataFound;

    /**
     * Used by the percentage adapter, which passes back its own team list along with the clicked
     * position.
     */
    public WeightlossTeamAdapterByPercentage.WeightlossUserClicked percentageUserClickedListener = new WeightlossTeamAdapterByPercentage.WeightlossUserClicked() {
        @Override
        public void passItemPosition(int adapterPosition, List<WeightlossLeaderboardModel.Team> teamList) {
            openWeightlossTeamDetails(adapterPosition, teamList);
        }
    };
    @NonNull
    public List<TeamObjectItem> teamObjectList = new ArrayList<>();
    /**
     * Receives only a position, which openNonWeightlossTeamDetails resolves against
     * teamObjectList.
     */
    public WeightlossTeamListAdapterByPoint.NonWeightlossUserClicked pointUserClickedListener = new WeightlossTeamListAdapterByPoint.NonWeightlossUserClicked() {
        @Override
        public void passItemPosition(int adapterPosition) {
            openNonWeightlossTeamDetails(adapterPosition);
        }
    };

    /**
     * Bundle key under which activityAssignedValue is saved and restored.
     */
    public static final String STRING_VALUE = "stringValue";

    @Nullable
    public String activityAssignedValue = "";
    @NonNull
    public GlobalVariables.WeightlossFilterMode mMode = GlobalVariables.WeightlossFilterMode.WEIGHTLOSS_PERCENTAGE;

    private void callLeaderBoardTeamAPI(boolean showProgress){
        String authToken = MyApplication.getInstance().getAuthToken();
        // The LEADERBOARD tag makes onSuccess send this raw ResponseBody to prepareTeamData.
        RestService.getInstance(getActivity()).getLeadingTeam(authToken, new MyCallback<>(getActivity(), this, showProgress, GlobalVariables.SERVICE_MODE.LEADERBOARD));
    }

    private void callWeightlossLeaderboardAPIByPercentage(boolean showProgress){
        String authToken = MyApplication.getInstance().getAuthToken();
        // The percentage tag makes onSuccess cast the body to WeightlossLeaderboardModel.
        RestService.getInstance(getActivity()).getWeightlossLeaderboardDataByPercentage(authToken, new MyCallback<>(getActivity(), this, showProgress, GlobalVariables.SERVICE_MODE.WEIGHTLOSS_CHALLENGE_LEADERBOARD_BY_PERCENTAGE));
    }

    @NonNull
    public static WeightLeaderboardTeamFragment getInstance() {
        return new WeightLeaderboardTeamFragment();
    }

    private void initViews(@NonNull View view){
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.orange, R.color.green, R.color.blue);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Posted so the spinner is set after the layout is attached; it stays on until onSuccess
        // or onFailure turns it off.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });

        rvWeightLossLeaderboardTeam = view.findViewById(R.id.rvWeightLossLeaderboardTeam);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        rvWeightLossLeaderboardTeam.setLayoutManager(linearLayoutManager);

        tvNoDataFound = view.findViewById(R.id.nodatafound);

        rvWeightLossLeaderboardTeam.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // && binds tighter than ||, so this reads as dy > 0 || (dy < 0 && button shown):
                // any downward scroll hides the menu button, and an upward scroll hides it only
                // while it is showing.
                if (dy > 0 ||dy<0 && !parentFragment.getFabMenu().isMenuButtonHidden())
                {
                    parentFragment.getFabMenu().hideMenuButton(true);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Once scrolling stops, the button is shown again, so it stays hidden only while
                // the list is moving.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    parentFragment.getFabMenu().showMenuButton(true);
                }
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    private void openNonWeightlossTeamDetails(int clickedPosition) {
        String teamName = teamObjectList.get(clickedPosition).getTeamName();
        JSONArray userList = teamObjectList.get(clickedPosition).getMembersDetails();
        // The array is also stored in this static field of TeamFragment, in addition to being
        // passed to the dialog as text.
        TeamFragment.teamMembersArray = userList;

        Bundle args = new Bundle();
        args.putString("team", teamName);
        // The dialog receives the members as the JSON text of the array; a null array becomes the
        // string "null".
        args.putString("users", String.valueOf(userList));
        args.putBoolean("isWeightlossTeamMember", false);

        TeamDetailsFragment teamDetailsDialogFragment = new TeamDetailsFragment();
        teamDetailsDialogFragment.setArguments(args);
        teamDetailsDialogFragment.show(getActivity().getSupportFragmentManager(), teamDetailsDialogFragment.getTag());
    }

    private void openWeightlossTeamDetails(int adapterPosition, @NonNull List<WeightlossLeaderboardModel.Team> teamList){
        String teamName = teamList.get(adapterPosition).getName();
        List<WeightlossLeaderboardModel.Team.User> userList = teamList.get(adapterPosition).getUsers();

        Bundle args = new Bundle();
        args.putString("team", teamName);
        // The cast throws at runtime if the list implementation is not Serializable.
        args.putSerializable("users", (Serializable) userList);
        args.putBoolean("isWeightlossTeamMember", true);

        TeamDetailsFragment teamDetailsDialogFragment = new TeamDetailsFragment();
        teamDetailsDialogFragment.setArguments(args);
        teamDetailsDialogFragment.show(getActivity().getSupportFragmentManager(), teamDetailsDialogFragment.getTag());
    }

    private void prepareTeamData(@NonNull Response<ResponseBody> response){
        try {
            // Cleared only after parsing. If parsing throws, the list and the adapter on screen
            // keep the previous rows.
            // string() reads the body stream, so the body can be read only once here.
            String responseBody = response.body().string();
            JSONObject responseOb = new JSONObject(responseBody);
            JSONObject teamsOb = responseOb.getJSONObject("teams");
            Iterator<String> keys = teamsOb.keys();
            // Sorted by rank
            TreeMap<Integer, List<TeamObjectItem>> teamObjectTreeMap = new TreeMap<>();
            String teamname;
            // With zero teams the loop is skipped; an alert is shown, and the list below is then
            // emptied, so the no-data view appears.
            if (teamsOb.length() > 0) {
                // Steps keys once per entry, so every team object is visited once, in the order
                // the iterator returns the keys.
                for (int i = 0; i < teamsOb.length(); i++) {
                    teamname = keys.next();
                    JSONObject teamObletterName = teamsOb.getJSONObject(teamname);
                    // getInt throws if rank, total_points or members_count is missing, which ends
                    // parsing in the catch; a missing avg_points becomes 0 through optInt.
                    Integer rank = teamObletterName.getInt("rank");
                    Integer total_points = teamObletterName.getInt("total_points");
                    Integer avg_points = teamObletterName.optInt("avg_points");
                    JSONArray usersArray = teamObletterName.getJSONArray("users");
                    int membersCount = teamObletterName.getInt("members_count");
                    // Teams that share a rank go into one bucket in arrival order. For example,
                    // ranks 2, 1, 2 give {1:[B], 2:[A, C]}, which the loop below flattens to B, A,
                    // C.
                    List<TeamObjectItem> sameRankTeams = teamObjectTreeMap.get(rank);
                    if (sameRankTeams == null) {
                        sameRankTeams = new ArrayList<>();
                        teamObjectTreeMap.put(rank, sameRankTeams);
                    }
                    sameRankTeams.add(new TeamObjectItem(teamname, membersCount, avg_points, total_points, rank, usersArray));
                }
            } else {
                Resources resources = getActivity().getResources();
                String teamAlert = resources.getString(R.string.team_list_empty);
                MyApplication.getInstance().showAlerter(getActivity(), android.R.color.holo_purple, getString(R.string.label_message), teamAlert);
            }
            teamObjectList.clear();
            // TreeMap iterates keys in ascending order, so rank 1 comes first.
            for (@NonNull Map.Entry<Integer, List<TeamObjectItem>> integerStringEntry : teamObjectTreeMap.entrySet()) {
                teamObjectList.addAll(integerStringEntry.getValue());
            }
            // If the fragment is already detached, the list is still refilled but the views are
            // left alone.
            if (getActivity() != null) {
                if(teamObjectList.size() > 0) {
                    tvNoDataFound.setVisibility(View.GONE);
                    rvWeightLossLeaderboardTeam.setVisibility(View.VISIBLE);
                    // A new adapter is built on every reply, over the same list instance that
                    // click positions are looked up in.
                    WeightlossTeamListAdapterByPoint weightlossListAdapterByPoint = new WeightlossTeamListAdapterByPoint(mContext, teamObjectList, pointUserClickedListener);
                    rvWeightLossLeaderboardTeam.setAdapter(weightlossListAdapterByPoint);
                }else{
                    tvNoDataFound.setVisibility(View.VISIBLE);
                    rvWeightLossLeaderboardTeam.setVisibility(View.GONE);
                }
            }
            swipeRefreshLayout.setRefreshing(false);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getDataByMode(GlobalVariables.WeightlossFilterMode filterMode){
        // Stored before the call, so a later refresh or resume repeats this mode.
        mMode = filterMode;
        switch (mMode){
            case WEIGHTLOSS_PERCENTAGE:
                // Both calls pass false for the progress flag; the swipe spinner is the visible
                // loading sign here.
                callWeightlossLeaderboardAPIByPercentage(false);
                break;
            case WEIGHTLOSS_POINT:
                callLeaderBoardTeamAPI(false);
                break;
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = (Context) context;
        parentFragment = (WeightLeaderBoardFragment) getParentFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(savedInstanceState!=null){
            activityAssignedValue = savedInstanceState.getString(STRING_VALUE);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout root's XML layout parameters are not applied
        // against a container.
        View view = inflater.inflate(R.layout.fragment_weight_leaderboard_team, null);
        initViews(view);
        // Keeps this instance across configuration changes, so mMode and teamObjectList survive a
        // rotation.
        setRetainInstance(true);
        return view;
    }

    @Override
    public void onFailure(Call call, Throwable t, GlobalVariables.SERVICE_MODE serviceMode) {
        // Used for both modes: any failed call hides the list and shows the no-data text.
        swipeRefreshLayout.setRefreshing(false);
        tvNoDataFound.setVisibility(View.VISIBLE);
        rvWeightLossLeaderboardTeam.setVisibility(View.GONE);
    }

    @Override
    public void onRefresh() {
        getDataByMode(mMode);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, including the first one after onCreateView, which ends the
        // spinner started in initViews.
        getDataByMode(mMode);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STRING_VALUE, activityAssignedValue);
    }

    @Override
    public void onSuccess(@NonNull Response response, @NonNull GlobalVariables.SERVICE_MODE serviceMode) {
        // Stopped for both modes before the reply is parsed, so it is already off even if
        // prepareTeamData fails.
        swipeRefreshLayout.setRefreshing(false);
        switch (serviceMode){
            case LEADERBOARD:
                prepareTeamData(response);
                break;
            case WEIGHTLOSS_CHALLENGE_LEADERBOARD_BY_PERCENTAGE:
                WeightlossLeaderboardModel wlLeaderboardModel = (WeightlossLeaderboardModel) response.body();
                // An empty team list hides the recycler and shows the no-data text instead of an
                // empty adapter.
                if (wlLeaderboardModel.getTeams().size() == 0) {
                    tvNoDataFound.setVisibility(View.VISIBLE);
                    rvWeightLossLeaderboardTeam.setVisibility(View.GONE);
                } else {
                    tvNoDataFound.setVisibility(View.GONE);
                    rvWeightLossLeaderboardTeam.setVisibility(View.VISIBLE);
                    WeightlossTeamAdapterByPercentage weightlossTeamAdapterByPercentage = new WeightlossTeamAdapterByPercentage(getActivity(), wlLeaderboardModel.getTeams(), percentageUserClickedListener);
                    rvWeightLossLeaderboardTeam.setAdapter(weightlossTeamAdapterByPercentage);
                    rvWeightLossLeaderboardTeam.invalidate();
                }
                break;
        }
    }
}
