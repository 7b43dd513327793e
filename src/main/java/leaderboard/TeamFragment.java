/*
 * Lists the leaderboard's teams in rank order and opens a member sheet for a tapped team.
 * onCreateView takes the JSON already held by the parent LeaderBoardFragment and passes it to
 * updateUI. updateUI parses the "teams" object, groups the teams by rank and installs a fresh
 * TeamLeaderBoardAdapter. A tap runs openTeamDetails, which sorts that team's users into the
 * static teamMembersArray and then adds a TeamDetailsFragment that reads the same field.
 * Pull-to-refresh hands reloading to the host activity through the navigation callback cast in
 * onAttach.
 */
package leaderboard;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import application.MyApplication;

import com.evvario.flab.R;

import fragment.LocalNavigationDrawerFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.SharedDatabase;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link TeamFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class TeamFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    public Context mContext;
    public List<TeamObjectItem> teamObjectList = new ArrayList<>();
    public TeamLeaderBoardAdapter adapter;
    public LocalNavigationDrawerFragment.LocalNavigationDrawerCallbacks navigationCallback;
    public String teamName;
    public SwipeRefreshLayout swipeRefreshLayout;
    public RecyclerView recyclerView;
    public String teamInfo;
    /**
     * Shared with TeamDetailsFragment, which reads it in its own onCreate. Each tap overwrites it,
     * so it holds the members of the last team opened.
     */
    public static JSONArray teamMembersArray;

    public TeamFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment TeamFragment.
     */
    public static TeamFragment newInstance() {
        TeamFragment fragment = new TeamFragment();
        return fragment;
    }

    /**
     * The array first assigned here is the one held by the TeamObjectItem. createUsersList then
     * replaces the static field with a sorted copy and leaves the item's array as parsed. An empty
     * array is passed to the sheet unchanged.
     */
    private void openTeamDetails(int position) {
        String teamName = teamObjectList.get(position).getTeamName();
        teamMembersArray = teamObjectList.get(position).getMembersDetails();
        if (teamMembersArray.length() > 0) {
            createUsersList(teamMembersArray);
        }
        Bundle args = new Bundle();
        args.putString("team", teamName);
        TeamDetailsFragment fragment = new TeamDetailsFragment();
        fragment.setArguments(args);
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.add(fragment, fragment.getTag());
        transaction.commitAllowingStateLoss();

    }

    /**
     * An element that is not a JSON object raises JSONException and is left out of the list.
     */
    private void createUsersList(JSONArray membersDetails) {
        List<JSONObject> users = new ArrayList<>();
        for (int i = 0; i < membersDetails.length(); i++) {
            try {
                users.add(membersDetails.getJSONObject(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        sortUsersList(users);
    }

    private void sortUsersList(List<JSONObject> usersList) {
        // Sorts by total_points descending and breaks ties by lower-cased name ascending. For
        // example, Ann 10, bob 20 and Cal 10 come out as bob, Ann, Cal.
        Collections.sort(usersList, new Comparator<JSONObject>() {
            // Values are kept in fields but set again on every call; a missing key counts as
            // 0 points or an empty name.
            public Integer v1, v2;
            public String s1, s2;

            @Override
            public int compare(JSONObject user1, JSONObject user2) {
                v1 = user1.optInt("total_points");
                v2 = user2.optInt("total_points");
                s1 = user1.optString("name").toLowerCase();
                s2 = user2.optString("name").toLowerCase();
                if (v1.intValue() == v2.intValue()) {
                    return s1.compareTo(s2);
                }
                return v2.compareTo(v1);
            }
        });
        prepareTop20UsersList(usersList);
    }

    private void prepareTop20UsersList(List<JSONObject> usersList) {

        // Rebuilds the static array from every sorted user, keeping four fields. The getters throw
        // on a missing or mistyped key, but the object is still added with whatever fields were
        // put before the failure. For example, if profile_pic_url is absent, the entry holds only
        // total_points and publicly_visible.
        teamMembersArray = new JSONArray();

        for (JSONObject user : usersList) {
            JSONObject userModel = new JSONObject();

            try {
                userModel.put("total_points", user.getInt("total_points"));
                userModel.put("publicly_visible", user.getBoolean("publicly_visible"));
                userModel.put("profile_pic_url", user.getString("profile_pic_url"));
                userModel.put("name", user.getString("name"));

            } catch (JSONException e) {
                e.printStackTrace();
            }

            teamMembersArray.put(userModel);


        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // The host activity must implement the drawer callbacks, or this cast throws
        // ClassCastException.
        navigationCallback = (LocalNavigationDrawerFragment.LocalNavigationDrawerCallbacks) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.team, container, false);
        recyclerView = view.findViewById(R.id.rv_team_leaderboard);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL,
                false));

        // An empty adapter gives the list something to show until updateUI replaces it.
        adapter = new TeamLeaderBoardAdapter(mContext, new ArrayList<>());

        recyclerView.setAdapter(adapter);
        teamName = SharedDatabase.getInstance(mContext).getPreferenceValue("team", "");

        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.orange,
                R.color.green,
                R.color.blue);

        swipeRefreshLayout.setOnRefreshListener(this);

        // Without a parent LeaderBoardFragment no data is loaded and the empty adapter stays in
        // place.
        LeaderBoardFragment leaderboardFragment = (LeaderBoardFragment) getParentFragment();
        if (leaderboardFragment != null) {
            updateUI(leaderboardFragment.getJsonResponse());
        }

        // Set after updateUI, so the listener is attached to the adapter that call installed
        // rather than the empty one created above.
        adapter.onTeamClickedListener = new TeamLeaderBoardAdapter.OnTeamClickedListener() {
            @Override
            public void onTeamClicked(int position) {
                openTeamDetails(position);
            }
        };

        return view;
    }

    private void updateUI(String response) {
        try {
            // Stopped first so the spinner ends even if parsing fails below.
            swipeRefreshLayout.setRefreshing(false);
            // Cleared before parsing. If an exception follows, it is only printed, the list stays
            // empty and the current adapter is not replaced.
            teamObjectList.clear();
            JSONObject object = new JSONObject(response);
            JSONObject teamJsonObject = object.getJSONObject("teams");

            Iterator<String> teamsIterator = teamJsonObject.keys();
            // Keyed by rank, so the TreeMap yields teams in ascending rank; teams with the
            // same rank keep the order they were read in.
            Map<Integer, List<TeamObjectItem>> teamHashMap = new TreeMap<>();

            if (teamJsonObject.length() > 0) {

                int length = teamJsonObject.length();
                TeamObjectItem monthObj;

                // Keys are taken from the iterator exactly length times, one per team. rank,
                // total_points, users and members_count are required, and a missing one throws and
                // ends the whole update. A missing avg_points becomes 0.
                for (int i = 0; i < length; i++) {
                    String teamName = teamsIterator.next();
                    JSONObject innerObject = teamJsonObject.getJSONObject(teamName);
                    Integer teamRank = innerObject.getInt("rank");
                    Integer totalPoints = innerObject.getInt("total_points");
                    Integer avgPoints = innerObject.optInt("avg_points");

                    JSONArray membersDetails = innerObject.getJSONArray("users");
                    int noOfMembers = innerObject.getInt("members_count");

                    monthObj = new TeamObjectItem(teamName, noOfMembers, avgPoints, totalPoints, teamRank, membersDetails);

                    if (!teamHashMap.containsKey(teamRank)) {
                        teamHashMap.put(teamRank, new ArrayList<TeamObjectItem>());
                    }
                    teamHashMap.get(teamRank).add(monthObj);
                    // The stored team name is matched ignoring case. teamInfo is not reset here,
                    // so it keeps its earlier value when no team matches.
                    if (teamName.equalsIgnoreCase(this.teamName)) {

                        int rank = innerObject.optInt("rank");
                        teamInfo = mContext.getResources().getString(R.string.your_team_rank, rank);
                    }
                }
            } else {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.team_list_empty), Toast.LENGTH_SHORT).show();
            }


            // Joins the rank groups in ascending rank. For example, teams B, A and C read with
            // ranks 2, 1 and 2 end up as A, B, C.
            for (Map.Entry<Integer, List<TeamObjectItem>> entry : teamHashMap.entrySet()) {
                teamObjectList.addAll(entry.getValue());
            }
            adapter = new TeamLeaderBoardAdapter(mContext, teamObjectList);
            recyclerView.setAdapter(adapter);
            swipeRefreshLayout.setRefreshing(false);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        if (MyApplication.isInternetConnected()) {
            // The reload itself is left to the host through the callback; on this path the
            // fragment does not stop the spinner.
            navigationCallback.onNavigationDrawerItemSelected(3, 1,"");
        } else {
            Toast.makeText(getActivity(), R.string.no_internet, Toast.LENGTH_SHORT).show();
            swipeRefreshLayout.setRefreshing(false);
        }

    }

    /**
     * Null until updateUI finds the user's own team.
     */
    public String getTeamInfo() {
        return teamInfo;
    }
}
