/*
 * Holds one page of redemptions: count, neighbouring page URLs and this page's ResultsItem
 * entries. The results list starts empty, so a reply without it gives an empty list, and next or
 * previous stay null when their keys are absent.
 */
package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's redemptions. The count key tells whether there are any.
 */
public class RedeemedRewards {

    /**
     * Primitive, so a reply without count reads as 0.
     */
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
    public List<ResultsItem> results = new ArrayList<>();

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

    public List<ResultsItem> getResults() {
        return results;
    }

    public void setResults(List<ResultsItem> results) {
        this.results = results;
    }
}
