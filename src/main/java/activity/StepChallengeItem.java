/*
 * Plain holder for one step challenge entry. The constructor copies its six strings, a name, image
 * URLs for each state and message texts, straight into public fields, unchanged and with nulls
 * kept. Callers read these fields and may overwrite them.
 */
package activity;

/**
 * This class is responsible for holding the value of stepInformation at charts.
 */

public class StepChallengeItem {
    public String name;
    public String maxStore;
    public String activeImageUrl;
    public String inActiveImageUrl;
    public String message;
    public String popUpImageUrl;

    /**
     * All six arguments are stored as given, with no checks, so any argument may be null or empty.
     */
    public StepChallengeItem(String name, String maxStore, String activeImageUrl
            , String inActiveImageUrl, String message, String popUpImageUrl) {
        this.name = name;
        this.maxStore = maxStore;
        this.activeImageUrl = activeImageUrl;
        this.inActiveImageUrl = inActiveImageUrl;
        this.message = message;
        this.popUpImageUrl = popUpImageUrl;
    }

}
