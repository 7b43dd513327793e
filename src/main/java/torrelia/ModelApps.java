/*
 * One tracker row for a selectable list: its key, title string and icon resource ids, and whether
 * it is the chosen entry.
 */
package torrelia;

public class ModelApps {
    public String trackerKey;
    public int titleResId;
    public int iconResId;
    public boolean selected;

    public ModelApps(String trackerKey, int titleResId, int iconResId, boolean selected) {
        this.trackerKey = trackerKey;
        this.iconResId = iconResId;
        this.titleResId = titleResId;
        this.selected = selected;
    }
}
