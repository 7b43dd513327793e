/*
 * One day's activity totals as exchanged with the server, tagged with a steps tracker token and a
 * date string; GeneralRequest and GeneralResponse both carry lists of these as fitnessDataSyncs.
 * Unlike ActivityBandData, the date is one string and the counts are boxed, so missing values are
 * null rather than 0.
 */
package com.ixsanex.sdk.model;

public class DailyActivity {
    public String stepsTrackerToken;
    /**
     * Kept as free text; no format is checked here.
     */
    public String date;
    public Integer activeTime;
    public Integer steps;
    public Integer calories;
    public Float distance;

    public Integer getActiveTime() {
        return activeTime;
    }

    public void setActiveTime(Integer activeTime) {
        this.activeTime = activeTime;
    }

    public Integer getCalories() {
        return calories;
    }

    public void setCalories(Integer calories) {
        this.calories = calories;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public Float getDistance() {
        return distance;
    }

    public void setDistance(Float distance) {
        this.distance = distance;
    }

    public Integer getSteps() {
        return steps;
    }

    public void setSteps(Integer steps) {
        this.steps = steps;
    }

    public String getStepsTrackerToken() {
        return stepsTrackerToken;
    }

    public void setStepsTrackerToken(String stepsTrackerToken) {
        this.stepsTrackerToken = stepsTrackerToken;
    }
}
