/*
 * Holds the parsed form of a paged JSON response listing chat users, with Gson filling each field
 * from the key named in its @SerializedName annotation. The outer class carries the page envelope
 * of a total count, next and previous markers and a results list. Each results entry becomes a
 * Result, and each entry of a Result's top_activities array becomes a TopActivity. Fields are
 * public and also have plain accessors, so direct writes and setter calls change the same state,
 * and no method checks or transforms any value.
 */
package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChatUsersModel {

    /**
     * Boxed Integer, so a response without a count key leaves it null rather than 0; callers
     * unboxing it into an int must check for null first.
     */
    @SerializedName("count")
    @Expose
    public Integer count;
    /**
     * Declared as Object, so Gson stores whatever JSON type arrives: a string becomes String, a
     * number becomes Double, an object becomes a Map and JSON null stays null; callers must test
     * the type before casting.
     */
    @SerializedName("next")
    @Expose
    public Object next;
    @SerializedName("previous")
    @Expose
    public Object previous;
    /**
     * Starts null and stays null when the key is absent, so code looping over getResults needs a
     * null check.
     */
    @SerializedName("results")
    @Expose
    public List<Result> results = null;

    public Integer getCount() {
        return count;
    }

    public Object getNext() {
        return next;
    }

    public Object getPrevious() {
        return previous;
    }

    public List<Result> getResults() {
        return results;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public void setNext(Object next) {
        this.next = next;
    }

    public void setPrevious(Object previous) {
        this.previous = previous;
    }

    public void setResults(List<Result> results) {
        this.results = results;
    }

    /**
     * Non-static inner class, so code outside the outer class can only create one through an
     * existing ChatUsersModel, as in model.new Result(); Gson builds these while parsing the
     * results array.
     */
    public class Result {

        @SerializedName("address")
        @Expose
        public String address;
        @SerializedName("chat_enabled")
        @Expose
        public Boolean chatEnabled;
        @SerializedName("connected_trackers")
        @Expose
        public String connectedTrackers;
        @SerializedName("email")
        @Expose
        public String email;
        @SerializedName("employee_id")
        @Expose
        public String employeeId;
        @SerializedName("first_name")
        @Expose
        public String firstName;
        /**
         * Typed Object like the paging markers, so its runtime class depends on the JSON value
         * sent; a text value arrives as String.
         */
        @SerializedName("fitness_mantra")
        @Expose
        public Object fitnessMantra;
        /**
         * The JSON key itself begins with get_, which is why the accessor pair below is named
         * getGetFullName and setGetFullName; it is kept apart from firstName and lastName and
         * nothing here joins them.
         */
        @SerializedName("get_full_name")
        @Expose
        public String getFullName;
        @SerializedName("has_checkin")
        @Expose
        public Boolean hasCheckin;
        @SerializedName("last_name")
        @Expose
        public String lastName;
        @SerializedName("password_reset_url")
        @Expose
        public String passwordResetUrl;
        @SerializedName("phone_number")
        @Expose
        public String phoneNumber;
        /**
         * Boxed Integer read from the pk key and null when the key is absent; compare with equals
         * rather than == when matching users, since == on Integer compares references outside the
         * small cached range.
         */
        @SerializedName("pk")
        @Expose
        public Integer pk;
        @SerializedName("profile_pic")
        @Expose
        public String profilePic;
        @SerializedName("publicly_visible")
        @Expose
        public Boolean publiclyVisible;
        @SerializedName("team")
        @Expose
        public String team;
        /**
         * Each numeric entry is parsed into an Integer; null when the key is absent, while team
         * above holds a single string value.
         */
        @SerializedName("teams")
        @Expose
        public List<Integer> teams = null;
        /**
         * Each element is parsed into a TopActivity; null when the key is absent, so check before
         * iterating.
         */
        @SerializedName("top_activities")
        @Expose
        public List<TopActivity> topActivities = null;

        public String getAddress() {
            return address;
        }

        public Boolean getChatEnabled() {
            return chatEnabled;
        }

        public String getConnectedTrackers() {
            return connectedTrackers;
        }

        public String getEmail() {
            return email;
        }

        public String getEmployeeId() {
            return employeeId;
        }

        public String getFirstName() {
            return firstName;
        }

        public Object getFitnessMantra() {
            return fitnessMantra;
        }

        public String getGetFullName() {
            return getFullName;
        }

        public Boolean getHasCheckin() {
            return hasCheckin;
        }

        public String getLastName() {
            return lastName;
        }

        public String getPasswordResetUrl() {
            return passwordResetUrl;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public Integer getPk() {
            return pk;
        }

        public String getProfilePic() {
            return profilePic;
        }

        public Boolean getPubliclyVisible() {
            return publiclyVisible;
        }

        public String getTeam() {
            return team;
        }

        public List<Integer> getTeams() {
            return teams;
        }

        public List<TopActivity> getTopActivities() {
            return topActivities;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setChatEnabled(Boolean chatEnabled) {
            this.chatEnabled = chatEnabled;
        }

        public void setConnectedTrackers(String connectedTrackers) {
            this.connectedTrackers = connectedTrackers;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setEmployeeId(String employeeId) {
            this.employeeId = employeeId;
        }

        public void setFirstName(String firstName) {
            this.firstName = firstName;
        }

        public void setFitnessMantra(Object fitnessMantra) {
            this.fitnessMantra = fitnessMantra;
        }

        public void setGetFullName(String getFullName) {
            this.getFullName = getFullName;
        }

        public void setHasCheckin(Boolean hasCheckin) {
            this.hasCheckin = hasCheckin;
        }

        public void setLastName(String lastName) {
            this.lastName = lastName;
        }

        public void setPasswordResetUrl(String passwordResetUrl) {
            this.passwordResetUrl = passwordResetUrl;
        }

        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }

        public void setPk(Integer pk) {
            this.pk = pk;
        }

        public void setProfilePic(String profilePic) {
            this.profilePic = profilePic;
        }

        public void setPubliclyVisible(Boolean publiclyVisible) {
            this.publiclyVisible = publiclyVisible;
        }

        public void setTeam(String team) {
            this.team = team;
        }

        public void setTeams(List<Integer> teams) {
            this.teams = teams;
        }

        public void setTopActivities(List<TopActivity> topActivities) {
            this.topActivities = topActivities;
        }

        /**
         * Inner class of Result, so creating one by hand needs a Result instance, as in result.new
         * TopActivity(); it holds only the img_url and name values of one top_activities entry.
         */
        public class TopActivity {

            @SerializedName("img_url")
            @Expose
            public String imgUrl;
            @SerializedName("name")
            @Expose
            public String name;

            public String getImgUrl() {
                return imgUrl;
            }

            public String getName() {
                return name;
            }

            public void setImgUrl(String imgUrl) {
                this.imgUrl = imgUrl;
            }

            public void setName(String name) {
                this.name = name;
            }

        }

    }
}
