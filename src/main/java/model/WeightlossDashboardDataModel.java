/*
 * Holds the dashboard figures of a weight-loss challenge as Gson decodes them from JSON, with one
 * boxed or String field per snake_case key and plain getters and setters. No value is computed in
 * this class.
 */
package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WeightlossDashboardDataModel {

    /**
     * Stored as received. Nothing here recomputes it when height or weight is set, so changing one
     * of those through a setter leaves bmi as it was.
     */
    @SerializedName("bmi")
    @Expose
    public Float bmi;
    @SerializedName("days_left")
    @Expose
    public Integer daysLeft;
    @SerializedName("end_time")
    @Expose
    public String endTime;
    @SerializedName("height")
    @Expose
    public Float height;
    /**
     * May be null, empty or any length; no bounds are enforced.
     */
    @SerializedName("ideal_weight_range")
    @Expose
    public List<Float> idealWeightRange = null;
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("num_participants")
    @Expose
    public Integer numParticipants;
    @SerializedName("rank")
    @Expose
    public Integer rank;
    @SerializedName("start_time")
    @Expose
    public String startTime;
    @SerializedName("total_lost_weight")
    @Expose
    public Float totalLostWeight;
    /**
     * The Java name differs from its key, total_lost_weight_user. Renaming the field keeps the
     * JSON binding intact, while editing the key string stops that value from being decoded.
     */
    @SerializedName("total_lost_weight_user")
    @Expose
    public Float totalWeightLossByUser;
    @SerializedName("weight")
    @Expose
    public Float weight;

    /**
     * Getters return fields as stored. Any key absent from the JSON comes back as null, and
     * unboxing that null throws.
     */
    public Float getBmi() {
        return bmi;
    }

    public Integer getDaysLeft() {
        return daysLeft;
    }

    public String getEndTime() {
        return endTime;
    }

    public Float getHeight() {
        return height;
    }

    public List<Float> getIdealWeightRange() {
        return idealWeightRange;
    }

    public String getName() {
        return name;
    }

    public Integer getNumParticipants() {
        return numParticipants;
    }

    public Integer getRank() {
        return rank;
    }

    public String getStartTime() {
        return startTime;
    }

    public Float getTotalLostWeight() {
        return totalLostWeight;
    }

    public Float getTotalWeightLossByUser() {
        return totalWeightLossByUser;
    }

    public Float getWeight() {
        return weight;
    }

    /**
     * Setters assign directly with no checks.
     */
    public void setBmi(Float bmi) {
        this.bmi = bmi;
    }

    public void setDaysLeft(Integer daysLeft) {
        this.daysLeft = daysLeft;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setHeight(Float height) {
        this.height = height;
    }

    public void setIdealWeightRange(List<Float> idealWeightRange) {
        this.idealWeightRange = idealWeightRange;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumParticipants(Integer numParticipants) {
        this.numParticipants = numParticipants;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setTotalLostWeight(Float totalLostWeight) {
        this.totalLostWeight = totalLostWeight;
    }

    /**
     * Changes only this field; totalLostWeight is independent and is not adjusted.
     */
    public void setTotalWeightLossByUser(Float totalWeightLossByUser) {
        this.totalWeightLossByUser = totalWeightLossByUser;
    }

    public void setWeight(Float weight) {
        this.weight = weight;
    }
}
