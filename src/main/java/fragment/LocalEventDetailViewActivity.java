/*
 * Adds nothing to EventDetailViewActivity, so it inherits all of that class's behaviour unchanged.
 */
package fragment;

import checkin.EventDetailViewActivity;

public class LocalEventDetailViewActivity extends EventDetailViewActivity {
}
