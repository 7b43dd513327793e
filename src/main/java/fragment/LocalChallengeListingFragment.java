/*
 * Adds nothing to ChallengeListingFragment, so it inherits all of that class's behaviour
 * unchanged.
 */
package fragment;

import dashboard.ChallengeListingFragment;

public class LocalChallengeListingFragment extends ChallengeListingFragment {
}
