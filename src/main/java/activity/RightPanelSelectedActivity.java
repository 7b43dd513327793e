/*
 * Screen that RightPanelListAdapter opens; it adds nothing to BaseActivity.
 */
package activity;

import utils.BaseActivity;

public class RightPanelSelectedActivity extends BaseActivity {
}
