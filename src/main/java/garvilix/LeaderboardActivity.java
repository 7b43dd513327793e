/*
 * Shows the leaderboard screen: onCreate inflates the running-challenge leaderboard layout, then
 * finds its tab strip and view pager. The code here gives neither of them tabs or an adapter.
 */
package garvilix;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.evvario.flab.R;

import utils.BaseActivity;

public class LeaderboardActivity extends BaseActivity implements View.OnClickListener {

    public TabLayout tabLayout;
    public ViewPager viewPager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_running_challenge_leaderboard);
        // initViews must run after setContentView, because findViewById searches the inflated
        // layout and returns null before it exists.
        initViews();
        initListeners();
    }

    private void initViews() {
        tabLayout = findViewById(R.id.tabs_header);
        viewPager = findViewById(R.id.vp_leaderboard);
    }

    private void initListeners() {

    }

    @Override
    public void onClick(View v) {

    }
}
