/*
 * Holds one group's leaderboard row as plain values, set once by the constructor; the Integer
 * fields may be null, while noOfMembers cannot.
 */
package leaderboard;

public class LeaderboardGroup {

    public Integer averagePoints;
    public String groupName;
    public int noOfMembers;
    public Integer teamRank;
    public Integer totalPoints;

    public LeaderboardGroup(String groupName, int noOfMembers, Integer averagePoints, Integer
            totalPoints, Integer teamRank) {

        this.groupName = groupName;
        this.noOfMembers = noOfMembers;
        this.averagePoints = averagePoints;
        this.totalPoints = totalPoints;
        this.teamRank = teamRank;
    }

    public Integer getAveragePoints() {
        return averagePoints;
    }

    public int getNoOfMembers() {
        return noOfMembers;
    }

    /**
     * Returns groupName, since there is no separate team name field.
     */
    public String getTeamName() {
        return groupName;
    }

    public Integer getTeamRank() {
        return teamRank;
    }

    public Integer getTotalPoints() {
        return totalPoints;
    }
}
