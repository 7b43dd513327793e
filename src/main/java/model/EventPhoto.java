/*
 * Holds one page of a paged photo reply: count as sent, the neighbouring page URLs, and this
 * page's entries as EventPhotoResult objects. Paging forward means following next until it reads
 * null.
 */
package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of event photos; next and previous are the page URLs, null at the ends.
 */
public class EventPhoto {

    @SerializedName("count")
    @Expose
    public int count;
    @SerializedName("next")
    @Expose
    public String next;
    @SerializedName("previous")
    @Expose
    public String previous;
    /**
     * Starts empty, so a page without a results key gives an empty list instead of null.
     */
    @SerializedName("results")
    @Expose
    public List<EventPhotoResult> results = new ArrayList<>();

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getNext() {
        return next;
    }

    public void setNext(String next) {
        this.next = next;
    }

    public String getPrevious() {
        return previous;
    }

    public void setPrevious(String previous) {
        this.previous = previous;
    }

    public List<EventPhotoResult> getResults() {
        return results;
    }

    public void setResults(List<EventPhotoResult> results) {
        this.results = results;
    }
}
