/*
 * Maps a user profile reply: identity fields, descriptive text, a visibility flag, team data and a
 * list of top activities as the nested Activities type. Every field has a plain getter and setter,
 * so the same object can be read from the reply and edited in place. The two lists start empty, so
 * a missing key gives an empty list; the text fields have no default and read null when absent.
 */
package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A user's profile, as returned for the signed-in user and for other users.
 */
public class ProfileEditModel {

    /**
     * Primitive, so a reply without pk reads as 0.
     */
    @SerializedName("pk")
    @Expose
    public int pk;
    @SerializedName("email")
    @Expose
    public String email;
    @SerializedName("first_name")
    @Expose
    public String firstName;
    @SerializedName("last_name")
    @Expose
    public String lastName;
    /**
     * A field, not a method, despite its name; it holds the server's get_full_name text, which is
     * separate from firstName and lastName and is not rebuilt when those setters run.
     */
    @SerializedName("get_full_name")
    @Expose
    public String getFullName;
    /**
     * The Java name differs from the employee_id key; keep the annotation when renaming.
     */
    @SerializedName("employee_id")
    @Expose
    public String empID;
    @SerializedName("address")
    @Expose
    public String address;
    @SerializedName("profile_pic")
    @Expose
    public String profilePic;
    @SerializedName("fitness_mantra")
    @Expose
    public String fitnessMantra;
    /**
     * The plural key is read into one String; its content is kept as sent.
     */
    @SerializedName("connected_trackers")
    @Expose
    public String connectedTracker;
    /**
     * A primitive, so a missing key reads as false.
     */
    @SerializedName("publicly_visible")
    @Expose
    public boolean publiclyVisible;
    /**
     * team is one text value while teams below is a list of integers; each comes from its own key
     * and nothing here keeps them in step.
     */
    @SerializedName("team")
    @Expose
    public String team;
    @SerializedName("teams")
    @Expose
    public List<Integer> teams = new ArrayList<>();
    /**
     * Holds Activities entries; the field name differs from the top_activities key.
     */
    @SerializedName("top_activities")
    @Expose
    public List<Activities> listOfActivities = new ArrayList<>();

    public int getPk() {
        return pk;
    }

    public void setPk(int pk) {
        this.pk = pk;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getGetFullName() {
        return getFullName;
    }

    public void setGetFullName(String getFullName) {
        this.getFullName = getFullName;
    }

    public String getEmpID() {
        return empID;
    }

    public void setEmpID(String empID) {
        this.empID = empID;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getProfilePic() {
        return profilePic;
    }

    public void setProfilePic(String profilePic) {
        this.profilePic = profilePic;
    }

    public String getFitnessMantra() {
        return fitnessMantra;
    }

    public void setFitnessMantra(String fitnessMantra) {
        this.fitnessMantra = fitnessMantra;
    }

    public String getConnectedTracker() {
        return connectedTracker;
    }

    public void setConnectedTracker(String connectedTracker) {
        this.connectedTracker = connectedTracker;
    }

    public boolean getPubliclyVisible() {
        return publiclyVisible;
    }

    public void setPubliclyVisible(boolean publiclyVisible) {
        this.publiclyVisible = publiclyVisible;
    }

    public String getTeam() {
        return team;
    }

    public void setTeam(String team) {
        this.team = team;
    }

    public List<Integer> getTeams() {
        return teams;
    }

    public void setTeams(List<Integer> teams) {
        this.teams = teams;
    }

    public List<Activities> getListOfActivities() {
        return listOfActivities;
    }

    public void setListOfActivities(List<Activities> listOfActivities) {
        this.listOfActivities = listOfActivities;
    }

    /**
     * One of the user's top activities; only its icon path is shown.
     */
    public static class Activities {

        @SerializedName("name")
        @Expose
        public String name;
        /**
         * The field name differs from the img_url key; the annotation keeps the mapping.
         */
        @SerializedName("img_url")
        @Expose
        public String imagePath;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImagePath() {
            return imagePath;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }
    }
}
