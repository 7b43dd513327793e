/*
 * Shows the team leaderboard inside a parent LeaderBoardFragment, parsing the JSON that the parent
 * already holds instead of fetching its own. onCreateView sets up the list and the
 * swipe-to-refresh control, then passes the parent's response to updateUI. updateUI turns the
 * "orgs" array into LeaderboardGroup rows sorted by rank, records the rank of the user's own
 * organisation in the static groupRank, and installs a new adapter. Pull-to-refresh does not
 * reload anything here: it asks the host, through the drawer callbacks stored in onAttach, to
 * handle a navigation selection, or shows a no-connection toast.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import application.MyApplication;

import com.evvario.flab.R;

import fragment.LocalNavigationDrawerFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

import utils.SharedDatabase;

public class GroupFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Reused across calls: updateUI clears it and refills it in rank order, and each adapter is
     * given this same instance.
     */
    public List<LeaderboardGroup> listOfGroup = new ArrayList();
    public AdapterLeaderboardGroup adapterLeaderboardGroup;
    public RecyclerView recyclerView;
    public SwipeRefreshLayout swipeRefreshLayout;
    public Context mContext;
    public LocalNavigationDrawerFragment.LocalNavigationDrawerCallbacks navigationDrawerCallbacks;
    /**
     * Static, so the value outlives this fragment instance; it keeps its previous value when no
     * team matches the organisation preference.
     */
    public static int groupRank;

    public static GroupFragment newInstance() {
        return new GroupFragment();
    }

    /**
     * Expects an object whose "orgs" array holds entries with name, total_members, total_points,
     * avg_points and rank. The opt getters turn a missing number into 0 and a missing name into an
     * empty string, so every team without a rank falls into the rank-0 bucket at the top. Any
     * exception is caught and printed.
     */
    private void updateUI(String strResponse) {
        try {
            this.listOfGroup.clear();
            JSONArray jsonArray = new JSONObject(strResponse).getJSONArray("orgs");
            this.adapterLeaderboardGroup = new AdapterLeaderboardGroup(mContext,this.listOfGroup);
            this.recyclerView.setAdapter(this.adapterLeaderboardGroup);
            // Keying by rank orders rows by ascending rank whatever the JSON order; ranks 3,1,2
            // display as 1,2,3. Teams sharing a rank are all kept, in the order they were
            // parsed.
            TreeMap<Integer, List<LeaderboardGroup>> dataSet = new TreeMap<>();
            // An empty array shows the team_list_empty toast; the code below still installs an
            // adapter over the empty list and stops the refresh spinner.
            if (jsonArray.length() > 0) {
                int len = jsonArray.length();
                for (int counter = 0; counter < len; counter++) {
                    String name = jsonArray.getJSONObject(counter).optString("name");
                    Integer totalMembers = jsonArray.getJSONObject(counter).optInt("total_members");
                    Integer totalPoints = jsonArray.getJSONObject(counter).optInt("total_points");
                    Integer averagePoints = jsonArray.getJSONObject(counter).optInt("avg_points");
                    int teamRank = jsonArray.getJSONObject(counter).optInt("rank");

                    // The arguments go in the order name, members, average, total, rank, which
                    // differs from the order the fields are read above.
                    LeaderboardGroup item = new LeaderboardGroup(name, totalMembers, averagePoints, totalPoints, teamRank);

                    List<LeaderboardGroup> sameRank = dataSet.get(teamRank);
                    if (sameRank == null) {
                        sameRank = new ArrayList<>();
                        dataSet.put(teamRank, sameRank);
                    }
                    sameRank.add(item);


                    // The comparison ignores case, the same rule the adapter uses for its
                    // highlight, so groupRank and the highlighted row refer to the same team; when
                    // several teams share a matching name, the last one parsed sets the rank.
                    String getOrganization= SharedDatabase.getInstance(mContext).getPreferenceValue("organisation","");
                    if (name.equalsIgnoreCase(getOrganization)) {
                        groupRank = teamRank;
                    }

                }
            } else {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.team_list_empty), Toast.LENGTH_SHORT).show();
            }

            // Flattening the map in key order gives the final list; ranks 2 for B and 1 for A and
            // C become A, C, B.
            for (Map.Entry<Integer, List<LeaderboardGroup>> entry: dataSet.entrySet()){
                listOfGroup.addAll(entry.getValue());
            }

            this.adapterLeaderboardGroup = new AdapterLeaderboardGroup(mContext,this.listOfGroup);
            this.recyclerView.setAdapter(this.adapterLeaderboardGroup);
            swipeRefreshLayout.setRefreshing(false);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The host context must implement LocalNavigationDrawerCallbacks; otherwise this cast throws
     * ClassCastException during attach.
     */
    public void onAttach(Context _context) {
        super.onAttach(_context);
        mContext = _context;
        navigationDrawerCallbacks = (LocalNavigationDrawerFragment.LocalNavigationDrawerCallbacks) _context;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_group, container, false);
        this.recyclerView = view.findViewById(R.id.rv_leaderboard_group);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        this.adapterLeaderboardGroup = new AdapterLeaderboardGroup(mContext,new ArrayList());
        this.recyclerView.setAdapter(this.adapterLeaderboardGroup);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.orange, R.color.green, R.color.blue);
        swipeRefreshLayout.setOnRefreshListener(this);
        // The cast throws if the parent is a different fragment type. A null parent skips the
        // load, so the list stays on the empty adapter set just above.
        LeaderBoardFragment parentFragment = ((LeaderBoardFragment) getParentFragment());
        if (parentFragment != null) {
            updateUI(parentFragment.getJsonResponse());
        }
        return view;
    }

    public void onRefresh() {
        if (MyApplication.isInternetConnected()) {
            // The spinner is not stopped on this path; in this class only updateUI stops it.
            navigationDrawerCallbacks.onNavigationDrawerItemSelected(3,2,"");
        } else {
            Toast.makeText(getActivity(), R.string.no_internet, Toast.LENGTH_SHORT).show();
            swipeRefreshLayout.setRefreshing(false);
        }

    }
}
