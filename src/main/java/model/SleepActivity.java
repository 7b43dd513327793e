/*
 * Holds one sleep record as Gson-mapped string fields, one per activity key, with a getter and
 * setter each. SleepActivityDataModel gathers these records into its "activities" list for the
 * bulk upload. Every value, numeric ones included, is a string, so callers format numbers and
 * times themselves, and nothing here parses or checks them.
 */
package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One recorded sleep, sent as an activity. Every value travels as text.
 */
public class SleepActivity {

    @SerializedName("source")
    @Expose
    public String source;
    @SerializedName("activity_type")
    @Expose
    public String activityType;
    @SerializedName("start_time")
    @Expose
    public String startTime;
    /**
     * Nothing ties the two times to duration, so the caller keeps them in step. For example, a
     * start of 22:00 and an end of 06:00 the next day give a duration of "28800" seconds.
     */
    @SerializedName("end_time")
    @Expose
    public String endTime;
    /**
     * Length of the sleep in seconds.
     */
    @SerializedName("duration")
    @Expose
    public String duration;
    /**
     * These stay strings even for a sleep with no distance, calories, speed or steps, and any
     * field never set stays null.
     */
    @SerializedName("total_distance")
    @Expose
    public String totalDistance;
    @SerializedName("total_calories")
    @Expose
    public String totalCalories;
    @SerializedName("speed")
    @Expose
    public String speed;
    @SerializedName("steps")
    @Expose
    public String steps;
    @SerializedName("points")
    @Expose
    public String points;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getActivityType() {
        return activityType;
    }

    public void setActivityType(String activityType) {
        this.activityType = activityType;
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

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getTotalDistance() {
        return totalDistance;
    }

    public void setTotalDistance(String totalDistance) {
        this.totalDistance = totalDistance;
    }

    public String getTotalCalories() {
        return totalCalories;
    }

    public void setTotalCalories(String totalCalories) {
        this.totalCalories = totalCalories;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getSteps() {
        return steps;
    }

    public void setSteps(String steps) {
        this.steps = steps;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }
}
