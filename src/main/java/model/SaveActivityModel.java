package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The reply to saving an activity, which the caller reads back as JSON. start_time holds the
 * saved time, or the list of messages when the server refused the date, so it is kept as
 * whatever JSON value arrived.
 */
public class SaveActivityModel {

    @SerializedName("start_time")
    @Expose
    public Object startTime;

    public Object getStartTime() {
        return startTime;
    }

    public void setStartTime(Object startTime) {
        this.startTime = startTime;
    }
}
