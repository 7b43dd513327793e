/*
 * Adds nothing to RewardsDetailActivity, so it inherits all of that class's behaviour unchanged.
 */
package fragment;

import rewards.RewardsDetailActivity;

public class LocalRewardDetailActivity extends RewardsDetailActivity {
}
