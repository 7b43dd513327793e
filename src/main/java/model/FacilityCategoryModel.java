/*
 * Holds the list of facility categories with its count; unlike the facility page it keeps no next
 * or previous URL, so only the entries in this one reply are seen.
 */
package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The facility categories offered on the check-in screen.
 */
public class FacilityCategoryModel {

    @SerializedName("count")
    @Expose
    public int count;
    /**
     * Empty by default, so a reply without results gives an empty list.
     */
    @SerializedName("results")
    @Expose
    public List<Result> results = new ArrayList<>();

    public int getCount() {
        return count;
    }

    public List<Result> getResults() {
        return results;
    }

    public void setResults(List<Result> results) {
        this.results = results;
    }

    /**
     * One category; its pk is the "category" filter of the facility list.
     */
    public static class Result {

        /**
         * Primitive, so a category sent without pk reads as 0.
         */
        @SerializedName("pk")
        @Expose
        public int pk;
        @SerializedName("name")
        @Expose
        public String name;
        /**
         * Null when the key is absent.
         */
        @SerializedName("img_thumbnail_url")
        @Expose
        public String imgThumbnailUrl;

        public int getPk() {
            return pk;
        }

        public String getName() {
            return name;
        }

        public String getImgThumbnailUrl() {
            return imgThumbnailUrl;
        }
    }
}
