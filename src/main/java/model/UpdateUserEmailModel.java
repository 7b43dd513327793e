package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson mapping of the user profile returned after an email update; boxed types and lists stay null
 * when their keys are absent.
 */
public class UpdateUserEmailModel {

    @SerializedName("address")
    @Expose
    public String address;
    /**
     * Kept as a single string as it arrives; nothing here splits it into separate entries.
     */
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
    @SerializedName("fitness_mantra")
    @Expose
    public String fitnessMantra;
    @SerializedName("get_full_name")
    @Expose
    public String getFullName;
    /**
     * Boxed Boolean, so there are three states: true, false, and null when the key is missing.
     */
    @SerializedName("has_checkin")
    @Expose
    public Boolean hasCheckin;
    @SerializedName("last_name")
    @Expose
    public String lastName;
    @SerializedName("phone_number")
    @Expose
    public String phoneNumber;
    @SerializedName("pk")
    @Expose
    public Integer pk;
    @SerializedName("profile_pic")
    @Expose
    public String profilePic;
    @SerializedName("publicly_visible")
    @Expose
    public Boolean publiclyVisible;
    /**
     * Both "team", a single string, and "teams", a list of integer ids, are mapped; they are
     * separate keys and neither is derived from the other.
     */
    @SerializedName("team")
    @Expose
    public String team;
    /**
     * Initialised to null, so a response without this key leaves the list null, not empty.
     */
    @SerializedName("teams")
    @Expose
    public List<Integer> teams = null;
    /**
     * Also null when absent; callers must check before looping.
     */
    @SerializedName("top_activities")
    @Expose
    public List<TopActivity> topActivities = null;

    /**
     * @return The address
     */
    public String getAddress() {
        return address;
    }

    /**
     * @param address The address
     */
    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * @return The connectedTrackers
     */
    public String getConnectedTrackers() {
        return connectedTrackers;
    }

    /**
     * @param connectedTrackers The connected_trackers
     */
    public void setConnectedTrackers(String connectedTrackers) {
        this.connectedTrackers = connectedTrackers;
    }

    /**
     * @return The email
     */
    public String getEmail() {
        return email;
    }

    /**
     * @param email The email
     */
    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * @return The employeeId
     */
    public String getEmployeeId() {
        return employeeId;
    }

    /**
     * @param employeeId The employee_id
     */
    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    /**
     * @return The firstName
     */
    public String getFirstName() {
        return firstName;
    }

    /**
     * @param firstName The first_name
     */
    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    /**
     * @return The fitnessMantra
     */
    public String getFitnessMantra() {
        return fitnessMantra;
    }

    /**
     * @param fitnessMantra The fitness_mantra
     */
    public void setFitnessMantra(String fitnessMantra) {
        this.fitnessMantra = fitnessMantra;
    }

    /**
     * @return The getFullName
     */
    public String getGetFullName() {
        return getFullName;
    }

    /**
     * @param getFullName The get_full_name
     */
    public void setGetFullName(String getFullName) {
        this.getFullName = getFullName;
    }

    /**
     * @return The hasCheckin
     */
    public Boolean getHasCheckin() {
        return hasCheckin;
    }

    /**
     * @param hasCheckin The has_checkin
     */
    public void setHasCheckin(Boolean hasCheckin) {
        this.hasCheckin = hasCheckin;
    }

    /**
     * @return The lastName
     */
    public String getLastName() {
        return lastName;
    }

    /**
     * @param lastName The last_name
     */
    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    /**
     * @return The phoneNumber
     */
    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * @param phoneNumber The phone_number
     */
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * @return The pk
     */
    public Integer getPk() {
        return pk;
    }

    /**
     * @param pk The pk
     */
    public void setPk(Integer pk) {
        this.pk = pk;
    }

    /**
     * @return The profilePic
     */
    public String getProfilePic() {
        return profilePic;
    }

    /**
     * @param profilePic The profile_pic
     */
    public void setProfilePic(String profilePic) {
        this.profilePic = profilePic;
    }

    /**
     * @return The publiclyVisible
     */
    public Boolean getPubliclyVisible() {
        return publiclyVisible;
    }

    /**
     * @param publiclyVisible The publicly_visible
     */
    public void setPubliclyVisible(Boolean publiclyVisible) {
        this.publiclyVisible = publiclyVisible;
    }

    /**
     * @return The team
     */
    public String getTeam() {
        return team;
    }

    /**
     * @param team The team
     */
    public void setTeam(String team) {
        this.team = team;
    }

    /**
     * @return The teams
     */
    public List<Integer> getTeams() {
        return teams;
    }

    /**
     * @param teams The teams
     */
    public void setTeams(List<Integer> teams) {
        this.teams = teams;
    }

    /**
     * @return The topActivities
     */
    public List<TopActivity> getTopActivities() {
        return topActivities;
    }

    /**
     * @param topActivities The top_activities
     */
    public void setTopActivities(List<TopActivity> topActivities) {
        this.topActivities = topActivities;
    }

    /**
     * A non-static inner class, so each instance holds a reference to its enclosing model; other
     * code needs an outer instance to create one directly.
     */
    public class TopActivity {

        @SerializedName("img_url")
        @Expose
        public String imgUrl;
        @SerializedName("name")
        @Expose
        public String name;

        /**
         * @return The imgUrl
         */
        public String getImgUrl() {
            return imgUrl;
        }

        /**
         * @param imgUrl The img_url
         */
        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        /**
         * @return The name
         */
        public String getName() {
            return name;
        }

        /**
         * @param name The name
         */
        public void setName(String name) {
            this.name = name;
        }

    }
}
