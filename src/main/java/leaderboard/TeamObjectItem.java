/*
 * Holds one team's leaderboard row. TeamFragment.updateUI fills it from a team entry in the JSON,
 * and TeamLeaderBoardAdapter reads it.
 */
package leaderboard;

import org.json.JSONArray;

public class TeamObjectItem {


    public String teamName;
    public int noOfMembers ;
    /**
     * Holds 0 when avg_points is absent, because updateUI reads it with optInt.
     */
    public Integer avgPoints;
    public Integer totalPoints;
    public Integer teamRank;
    /**
     * The raw users array as parsed. openTeamDetails copies it into a sorted array and leaves this
     * one unchanged.
     */
    public JSONArray membersDetails;

    public TeamObjectItem(String teamName, int noOfMembers, Integer avgPoints, Integer totalPoints, Integer teamRank,JSONArray membersDetails) {
        this.teamName = teamName;
        this.noOfMembers = noOfMembers;
        this.avgPoints = avgPoints;
        this.totalPoints = totalPoints;
        this.teamRank = teamRank;
        this.membersDetails = membersDetails;
    }



    public Integer getAvgPints() {
        return avgPoints;
    }

    public JSONArray getMembersDetails() {
        return membersDetails;
    }

    public int getNoOfMembers() {
        return noOfMembers;
    }

    public String getTeamName() {
        return teamName;
    }

    public Integer getTeamRank() {
        return teamRank;
    }

    public Integer getTotalPoints() {
        return totalPoints;
    }
}
