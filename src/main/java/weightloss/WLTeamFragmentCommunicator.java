/*
 * Callback that sends a leaderboard filter mode to the team fragment.
 */
package weightloss;

import retrofit.GlobalVariables;

public interface WLTeamFragmentCommunicator {
    void passFilterToTeamFragment(GlobalVariables.WeightlossFilterMode index);

}
