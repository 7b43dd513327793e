/*
 * Holds activity history read from or written to JSON with Gson. The root object carries a
 * "HistoryData" array; each element is a HistoryDatum with a date string and an "activities"
 * array, and each Activity is a flat record whose snake_case keys are mapped by @SerializedName.
 * @Expose marks every field, which matters only when the Gson instance is built with
 * excludeFieldsWithoutExposeAnnotation. HistoryDatum and Activity are non-static inner classes, so
 * Java code that creates one needs an enclosing instance, for example model.new HistoryDatum(). No
 * parsing or validation happens here, and dates and times stay raw strings.
 */
package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ActivityHistoryModel {

    @SerializedName("HistoryData")
    @Expose
    public List<HistoryDatum> historyData = new ArrayList<>();

    public List<HistoryDatum> getHistoryData() {
        return historyData;
    }

    public void setHistoryData(List<HistoryDatum> historyData) {
        this.historyData = historyData;
    }

    /**
     * One date's group of activities; date is kept exactly as the JSON string, with no format
     * enforced here.
     */
    public class HistoryDatum {

        @SerializedName("date")
        @Expose
        public String date;

        @SerializedName("activities")
        @Expose
        public List<Activity> activities = new ArrayList<>();

        public class Activity {

            @SerializedName("activity_type")
            @Expose
            public String activityType;
            /**
             * This is a boxed Integer, like distance, duration and pk, so a missing value stays
             * null. Assigning the getter's result to an int unboxes it and throws
             * NullPointerException when it is null.
             */
            @SerializedName("amount")
            @Expose
            public Integer amount;
            @SerializedName("barcode")
            @Expose
            public String barcode;
            /**
             * This is a primitive int, unlike amount, so an unset value reads as 0 and cannot be
             * told apart from a real zero; points behaves the same way.
             */
            @SerializedName("calories")
            @Expose
            public int calories;
            @SerializedName("checkin_time")
            @Expose
            public String checkinTime;
            @SerializedName("distance")
            @Expose
            public Integer distance;
            @SerializedName("duration")
            @Expose
            public Integer duration;
            /**
             * This Boolean has three states: true, false, or null when never set.
             */
            @SerializedName("has_barcode_enabled")
            @Expose
            public Boolean hasBarCodeEnbaled;
            @SerializedName("meal_name")
            @Expose
            public String mealName;
            @SerializedName("name")
            @Expose
            public String name;
            @SerializedName("pk")
            @Expose
            public Integer pk;
            @SerializedName("points")
            @Expose
            public int points;
            @SerializedName("reward_name")
            @Expose
            public String rewardName;
            @SerializedName("source")
            @Expose
            public String source;

            public String getStartTime() {
                return startTime;
            }

            public void setStartTime(String startTime) {
                this.startTime = startTime;
            }

            @SerializedName("start_time")
            @Expose
            public String startTime;

            public String getActivityType() {
                return activityType;
            }

            public void setActivityType(String activityType) {
                this.activityType = activityType;
            }

            public Integer getAmount() {
                return amount;
            }

            public void setAmount(Integer amount) {
                this.amount = amount;
            }

            public String getBarcode() {
                return barcode;
            }

            public void setBarcode(String barcode) {
                this.barcode = barcode;
            }

            public int getCalories() {
                return calories;
            }

            public void setCalories(int calories) {
                this.calories = calories;
            }

            public String getCheckinTime() {
                return checkinTime;
            }

            public void setCheckinTime(String checkinTime) {
                this.checkinTime = checkinTime;
            }

            public Integer getDistance() {
                return distance;
            }

            public void setDistance(Integer distance) {
                this.distance = distance;
            }

            public Integer getDuration() {
                return duration;
            }

            public void setDuration(Integer duration) {
                this.duration = duration;
            }

            public Boolean getHasBarCodeEnbaled() {
                return hasBarCodeEnbaled;
            }

            public void setHasBarCodeEnbaled(Boolean hasBarCodeEnbaled) {
                this.hasBarCodeEnbaled = hasBarCodeEnbaled;
            }

            public String getMealName() {
                return mealName;
            }

            public void setMealName(String mealName) {
                this.mealName = mealName;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public Integer getPk() {
                return pk;
            }

            public void setPk(Integer pk) {
                this.pk = pk;
            }

            public int getPoints() {
                return points;
            }

            public void setPoints(int points) {
                this.points = points;
            }

            public String getRewardName() {
                return rewardName;
            }

            public void setRewardName(String rewardName) {
                this.rewardName = rewardName;
            }

            public String getSource() {
                return source;
            }

            public void setSource(String source) {
                this.source = source;
            }

        }

        public List<Activity> getActivities() {
            return activities;
        }

        public String getDate() {
            return date;
        }

        public void setActivities(List<Activity> activities) {
            this.activities = activities;
        }

        public void setDate(String date) {
            this.date = date;
        }
    }
}
