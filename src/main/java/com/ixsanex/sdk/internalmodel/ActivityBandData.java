/*
 * Holds one day's activity totals from a band: the date split into year, month and day, plus
 * active time, steps, calories, distance and an optional sleep time. It is a plain Serializable
 * value object with public fields and matching getters and setters, so callers may read or write
 * either way. The seven-argument constructor fills everything except sleepTime, the eight-argument
 * one also sets it, and getDate joins the three date fields into one slash-separated string.
 */
package com.ixsanex.sdk.internalmodel;

import java.io.Serializable;

/**
 * <h1>ActivityBandData</h1>
 * <p>
 * This model class is used to store activity data of band data.
 * </p>
 *
 */
public class ActivityBandData implements Serializable {
    //*******************************DECLARATION****************************//

    public int year;
    public int month;
    public int day;
    public int activeTime;
    public int steps;
    public int calories;
    public float distance;
    /**
     * Stays 0 unless the eight-argument constructor or setSleepTime is used.
     */
    public int sleepTime;

    //************************CONSTRUCTOR********************//
    public ActivityBandData() {
    }

    /**
     * Leaves sleepTime at its default 0, so a record built here reads the same as one with a real
     * zero sleep value.
     */
    public ActivityBandData(int year, int month, int day, int activeTime, int steps, int calories, float distance) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.activeTime = activeTime;
        this.steps = steps;
        this.calories = calories;
        this.distance = distance;
    }

    public ActivityBandData(int year, int month, int day, int activeTime, int steps, int calories, float distance, int sleepTime) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.activeTime = activeTime;
        this.steps = steps;
        this.calories = calories;
        this.distance = distance;
        this.sleepTime = sleepTime;
    }

    //********************************GETTER & SETTER*******************************//

    public int getActiveTime() {
        return activeTime;
    }

    public void setActiveTime(int activeTime) {
        this.activeTime = activeTime;
    }

    public int getSteps() {
        return steps;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public int getCalories() {
        return calories;
    }

    public void setCalories(int calories) {
        this.calories = calories;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    /**
     * Returns date in yyyy/mm/dd format.
     *
     * @return date as string
     */
    public String getDate() {
        // Month and day are zero-padded to at least two digits but the year is not, so year 5,
        // month 3, day 9 gives "5/03/09"; nothing is range-checked, so month 13 prints as "13".
        return year + "/" + String.format("%02d", month) + "/" + String.format("%02d", day);
    }

    public int getSleepTime() {
        return sleepTime;
    }

    public void setSleepTime(int sleepTime) {
        this.sleepTime = sleepTime;
    }
}
