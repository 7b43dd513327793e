/*
 * NoChallengeFragment as MainActivity hosts it: adds only a newInstance that builds this subclass
 * with the same "date_for_total_points_api" argument, so it inherits all of that class's behaviour
 * unchanged.
 */
package fragment;

import android.os.Bundle;

import dashboard.NoChallengeFragment;

public class LocalNoChallengeFragment extends NoChallengeFragment {

    /**
     * A new instance on every call, carrying the date whose points the dashboard shows.
     */
    public static LocalNoChallengeFragment newInstance(String date) {
        LocalNoChallengeFragment fragment = new LocalNoChallengeFragment();
        Bundle args = new Bundle();
        args.putString("date_for_total_points_api", date);
        fragment.setArguments(args);
        return fragment;
    }
}
