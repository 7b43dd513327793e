/*
 * Subclass of NavigationDrawerFragment that adds a lazily created shared instance and a callback
 * interface for drawer selections, directory taps and the rewards map.
 */
package fragment;

import activity.NavigationDrawerFragment;

public class LocalNavigationDrawerFragment extends NavigationDrawerFragment {


    /**
     * Creates the instance on the first call only; every later call returns that same object held
     * in the static field.
     */
    public static LocalNavigationDrawerFragment newInstance() {
        if (localNavigationDrawerFragment == null)
            localNavigationDrawerFragment = new LocalNavigationDrawerFragment();
        return localNavigationDrawerFragment;
    }

    /**
     * Once set, it holds the instance for the life of the process, so the fragment object is
     * reused across screens.
     */
    public static LocalNavigationDrawerFragment localNavigationDrawerFragment;

    public interface LocalNavigationDrawerCallbacks {
        /**
         * Callback when Navigation drawer item is selected.
         *
         * @param position Position of the drawer item.
         */
        void onNavigationDrawerItemSelected(int position, int posi, String fragmentTitle);

        /**
         * Call back when a directory in navigation drawer is tapped.
         *
         * @param mCurrentSelectedIndex       Directory Item Position
         * @param currentSelectedDirectoryIem Directory Title
         */
        void selectedDirectory(int mCurrentSelectedIndex, String currentSelectedDirectoryIem);

        /**
         * call back when Rewards in navigation drawer is tapped.
         */
        void showRewardsOnMap();
    }
}
