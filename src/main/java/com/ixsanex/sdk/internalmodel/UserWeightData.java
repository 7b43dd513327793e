/*
 * Holds one user's scale reading together with the profile it was taken for: ID, gender, age and
 * height, weight and body-composition values, and metadata such as unit, goal, product code,
 * device ID, date, timestamp and source. Every numeric field is a boxed type, so unset values stay
 * null. GeneralRequest carries a list of these as physicalHistories, and getJSONObject builds a
 * JSON object from a fixed subset of the fields.
 */
package com.ixsanex.sdk.internalmodel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This model class holds a user's scale measurement and its history.
 */
public class UserWeightData {
    public String userID;
    public String gender;
    public Double height;
    public Double boneMass;
    public Double muscleMass;
    public Double bodyWater;
    public Double weight;
    public Double metabolism;
    public String weightUnit;
    public Integer age;
    public String productCode;
    public String deviceUniqueID;
    /**
     * Separate from boneMass; getJSONObject exports only this one, under "boneweight".
     */
    public Double boneWeight;
    public String date;
    public Double bodyFat;
    public String timestamp;
    public Double weightGoal;
    public String source;

    public UserWeightData() {
    }

    /**
     * Sets only the profile fields and weight; every other field stays null until its setter is
     * called.
     */
    public UserWeightData(String userID, String gender, Integer age, Double height, Double weight) {
        this.userID = userID;
        this.gender = gender;
        this.age = age;
        this.height = height;
        this.weight = weight;
    }

    public Integer getAge() {
        return age;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    public Double getBodyFat() {
        return bodyFat;
    }

    public void setBodyFat(Double bodyFat) {
        this.bodyFat = bodyFat;
    }

    public Double getBodyWater() {
        return bodyWater;
    }

    public void setBodyWater(Double bodyWater) {
        this.bodyWater = bodyWater;
    }

    public Double getBoneMass() {
        return boneMass;
    }

    public void setBoneMass(Double boneMass) {
        this.boneMass = boneMass;
    }

    public Double getBoneWeight() {
        return boneWeight;
    }

    public void setBoneWeight(Double boneWeight) {
        this.boneWeight = boneWeight;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDeviceUniqueID() {
        return deviceUniqueID;
    }

    public void setDeviceUniqueID(String deviceUniqueID) {
        this.deviceUniqueID = deviceUniqueID;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public Double getHeight() {
        return height;
    }

    public void setHeight(Double height) {
        this.height = height;
    }

    public Double getMetabolism() {
        return metabolism;
    }

    public void setMetabolism(Double metabolism) {
        this.metabolism = metabolism;
    }

    public Double getMuscleMass() {
        return muscleMass;
    }

    public void setMuscleMass(Double muscleMass) {
        this.muscleMass = muscleMass;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public Double getWeight() {
        return weight;
    }

    public void setWeight(Double weight) {
        this.weight = weight;
    }

    public Double getWeightGoal() {
        return weightGoal;
    }

    public void setWeightGoal(Double weightGoal) {
        this.weightGoal = weightGoal;
    }

    public String getWeightUnit() {
        return weightUnit;
    }

    public void setWeightUnit(String weightUnit) {
        this.weightUnit = weightUnit;
    }

    /**
     * The keys do not all match the field names: bodyFat becomes "bodyfat", bodyWater "bodywater",
     * muscleMass "musclemass" and boneWeight "boneweight". Metabolism, boneMass, productCode,
     * deviceUniqueID, date, timestamp and source are not written.
     */
    public JSONObject getJSONObject() {
        JSONObject metricObject = new JSONObject();

        try {
            // A null value removes its key instead of writing a JSON null, so a reading with no
            // bodyFat yields an object without "bodyfat".
            metricObject.put("userID", getUserID());
            metricObject.put("gender", getGender());
            metricObject.put("age", getAge());
            // org.json rejects NaN and infinite numbers with JSONException, so a NaN weight stops
            // the sequence here and every key after it is missing.
            metricObject.put("weight", getWeight());
            metricObject.put("weightUnit", getWeightUnit());
            metricObject.put("weightGoal", getWeightGoal());
            metricObject.put("height", getHeight());
            metricObject.put("bodyfat", getBodyFat());
            metricObject.put("bodywater", getBodyWater());
            metricObject.put("musclemass", getMuscleMass());
            metricObject.put("boneweight", getBoneWeight());
        } catch (JSONException e) {
            // The object is still returned after an exception, holding whatever keys were put
            // before the failure.
            e.printStackTrace();
        }

        return metricObject;
    }
}
