/*
 * Holds weight-loss progress parsed by Gson from a JSON object with "teams", "users" and "org"
 * arrays. @SerializedName maps each snake_case key to its field, and @Expose marks the fields Gson
 * keeps when it is built to exclude fields without that annotation. Org and Team share one shape:
 * a name plus a list of weekly Progress entries, each with an average percentage lost. User is a
 * flat pair of week and percentage lost. Nothing here computes; every value comes straight from
 * the response or from a setter.
 */
package model;

import androidx.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WeightlossPerformanceModel {

    @SerializedName("teams")
    @Expose
    @Nullable
    public List<Team> teams;

    @SerializedName("users")
    @Expose
    @Nullable
    public List<User> users;
    @SerializedName("org")
    @Expose
    public List<Org> org = null;

    public List<Org> getOrg() {
        return org;
    }

    @Nullable
    public List<Team> getTeams() {
        return teams;
    }

    @Nullable
    public List<User> getUsers() {
        return users;
    }

    public void setOrg(List<Org> org) {
        this.org = org;
    }

    public void setTeams(List<Team> teams) {
        this.teams = teams;
    }

    public void setUsers(List<User> users) {
        this.users = users;
    }


    /**
     * Non-static inner class, so each instance is tied to an enclosing WeightlossPerformanceModel;
     * Team below repeats the same fields and accessors.
     */
    public class Org {

        @SerializedName("name")
        @Expose
        public String name;
        @SerializedName("progress")
        @Expose
        public List<Progress> progress = null;


        public String getName() {
            return name;
        }

        public List<Progress> getProgress() {
            return progress;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setProgress(List<Progress> progress) {
            this.progress = progress;
        }

        public class Progress {

            /**
             * Boxed Double, so a missing or null avg_percentage_lost reads back as null rather
             * than 0.0, and unboxing it without a check throws NullPointerException.
             */
            @SerializedName("avg_percentage_lost")
            @Expose
            public Double avgPercentageLost;
            /**
             * The week is kept as the raw string from the JSON; nothing here parses or orders it.
             */
            @SerializedName("week")
            @Expose
            public String week;

            public Double getAvgPercentageLost() {
                return avgPercentageLost;
            }

            public String getWeek() {
                return week;
            }

            public void setAvgPercentageLost(Double avgPercentageLost) {
                this.avgPercentageLost = avgPercentageLost;
            }

            public void setWeek(String week) {
                this.week = week;
            }
        }


    }

    public class Team {

        @SerializedName("name")
        @Expose
        public String name;
        @SerializedName("progress")
        @Expose
        @Nullable
        public List<Progress> progress = null;

        public String getName() {
            return name;
        }

        @Nullable
        public List<Progress> getProgress() {
            return progress;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setProgress(List<Progress> progress) {
            this.progress = progress;
        }

        public class Progress {

            @SerializedName("avg_percentage_lost")
            @Expose
            public Double avgPercentageLost;
            @SerializedName("week")
            @Expose
            public String week;

            public Double getAvgPercentageLost() {
                return avgPercentageLost;
            }

            public String getWeek() {
                return week;
            }

            public void setAvgPercentageLost(Double avgPercentageLost) {
                this.avgPercentageLost = avgPercentageLost;
            }

            public void setWeek(String week) {
                this.week = week;
            }
        }


    }

    /**
     * Static nested class, unlike Org and Team, so it can be created without an outer instance;
     * each entry pairs one week with that week's percentage_lost, again boxed and possibly null.
     */
    public static class User {

        @SerializedName("percentage_lost")
        @Expose
        public Double percentageLost;
        @SerializedName("week")
        @Expose
        public String week;

        public Double getPercentageLost() {
            return percentageLost;
        }

        public String getWeek() {
            return week;
        }

        public void setPercentageLost(Double percentageLost) {
            this.percentageLost = percentageLost;
        }

        public void setWeek(String week) {
            this.week = week;
        }
    }

}
