package torrelia;

/**
 * One step counter (googlefit, fitbit, misfit ...) in the tracker list. The enabled image shows
 * while the tracker is selected and the disabled image otherwise.
 */
public class StepsTracker {
    public String name;
    public int unselectedImage;
    public int selectedImage;
    public boolean isSelected;
    public boolean isConnected;
    public boolean useAlternateMargins;

    public StepsTracker(String name, int disabledImage, int enabledImage, boolean isSelected, boolean isConnected) {
        this.name = name;
        this.unselectedImage = disabledImage;
        this.selectedImage = enabledImage;
        this.isSelected = isSelected;
        this.isConnected = isConnected;
    }
}
