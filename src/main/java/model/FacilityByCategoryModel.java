/*
 * Holds one page of facilities: count, neighbouring page URLs and the facilities on this page,
 * each with its pk, text, two image URLs and a list of Location entries. count, next and previous
 * have getters but no setters, so only Gson or direct field writes fill them.
 */
package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of facilities, filtered by category, search text or distance.
 */
public class FacilityByCategoryModel {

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
     * Empty by default, so a page with no results key is an empty list.
     */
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
     * One facility with the places it can be visited at.
     */
    public static class Result {

        /**
         * Primitive, so a facility sent without pk reads as 0.
         */
        @SerializedName("pk")
        @Expose
        public int pk;
        @SerializedName("name")
        @Expose
        public String name;
        @SerializedName("description")
        @Expose
        public String description;
        @SerializedName("img_thumbnail_url")
        @Expose
        public String imgThumbnailUrl;
        @SerializedName("img_detail_url")
        @Expose
        public String imgDetailUrl;
        /**
         * Unlike results, this list has no initial value: a facility whose reply lacks
         * location_set gets null here, so code looping over getLocationSet must check first.
         */
        @SerializedName("location_set")
        @Expose
        public List<Location> locationSet;

        public int getPk() {
            return pk;
        }

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        public String getImgThumbnailUrl() {
            return imgThumbnailUrl;
        }

        public String getImgDetailUrl() {
            return imgDetailUrl;
        }

        public List<Location> getLocationSet() {
            return locationSet;
        }
    }
}
