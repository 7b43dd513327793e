/*
 * Builds the steps upload body: a device description string and a list of StepsData rows, which
 * Gson writes under the "device_info" and "steplist" keys. Callers fill rows and add them through
 * getStepsList, or replace the whole list with setStepsList.
 */
package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The JSON body of a bulk steps upload: one row per day, plus a description of the sending
 * device.
 */
public class Steps {

    @SerializedName("device_info")
    @Expose
    public String device_info;
    /**
     * The Java name differs from the key. The key "steplist" is what is sent, so renaming the
     * field alone changes nothing on the wire.
     */
    @SerializedName("steplist")
    @Expose
    public ArrayList<StepsData> stepsList = new ArrayList<>();

    public ArrayList<StepsData> getStepsList() {
        return stepsList;
    }

    public void setStepsList(ArrayList<StepsData> stepsList) {
        this.stepsList = stepsList;
    }

    /**
     * One day's totals. An inner class, so a row is made as new Steps().new StepsData().
     */
    public class StepsData {

        /**
         * A string in whatever format the caller chooses; nothing here parses it.
         */
        @SerializedName("start_time")
        @Expose
        public String start_time;
        /**
         * Steps travel as a string, while calories, distance and duration are ints that read 0 in
         * a row whose setters were never called.
         */
        @SerializedName("steps")
        @Expose
        public String steps;
        @SerializedName("total_calories")
        @Expose
        public int total_calories;
        @SerializedName("total_distance")
        @Expose
        public int total_distance;
        /**
         * Active time in minutes.
         */
        @SerializedName("duration")
        @Expose
        public int duration;

        public String getStart_time() {
            return start_time;
        }

        public void setStart_time(String start_time) {
            this.start_time = start_time;
        }

        public String getSteps() {
            return steps;
        }

        public void setSteps(String steps) {
            this.steps = steps;
        }

        public int getTotal_calories() {
            return total_calories;
        }

        public void setTotal_calories(int total_calories) {
            this.total_calories = total_calories;
        }

        public int getTotal_distance() {
            return total_distance;
        }

        public void setTotal_distance(int total_distance) {
            this.total_distance = total_distance;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }
    }
}
