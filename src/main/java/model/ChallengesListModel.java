/*
 * Maps a challenge listing reply into three lists keyed upcoming, ongoing and completed, plus an
 * inner Challenge type that describes one entry. Because the lists are typed as Object, Gson fills
 * them with its own untyped values (a map per JSON object) instead of Challenge instances, and
 * nothing here converts them. None of the lists has an initial value, so a key absent from the
 * reply leaves that list null, and callers must check before iterating.
 */
package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Challenges grouped as upcoming, ongoing and completed. The lists keep Gson's generic values;
 * the listing screen converts each entry to a Challenge.
 */
public class ChallengesListModel {

    /**
     * Challenges not yet started; each element is whatever Gson built for the JSON value, not a
     * Challenge.
     */
    @SerializedName("upcoming")
    @Expose
    public List<Object> upcoming;
    /**
     * Same element rule as upcoming; null when the reply has no ongoing key.
     */
    @SerializedName("ongoing")
    @Expose
    public List<Object> ongoing;
    /**
     * Same element rule; null when the completed key is absent.
     */
    @SerializedName("completed")
    @Expose
    public List<Object> completed;

    public List<Object> getUpcoming() {
        return upcoming;
    }

    public void setUpcoming(List<Object> upcoming) {
        this.upcoming = upcoming;
    }

    public List<Object> getOngoing() {
        return ongoing;
    }

    public void setOngoing(List<Object> ongoing) {
        this.ongoing = ongoing;
    }

    public List<Object> getCompleted() {
        return completed;
    }

    public void setCompleted(List<Object> completed) {
        this.completed = completed;
    }

    /**
     * One challenge. An inner class, so a placeholder row is made as new
     * ChallengesListModel().new Challenge(). Times are ISO 8601 text.
     */
    public class Challenge {

        @SerializedName("name")
        @Expose
        public String name;
        /**
         * Kept as the server's text; no set of allowed values is checked here.
         */
        @SerializedName("status")
        @Expose
        public String status;
        /**
         * Read as plain text; parsing to a date is left to the caller, and a malformed value is
         * stored as is.
         */
        @SerializedName("start_time")
        @Expose
        public String startTime;
        @SerializedName("end_time")
        @Expose
        public String endTime;
        @SerializedName("description")
        @Expose
        public String description;
        @SerializedName("rules")
        @Expose
        public String rules;
        /**
         * Separate from displayImgUrl; each maps its own key, and either may be null when the
         * reply omits it.
         */
        @SerializedName("thumbnail_img_url")
        @Expose
        public String thumbnailImgUrl;
        @SerializedName("display_img_url")
        @Expose
        public String displayImgUrl;
        /**
         * Kept as text like the two image fields above; null when the key is absent.
         */
        @SerializedName("org_logo")
        @Expose
        public String orgLogo;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getRules() {
            return rules;
        }

        public void setRules(String rules) {
            this.rules = rules;
        }

        public String getThumbnailImgUrl() {
            return thumbnailImgUrl;
        }

        public void setThumbnailImgUrl(String thumbnailImgUrl) {
            this.thumbnailImgUrl = thumbnailImgUrl;
        }

        public String getDisplayImgUrl() {
            return displayImgUrl;
        }

        public void setDisplayImgUrl(String displayImgUrl) {
            this.displayImgUrl = displayImgUrl;
        }

        public String getOrgLogo() {
            return orgLogo;
        }

        public void setOrgLogo(String orgLogo) {
            this.orgLogo = orgLogo;
        }
    }
}
