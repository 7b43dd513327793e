/*
 * Fragment that acts as a click listener; its onClick ignores every click.
 */
package garvilix;

import android.view.View;

import androidx.fragment.app.Fragment;

public class LeaderboardTeamFragment extends Fragment implements View.OnClickListener {
    @Override
    public void onClick(View v) {

    }
}
