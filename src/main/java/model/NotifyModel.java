package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's notifications, newest first.
 */
public class NotifyModel {

    @SerializedName("count")
    @Expose
    public int count;
    @SerializedName("next")
    @Expose
    public String next;
    @SerializedName("previous")
    @Expose
    public String previous;
    @SerializedName("results")
    @Expose
    public List<Result> results = new ArrayList<>();

    public int getCount() {
        return count;
    }

    public String getNext() {
        return next;
    }

    public String getPrevious() {
        return previous;
    }

    public List<Result> getResults() {
        return results;
    }

    public void setResults(List<Result> results) {
        this.results = results;
    }

    /**
     * One notification. state is 0 while unread and 1 once read. event or reward holds the pk of
     * what the notification points to, and both are null for a plain message.
     */
    public static class Result {

        @SerializedName("pk")
        @Expose
        public int pk;
        @SerializedName("message")
        @Expose
        public String message;
        @SerializedName("img")
        @Expose
        public String img;
        @SerializedName("url")
        @Expose
        public String url;
        @SerializedName("created")
        @Expose
        public String created;
        @SerializedName("state")
        @Expose
        public int state;
        @SerializedName("event")
        @Expose
        public Integer event;
        @SerializedName("reward")
        @Expose
        public Integer reward;

        public int getPk() {
            return pk;
        }

        public String getMessage() {
            return message;
        }

        public String getImg() {
            return img;
        }

        public String getUrl() {
            return url;
        }

        public String getCreated() {
            return created;
        }

        public int getState() {
            return state;
        }

        public Integer getEvent() {
            return event;
        }

        public Integer getReward() {
            return reward;
        }
    }

    /**
     * The reply to marking a notification read: the notification itself.
     */
    public static class ReadNotification extends Result {
    }

    /**
     * The reply to deleting a notification; detail carries the server's message, if any.
     */
    public static class DeleteNotification {

        @SerializedName("detail")
        @Expose
        public String detail;

        public String getDetail() {
            return detail;
        }
    }
}
