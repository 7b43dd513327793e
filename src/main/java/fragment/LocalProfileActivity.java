/*
 * Adds nothing to ProfileActivity, so it inherits all of that class's behaviour unchanged.
 */
package fragment;

import welmelin.ProfileActivity;

public class LocalProfileActivity extends ProfileActivity {
}
