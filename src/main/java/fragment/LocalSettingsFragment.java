/*
 * Subclass of SettingsFragment that is handed out as one shared, lazily created instance.
 */
package fragment;

import activity.SettingsFragment;

public class LocalSettingsFragment extends SettingsFragment {

    public static LocalSettingsFragment localSettingsFragment;

    /**
     * Synchronized so that concurrent first calls still create only a single instance.
     */
    public static synchronized LocalSettingsFragment newInstance() {
        if (localSettingsFragment == null)
            localSettingsFragment = new LocalSettingsFragment();
        return localSettingsFragment;
    }

}
