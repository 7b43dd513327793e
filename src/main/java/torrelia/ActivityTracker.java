package torrelia;

/**
 * One activity tracker (runkeeper, strava) in the tracker list. The enabled image shows while the
 * tracker is selected and the disabled image otherwise.
 */
public class ActivityTracker {
    public String name;
    public int unselectedImage;
    public int selectedImage;
    public boolean isSelected;
    public boolean isConnected;
    public boolean useAlternateMargins;

    public ActivityTracker(String name, int disabledImage, int enabledImage, boolean isSelected, boolean isConnected) {
        this.name = name;
        this.unselectedImage = disabledImage;
        this.selectedImage = enabledImage;
        this.isSelected = isSelected;
        this.isConnected = isConnected;
    }
}
