/*
 * Holds four model lists in one process-wide instance, so one part of the SDK can store lists and
 * another can read them back later. Setters keep the given list object itself, and getters return
 * that same object. Changes made through either side are therefore seen by both. Every list stays
 * null until its setter runs.
 */
package com.ixsanex.sdk.utils;

import com.ixsanex.sdk.model.IxsanexDevice;
import com.ixsanex.sdk.model.DailyActivity;
import com.ixsanex.sdk.model.SleepDuration;
import com.ixsanex.sdk.model.WeightData;

import java.util.List;

public class DataPassingHelper {
    /**
     * Created eagerly when the class loads; the public field and getInstance return the same
     * object.
     */
    public static final DataPassingHelper instance = new DataPassingHelper();
    public List<WeightData> weightDatas;
    public List<SleepDuration> sleepDurations;
    public List<DailyActivity> dailyActivities;
    public List<IxsanexDevice> ixsanexDevices;

    public static DataPassingHelper getInstance() {
        return instance;
    }


    public List<IxsanexDevice> getIxsanexDevices() {
        return ixsanexDevices;
    }
    public List<DailyActivity> getDailyActivities() {
        return dailyActivities;
    }
    public List<SleepDuration> getSleepDurations() {
        return sleepDurations;
    }
    public List<WeightData> getWeightDatas() {
        return weightDatas;
    }


    public void setIxsanexDevices(List<IxsanexDevice> ixsanexDevices) {
        this.ixsanexDevices = ixsanexDevices;
    }
    public void setDailyActivities(List<DailyActivity> dailyActivities) {
        this.dailyActivities = dailyActivities;
    }
    public void setSleepDurations(List<SleepDuration> sleepDurations) {
        this.sleepDurations = sleepDurations;
    }
    public void setWeightDatas(List<WeightData> weightDatas) {
        this.weightDatas = weightDatas;
    }
}
