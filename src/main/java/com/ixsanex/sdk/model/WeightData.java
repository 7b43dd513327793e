/*
 * One weight reading as returned in GeneralResponse.physicalHistories: BMI, body fat, body water,
 * bone mass, metabolism, muscle mass and weight, plus a dateTime string.
 */
package com.ixsanex.sdk.model;

public class WeightData {
    /**
     * Every number is a primitive double defaulting to 0.0, so a metric the source omitted cannot
     * be told from a real zero, unlike the boxed fields of UserWeightData.
     */
    public double bmi;
    public double bodyFat;
    public double bodyWater;
    public double boneMass;
    /**
     * Kept as a plain string; nothing here parses or checks its format.
     */
    public String dateTime;
    public double metabolism;
    public double muscleMass;
    public double weight;

    public double getBmi() {
        return bmi;
    }

    public void setBmi(double bmi) {
        this.bmi = bmi;
    }

    public double getBodyFat() {
        return bodyFat;
    }

    public void setBodyFat(double bodyFat) {
        this.bodyFat = bodyFat;
    }

    public double getBodyWater() {
        return bodyWater;
    }

    public void setBodyWater(double bodyWater) {
        this.bodyWater = bodyWater;
    }

    public double getBoneMass() {
        return boneMass;
    }

    public void setBoneMass(double boneMass) {
        this.boneMass = boneMass;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public double getMetabolism() {
        return metabolism;
    }

    public void setMetabolism(double metabolism) {
        this.metabolism = metabolism;
    }

    public double getMuscleMass() {
        return muscleMass;
    }

    public void setMuscleMass(double muscleMass) {
        this.muscleMass = muscleMass;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }
}
