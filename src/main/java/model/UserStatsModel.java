/*
 * Holds one page of body measurement history from a paged JSON response: a total count, next and
 * previous page values, and a list of Result records. Gson fills the public fields, and the
 * getters and setters pass them through unchanged.
 */
package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class UserStatsModel {

    @SerializedName("count")
    @Expose
    public Integer count;
    /**
     * next is typed as a String while previous is an Object, so only next can be used directly as
     * text. previous holds whatever Gson produced for that JSON value.
     */
    @SerializedName("next")
    @Expose
    public String next;
    @SerializedName("previous")
    @Expose
    public Object previous;
    /**
     * Starts as an empty ArrayList, so a response without a results key leaves an empty list
     * instead of null. In that case callers can iterate without a null check.
     */
    @SerializedName("results")
    @Expose
    public List<Result> results = new ArrayList<Result>();

    /**
     * @return The count
     */
    public Integer getCount() {
        return count;
    }

    /**
     * @param count The count
     */
    public void setCount(Integer count) {
        this.count = count;
    }

    /**
     * @return The next
     */
    public String getNext() {
        return next;
    }

    /**
     * @param next The next
     */
    public void setNext(String next) {
        this.next = next;
    }

    /**
     * @return The previous
     */
    public Object getPrevious() {
        return previous;
    }

    /**
     * @param previous The previous
     */
    public void setPrevious(Object previous) {
        this.previous = previous;
    }

    /**
     * @return The results
     */
    public List<Result> getResults() {
        return results;
    }

    /**
     * @param results The results
     */
    public void setResults(List<Result> results) {
        // Replaces the list reference, so passing null here removes the empty-list default set at
        // construction.
        this.results = results;
    }

    public class Result {

        @SerializedName("bmi")
        @Expose
        public String bmi;
        @SerializedName("body_fat_percentage")
        @Expose
        public Double bodyFatPercentage;
        @SerializedName("created")
        @Expose
        public String created;
        /**
         * A boxed Integer, so Gson throws a JsonSyntaxException when the JSON carries a fractional
         * number such as 12.5 here. bodyFatPercentage, as a Double, accepts both 12 and 12.5.
         */
        @SerializedName("muscle_mass_percentage")
        @Expose
        public Integer muscleMassPercentage;

        /**
         * @return The bmi
         */
        public String getBmi() {
            return bmi;
        }

        /**
         * @param bmi The bmi
         */
        public void setBmi(String bmi) {
            this.bmi = bmi;
        }

        /**
         * @return The bodyFatPercentage
         */
        public Double getBodyFatPercentage() {
            return bodyFatPercentage;
        }

        /**
         * @param bodyFatPercentage The body_fat_percentage
         */
        public void setBodyFatPercentage(Double bodyFatPercentage) {
            this.bodyFatPercentage = bodyFatPercentage;
        }

        /**
         * @return The created
         */
        public String getCreated() {
            return created;
        }

        /**
         * @param created The created
         */
        public void setCreated(String created) {
            this.created = created;
        }

        /**
         * @return The muscleMassPercentage
         */
        public Integer getMuscleMassPercentage() {
            return muscleMassPercentage;
        }

        /**
         * @param muscleMassPercentage The muscle_mass_percentage
         */
        public void setMuscleMassPercentage(Integer muscleMassPercentage) {
            this.muscleMassPercentage = muscleMassPercentage;
        }

    }
}
