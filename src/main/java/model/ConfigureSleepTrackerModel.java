/*
 * Holds one sleep tracker configuration as read from or written to JSON through Gson, with each
 * field bound to the key in its @SerializedName annotation and mirrored by a plain getter and
 * setter.
 */
package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ConfigureSleepTrackerModel {
    /**
     * Token and secret are kept as strings on public fields, so any code holding the object can
     * read or overwrite them without going through the setters.
     */
    @SerializedName("access_token")
    @Expose
    public String accessToken;
    @SerializedName("access_token_secret")
    @Expose
    public String accessTokenSecret;
    @SerializedName("created")
    @Expose
    public String created;
    @SerializedName("encoded_user_id")
    @Expose
    public String encodedUserId;
    @SerializedName("name")
    @Expose
    public String name;
    /**
     * Start and end times, like created and updated, are kept as unparsed strings; nothing here
     * checks their format or that the end follows the start.
     */
    @SerializedName("sleep_tracker_end_time")
    @Expose
    public String sleepTrackerEndTime;
    @SerializedName("sleep_tracker_start_time")
    @Expose
    public String sleepTrackerStartTime;
    /**
     * Primitive boolean, so a missing key leaves false and cannot be told apart from an explicit
     * false; the getter follows the isX naming used for booleans.
     */
    @SerializedName("sleep_tracker_status")
    @Expose
    public boolean sleepTrackerStatus;
    @SerializedName("updated")
    @Expose
    public String updated;
    /**
     * Primitive int, so an absent user key reads as 0 instead of null.
     */
    @SerializedName("user")
    @Expose
    public int user;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessTokenSecret() {
        return accessTokenSecret;
    }

    public void setAccessTokenSecret(String accessTokenSecret) {
        this.accessTokenSecret = accessTokenSecret;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getEncodedUserId() {
        return encodedUserId;
    }

    public void setEncodedUserId(String encodedUserId) {
        this.encodedUserId = encodedUserId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSleepTrackerEndTime() {
        return sleepTrackerEndTime;
    }

    public void setSleepTrackerEndTime(String sleepTrackerEndTime) {
        this.sleepTrackerEndTime = sleepTrackerEndTime;
    }

    public String getSleepTrackerStartTime() {
        return sleepTrackerStartTime;
    }

    public void setSleepTrackerStartTime(String sleepTrackerStartTime) {
        this.sleepTrackerStartTime = sleepTrackerStartTime;
    }

    public boolean isSleepTrackerStatus() {
        return sleepTrackerStatus;
    }

    public void setSleepTrackerStatus(boolean sleepTrackerStatus) {
        this.sleepTrackerStatus = sleepTrackerStatus;
    }

    public String getUpdated() {
        return updated;
    }

    public void setUpdated(String updated) {
        this.updated = updated;
    }

    public int getUser() {
        return user;
    }

    public void setUser(int user) {
        this.user = user;
    }
}
