/*
 * Holds a weight-loss leaderboard decoded from JSON by Gson. It has three independent lists:
 * individual users, top users and teams, and each team carries its own list of members. The
 * androidx @Nullable marks on the lists and their getters tell callers that any list may be
 * absent. That mark is a lint hint only and does not stop a null from being returned. TopUser and
 * User have identical fields and keys, while a team member is a separate, smaller Team.User type.
 */
package model;

import androidx.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class WeightlossLeaderboardModel {
    /**
     * Here User means the top-level WeightlossLeaderboardModel.User, not Team.User.
     */
    @SerializedName("users")
    @Expose
    @Nullable
    public List<User> users = null;
    /**
     * Holds TopUser objects, which have the same fields as User but are a different type, so
     * entries of one list cannot be added to the other.
     */
    @SerializedName("top_users")
    @Expose
    @Nullable
    public List<TopUser> topUsers = null;
    @SerializedName("teams")
    @Expose
    @Nullable
    public List<Team> teams = null;

    /**
     * Returns the stored list itself, not a copy. The result is null when the teams key was
     * absent.
     */
    @Nullable
    public List<Team> getTeams() {

        return teams;
    }

    @Nullable
    public List<TopUser> getTopUsers() {
        return topUsers;
    }

    @Nullable
    public List<User> getUsers() {
        return users;
    }

    public void setTeams(List<Team> teams) {
        this.teams = teams;
    }

    public void setTopUsers(List<TopUser> topUsers) {
        this.topUsers = topUsers;
    }

    public void setUsers(List<User> users) {
        this.users = users;
    }

    /**
     * Percentages in this class are Double, while the other weight-loss models use Float, so
     * mixing them requires explicit conversion.
     */
    public class Team implements Serializable {

        /**
         * Read from its own key. Nothing here averages the members; for example, members at 2.0
         * and 4.0 would average 3.0, but this field holds only what the JSON sent.
         */
        @SerializedName("avg_percentage_lost")
        @Expose
        public Double avgPercentageLost;
        @SerializedName("name")
        @Expose
        public String name;
        @SerializedName("percentage_lost")
        @Expose
        public Double percentageLost;
        @SerializedName("rank")
        @Expose
        public Integer rank;
        /**
         * Inside Team the simple name User resolves to the nested Team.User, not the top-level
         * User. These entries therefore have no email, pk, rank or teams.
         */
        @SerializedName("users")
        @Expose
        @Nullable
        public List<User> users = null;

        public Double getAvgPercentageLost() {
            return avgPercentageLost;
        }

        public String getName() {
            return name;
        }

        public Double getPercentageLost() {
            return percentageLost;
        }

        public Integer getRank() {
            return rank;
        }

        @Nullable
        public List<User> getUsers() {
            return users;
        }

        public void setAvgPercentageLost(Double avgPercentageLost) {
            this.avgPercentageLost = avgPercentageLost;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPercentageLost(Double percentageLost) {
            this.percentageLost = percentageLost;
        }

        public void setRank(Integer rank) {
            this.rank = rank;
        }

        public void setUsers(List<User> users) {
            this.users = users;
        }

        /**
         * Inner to Team, so each instance belongs to an enclosing Team object.
         */
        public class User implements Serializable {

            @SerializedName("name")
            @Expose
            public String name;
            @SerializedName("percentage_lost")
            @Expose
            public Double percentageLost;
            @SerializedName("profile_pic_url")
            @Expose
            public String profilePicUrl;
            /**
             * Bound to the key "publicliy_visible" exactly as written. A member object that uses
             * "publicly_visible" instead, as TopUser and User read, leaves this field null.
             */
            @SerializedName("publicliy_visible")
            @Expose
            public Boolean publicliyVisible;

            public String getName() {
                return name;
            }

            public Double getPercentageLost() {
                return percentageLost;
            }

            public String getProfilePicUrl() {
                return profilePicUrl;
            }

            /**
             * Returns a Boolean that may be null; using it directly in a condition throws
             * NullPointerException when it is.
             */
            public Boolean getPublicliyVisible() {
                return publicliyVisible;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setPercentageLost(Double percentageLost) {
                this.percentageLost = percentageLost;
            }

            public void setProfilePicUrl(String profilePicUrl) {
                this.profilePicUrl = profilePicUrl;
            }

            public void setPublicliyVisible(Boolean publicliyVisible) {
                this.publicliyVisible = publicliyVisible;
            }

        }

    }

    /**
     * Field-for-field the same as User, with the same keys, but a distinct type.
     */
    public class TopUser {

        @SerializedName("email")
        @Expose
        public String email;
        @SerializedName("name")
        @Expose
        public String name;
        @SerializedName("percentage_lost")
        @Expose
        public Double percentageLost;
        @SerializedName("pk")
        @Expose
        public Integer pk;
        @SerializedName("profile_pic_url")
        @Expose
        public String profilePicUrl;
        /**
         * Boxed, so a missing key gives null rather than false.
         */
        @SerializedName("publicly_visible")
        @Expose
        public Boolean publiclyVisible;
        @SerializedName("rank")
        @Expose
        public Integer rank;
        /**
         * Holds plain strings rather than Team objects; nothing in this class links them to the
         * teams list.
         */
        @SerializedName("teams")
        @Expose
        @Nullable
        public List<String> teams = null;

        /**
         * Getters return stored values unchanged.
         */
        public String getEmail() {
            return email;
        }

        public String getName() {
            return name;
        }

        public Double getPercentageLost() {
            return percentageLost;
        }

        public Integer getPk() {
            return pk;
        }

        public String getProfilePicUrl() {
            return profilePicUrl;
        }

        public Boolean getPubliclyVisible() {
            return publiclyVisible;
        }

        public Integer getRank() {
            return rank;
        }

        @Nullable
        public List<String> getTeams() {
            return teams;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPercentageLost(Double percentageLost) {
            this.percentageLost = percentageLost;
        }

        public void setPk(Integer pk) {
            this.pk = pk;
        }

        public void setProfilePicUrl(String profilePicUrl) {
            this.profilePicUrl = profilePicUrl;
        }

        public void setPubliclyVisible(Boolean publiclyVisible) {
            this.publiclyVisible = publiclyVisible;
        }

        public void setRank(Integer rank) {
            this.rank = rank;
        }

        /**
         * Stores the given list by reference without copying it.
         */
        public void setTeams(List<String> teams) {
            this.teams = teams;
        }

    }

    /**
     * Element type of the top-level users list.
     */
    public class User {

        @SerializedName("email")
        @Expose
        public String email;
        @SerializedName("name")
        @Expose
        public String name;
        @SerializedName("percentage_lost")
        @Expose
        public Double percentageLost;
        @SerializedName("pk")
        @Expose
        public Integer pk;
        @SerializedName("profile_pic_url")
        @Expose
        public String profilePicUrl;
        @SerializedName("publicly_visible")
        @Expose
        public Boolean publiclyVisible;
        @SerializedName("rank")
        @Expose
        public Integer rank;
        /**
         * Strings only, like TopUser.teams, and may be null.
         */
        @SerializedName("teams")
        @Expose
        @Nullable
        public List<String> teams = null;

        public String getEmail() {
            return email;
        }

        public String getName() {
            return name;
        }

        public Double getPercentageLost() {
            return percentageLost;
        }

        public Integer getPk() {
            return pk;
        }

        public String getProfilePicUrl() {
            return profilePicUrl;
        }

        public Boolean getPubliclyVisible() {
            return publiclyVisible;
        }

        public Integer getRank() {
            return rank;
        }

        /**
         * Returns the live list, or null when the key was absent.
         */
        @Nullable
        public List<String> getTeams() {
            return teams;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPercentageLost(Double percentageLost) {
            this.percentageLost = percentageLost;
        }

        public void setPk(Integer pk) {
            this.pk = pk;
        }

        public void setProfilePicUrl(String profilePicUrl) {
            this.profilePicUrl = profilePicUrl;
        }

        public void setPubliclyVisible(Boolean publiclyVisible) {
            this.publiclyVisible = publiclyVisible;
        }

        public void setRank(Integer rank) {
            this.rank = rank;
        }

        /**
         * Keeps the caller's list reference, so later changes to that list are visible here.
         */
        public void setTeams(List<String> teams) {
            this.teams = teams;
        }

    }
}
