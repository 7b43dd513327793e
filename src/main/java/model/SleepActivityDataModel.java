package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The JSON body of a bulk activity upload, carrying the recorded sleeps.
 */
public class SleepActivityDataModel {

    @SerializedName("activities")
    @Expose
    public List<SleepActivity> activities = new ArrayList<>();

    public List<SleepActivity> getActivities() {
        return activities;
    }

    public void setActivities(List<SleepActivity> activities) {
        this.activities = activities;
    }
}
