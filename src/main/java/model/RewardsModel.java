/*
 * Maps the JSON of a rewards list page onto plain fields through Gson's SerializedName keys, with
 * a getter and setter for each field. A page carries a total count, two paging strings and a list
 * of nested Result rewards. RewardsDetailActivity reads a single Result straight from the detail
 * reply. It uses the reward's name, cost, images, description, type, redeemed and expired flags
 * and locations to fill the screen and to decide whether Redeem is offered, and its pk becomes the
 * "reward" field of the redemption request.
 */
package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the rewards list. Primitive fields read as 0 or false when their key is missing.
 */
public class RewardsModel {

    @SerializedName("count")
    @Expose
    public int count;
    /**
     * next and previous are kept as the strings received, and are null when the key is absent or
     * null.
     */
    @SerializedName("next")
    @Expose
    public String next;
    @SerializedName("previous")
    @Expose
    public String previous;
    /**
     * Starts as an empty list, so a reply without "results" leaves it empty, while an explicit
     * JSON null or setResults(null) leaves it null. The getter hands out this same list object.
     */
    @SerializedName("results")
    @Expose
    public List<Result> results = new ArrayList<>();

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

    public List<Result> getResults() {
        return results;
    }

    public void setResults(List<Result> results) {
        this.results = results;
    }

    /**
     * One reward. The same object is nested as "reward" inside a redemption.
     */
    public static class Result {

        @SerializedName("pk")
        @Expose
        public int pk;
        @SerializedName("name")
        @Expose
        public String name;
        @SerializedName("description")
        @Expose
        public String description;
        /**
         * A double, while the detail screen truncates it to an int for display: a cost of 2.9
         * shows as "2 pts" and 1.5 as "1 Pt".
         */
        @SerializedName("cost")
        @Expose
        public double cost;
        @SerializedName("img")
        @Expose
        public String img;
        /**
         * The detail screen prefers this image and falls back to img when it is null or empty.
         * Either value is a path appended to the image base URL.
         */
        @SerializedName("display_img")
        @Expose
        public String displayImg;
        /**
         * The detail screen compares this case-insensitively with "One Time Reward". Only that
         * type, once redeemed, shows a disabled Redeemed button.
         */
        @SerializedName("reward_type")
        @Expose
        public String rewardType;
        @SerializedName("is_redeemable")
        @Expose
        public boolean isRedeemable;
        @SerializedName("has_redeemed")
        @Expose
        public boolean hasRedeemed;
        @SerializedName("is_featured")
        @Expose
        public boolean isFeatured;
        /**
         * Exposed through isRewardExpired and setRewardExpired rather than the getIs pattern of
         * the other flags. A true value hides Redeem on the detail screen unless the
         * one-time-redeemed case is met first.
         */
        @SerializedName("is_expired")
        @Expose
        public boolean isExpired;
        @SerializedName("contact_email")
        @Expose
        public String contactEmail;
        /**
         * Places where the reward can be redeemed; coordinates stay strings as received.
         */
        @SerializedName("locations")
        @Expose
        public List<Location> locations = new ArrayList<>();

        public int getPk() {
            return pk;
        }

        public void setPk(int pk) {
            this.pk = pk;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public double getCost() {
            return cost;
        }

        public void setCost(double cost) {
            this.cost = cost;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getDisplayImg() {
            return displayImg;
        }

        public void setDisplayImg(String displayImg) {
            this.displayImg = displayImg;
        }

        public String getRewardType() {
            return rewardType;
        }

        public void setRewardType(String rewardType) {
            this.rewardType = rewardType;
        }

        public boolean getIsRedeemable() {
            return isRedeemable;
        }

        public void setIsRedeemable(boolean isRedeemable) {
            this.isRedeemable = isRedeemable;
        }

        public boolean getHasRedeemed() {
            return hasRedeemed;
        }

        public void setHasRedeemed(boolean hasRedeemed) {
            this.hasRedeemed = hasRedeemed;
        }

        public boolean getIsFeatured() {
            return isFeatured;
        }

        public void setIsFeatured(boolean isFeatured) {
            this.isFeatured = isFeatured;
        }

        public boolean isRewardExpired() {
            return isExpired;
        }

        public void setRewardExpired(boolean isExpired) {
            this.isExpired = isExpired;
        }

        public String getContactEmail() {
            return contactEmail;
        }

        public void setContactEmail(String contactEmail) {
            this.contactEmail = contactEmail;
        }

        public List<Location> getLocations() {
            return locations;
        }

        public void setLocations(List<Location> locations) {
            this.locations = locations;
        }
    }
}
