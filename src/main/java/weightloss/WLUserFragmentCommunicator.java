/*
 * Callback that sends a leaderboard filter mode to the user fragment.
 */
package weightloss;

import retrofit.GlobalVariables;

public interface WLUserFragmentCommunicator {
    void passFilterToUserFragment(GlobalVariables.WeightlossFilterMode index);
}
