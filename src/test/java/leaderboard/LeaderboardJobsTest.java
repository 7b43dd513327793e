/*
 * Checks the leaderboard's people, team and group tabs against what the server returns for the
 * same endpoints. Each list's on-screen order must equal the server's order, read row by row. The
 * rank line above the lists changes with the tab shown. People rows open a profile, and team rows
 * open a dialog of the team's members.
 */
package leaderboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evvario.flab.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import dashboard.MainActivity;
import fragment.LocalProfileActivity;
import rewards.Screens;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class LeaderboardJobsTest {

    /**
     * Collects the text of the given view id from each attached RecyclerView child, in display
     * order. The view passed in must be a RecyclerView or the cast throws.
     */
    private static List<String> texts(View list, int id) {
        List<String> texts = new ArrayList<>();
        RecyclerView rows = (RecyclerView) list;
        for (int i = 0; i < rows.getChildCount(); i++) {
            texts.add(((TextView) rows.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /**
     * Takes each user's name in array order, for comparison with the displayed rows.
     */
    private static List<String> names(JSONArray users) throws Exception {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < users.length(); i++) names.add(users.getJSONObject(i).getString("name"));
        return names;
    }

    /** People, teams and the group from the bottom bar; a team's members; a person's profile. */
    @Test
    public void leaderboardShowsPeopleTeamsAndGroupAndOpensProfiles() throws Exception {
        MainActivity main = Screens.logIn("alice@acme.example", "alice123");
        main.findViewById(R.id.navigation_leaderboard).performClick();
        Screens.settle();
        // The board fetched here is the reference for the people, team and group lists checked
        // below.
        JSONObject board = Screens.server("GET", "leaderboard/");
        // The rank line shows what the dashboard stored.
        SharedPreferences rank = main.getSharedPreferences("rank", Context.MODE_PRIVATE);
        TextView rankInfo = main.findViewById(R.id.tv_user_rank_info);
        // Both preference reads default to "", so an absent key would show as empty text in the
        // expected line.
        assertEquals("Your rank is #" + rank.getString("rank", "") + ". You are in the top " + rank.getString("percentile_rank", "") + "%",
                rankInfo.getText().toString());
        RecyclerView people = main.findViewById(R.id.rv_leader_board);
        List<String> shown = texts(people, R.id.tv_user_name);
        assertEquals(names(board.getJSONArray("users")), shown);

        // A private profile is not opened; a public one is.
        people.getChildAt(shown.indexOf("Chitra Rao")).findViewById(R.id.rl_container).performClick();
        // indexOf serves as a child index because shown was read from those same children in
        // order. The private profile only raises message_user_private.
        assertEquals(main.getString(R.string.message_user_private), ShadowToast.getTextOfLatestToast());
        people.getChildAt(shown.indexOf("Ben Lim")).findViewById(R.id.rl_container).performClick();
        Intent profile = shadowOf(main).getNextStartedActivity();
        assertEquals(LocalProfileActivity.class.getName(), profile.getComponent().getClassName());
        // The public profile opens with its pk, 2, as an extra.
        assertEquals(2, profile.getIntExtra("pk", 0));

        // After the top-ten toggle the team and group tabs still have their lists.
        main.findViewById(R.id.iv_dropdown).performClick();
        Screens.settle();
        // After the dropdown, the people list must show the top_ten endpoint's users in its order.
        assertEquals(names(Screens.server("GET", "leaderboard/top_ten/").getJSONArray("users")),
                texts(main.findViewById(R.id.rv_leader_board), R.id.tv_user_name));
        ViewPager pager = main.findViewById(R.id.view_pager);
        pager.setCurrentItem(1);
        Screens.settle();
        JSONObject teams = board.getJSONObject("teams");
        // Teams come as an object keyed by team name. A TreeMap keyed by rank yields the names in
        // ascending rank, which is the order the tab must show. Two teams with the same rank would
        // keep only the last one read.
        TreeMap<Integer, String> byRank = new TreeMap<>();
        for (Iterator<String> it = teams.keys(); it.hasNext(); ) {
            String team = it.next();
            byRank.put(teams.getJSONObject(team).getInt("rank"), team);
        }
        RecyclerView teamList = main.findViewById(R.id.rv_team_leaderboard);
        assertEquals(new ArrayList<>(byRank.values()), texts(teamList, R.id.lblListHeader));
        // With the team tab shown, the rank line switches to the team rank.
        assertTrue(rankInfo.getText().toString().startsWith("Your team rank is #"));

        // The first row is the team with the lowest rank number, the map's first entry, so its
        // dialog must list that team's users.
        teamList.getChildAt(0).performClick();
        Screens.settle();
        Dialog members = ShadowDialog.getLatestDialog();
        assertEquals(names(teams.getJSONObject(byRank.firstEntry().getValue()).getJSONArray("users")),
                texts(members.findViewById(R.id.rv_teamDetails), R.id.tv_user_name));
        members.dismiss();

        pager.setCurrentItem(2);
        Screens.settle();
        // The group tab shows rank #1 and the orgs in server order.
        assertEquals("Your group rank is #1", rankInfo.getText().toString());
        assertEquals(names(board.getJSONArray("orgs")), texts(main.findViewById(R.id.rv_leaderboard_group), R.id.lblListHeader));
    }
}
