/*
 * Maps the login response parsed by Gson into the account's profile, session token, organization
 * details and feature switches, each field tied to its JSON key by @SerializedName. Flags declared
 * as primitive boolean read as false when their key is absent, while those declared as Boolean,
 * Integer or String read as null, so a getter's return type tells a caller whether a null check is
 * needed. Several field names differ from their keys. Directory listings arrive as a nested object
 * holding a base path and a list of titled entries.
 */
package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class LoginModel {

    /**
     * The field and the isActive() method share a name, which Java allows because fields and
     * methods live in separate namespaces.
     */
    @SerializedName("is_active")
    @Expose
    public boolean isActive;
    /**
     * Read from the plural key display_activity_trackers, and the class offers a getter but no
     * setter for it.
     */
    @SerializedName("display_activity_trackers")
    @Expose
    public Boolean displayActivityTracker;
    @SerializedName("team")
    @Expose
    public String team;
    @SerializedName("manual_capture_enabled")
    @Expose
    public Boolean manualCaptureEnabled;
    /**
     * Primitive, so a missing is_shealth_enabled key leaves false.
     */
    @SerializedName("is_shealth_enabled")
    @Expose
    public boolean isShealthEnabled;
    @SerializedName("last_name")
    @Expose
    public String lastName;
    /**
     * The JSON key is tracker, not trackerName, so renaming the field leaves parsing unchanged,
     * while changing the annotation value would change which key is read.
     */
    @SerializedName("tracker")
    @Expose
    public String trackerName;
    /**
     * Starts as an empty list, so a response without this key still yields a non-null list from
     * getNonFieldErrors unless setNonFieldErrors is given null.
     */
    @SerializedName("non_field_errors")
    @Expose
    public List<String> nonFieldErrors = new ArrayList<>();
    @SerializedName("profile_pic")
    @Expose
    public String profilePic;
    @SerializedName("challenge_type")
    @Expose
    public String challengeType;
    /**
     * Boxed like the other optional switches, so it reads as null, not false, when the key is
     * missing.
     */
    @SerializedName("show_healthstats_onboarding")
    @Expose
    public Boolean showHealthStatsOnBoarding;
    /**
     * Null when the response has no directory_listings object, so check it before calling
     * getDetails.
     */
    @SerializedName("directory_listings")
    @Expose
    public DirectoryListings directoryListings;
    /**
     * Read from max_points_per_activity. It is boxed, so it is null when the key is missing, and
     * getMax_points returns that null.
     */
    @SerializedName("max_points_per_activity")
    @Expose
    public Integer max_points;
    @SerializedName("employee_id")
    @Expose
    public String employeeId;
    @SerializedName("challenge_slug")
    @Expose
    public String challengeSlug;
    @SerializedName("has_connected_tracker")
    @Expose
    public Boolean hasConnectedTracker;
    /**
     * The key is hides_connected_apps while the field is named hideConnectedApps; both refer to
     * the same value.
     */
    @SerializedName("hides_connected_apps")
    @Expose
    public Boolean hideConnectedApps;
    @SerializedName("first_name")
    @Expose
    public String firstName;
    @SerializedName("is_googlefit_enabled")
    @Expose
    public boolean isGoogleFitEnabled;
    @SerializedName("email")
    @Expose
    public String email;
    /**
     * Primitive like isActive, so a response lacking this key reads as false.
     */
    @SerializedName("is_default_password")
    @Expose
    public boolean isDefaultPassword;
    @SerializedName("pk")
    @Expose
    public Integer pk;
    @SerializedName("is_accelerometer_enabled")
    @Expose
    public boolean isAccelerometerEnabled;
    @SerializedName("show_healthstats_form")
    @Expose
    public Boolean showHealthstatsForm;
    @SerializedName("facility_checkin_enabled")
    @Expose
    public Boolean facilityCheckinEnabled;
    @SerializedName("show_rewardz")
    @Expose
    public boolean showRewardz;
    @SerializedName("token")
    @Expose
    public String token;
    /**
     * Read from allow_user_event_creation under a different name. Only a getter exists, so the
     * value changes only through the field or through parsing.
     */
    @SerializedName("allow_user_event_creation")
    @Expose
    public Boolean canCreateEvents;
    @SerializedName("organization")
    @Expose
    public String organization;
    @SerializedName("logo_url")
    @Expose
    public String logoUrl;
    @SerializedName("chat_key")
    @Expose
    public String chatKey;
    /**
     * Primitive, so an absent key means false.
     */
    @SerializedName("allow_chat_with_expert")
    @Expose
    public boolean allowChatWithExpert;

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    /**
     * Returns null, not false, when the key was missing, because the field is boxed.
     */
    public Boolean getDisplayActivityTracker() {
        return displayActivityTracker;
    }

    public String getTeam() {
        return team;
    }

    public void setTeam(String team) {
        this.team = team;
    }

    public Boolean getManualCaptureEnabled() {
        return manualCaptureEnabled;
    }

    public void setManualCaptureEnabled(Boolean manualCaptureEnabled) {
        this.manualCaptureEnabled = manualCaptureEnabled;
    }

    /**
     * Both accessors for this flag keep the Is prefix, unlike the GoogleFit and Accelerometer
     * setters, which drop it.
     */
    public boolean getIsShealthEnabled() {
        return isShealthEnabled;
    }

    public void setIsShealthEnabled(boolean isShealthEnabled) {
        this.isShealthEnabled = isShealthEnabled;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getTrackerName() {
        return trackerName;
    }

    public void setTrackerName(String trackerName) {
        this.trackerName = trackerName;
    }

    /**
     * Returns the live list, so changes made by the caller alter this model.
     */
    public List<String> getNonFieldErrors() {
        return nonFieldErrors;
    }

    public void setNonFieldErrors(List<String> nonFieldErrors) {
        this.nonFieldErrors = nonFieldErrors;
    }

    public String getProfilePic() {
        return profilePic;
    }

    public void setProfilePic(String profilePic) {
        this.profilePic = profilePic;
    }

    public String getChallengeType() {
        return challengeType;
    }

    public void setChallengeType(String challengeType) {
        this.challengeType = challengeType;
    }

    public Boolean getShowHealthStatsOnBoarding() {
        return showHealthStatsOnBoarding;
    }

    public void setShowHealthStatsOnBoarding(Boolean showHealthStatsOnBoarding) {
        this.showHealthStatsOnBoarding = showHealthStatsOnBoarding;
    }

    public DirectoryListings getDirectoryListings() {
        return directoryListings;
    }

    public void setDirectoryListings(DirectoryListings directoryListings) {
        this.directoryListings = directoryListings;
    }

    /**
     * Returns a boxed Integer, and unboxing it into an int throws NullPointerException when the
     * key was missing.
     */
    public Integer getMax_points() {
        return max_points;
    }

    public void setMax_points(Integer max_points) {
        this.max_points = max_points;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public String getChallengeSlug() {
        return challengeSlug;
    }

    public void setChallengeSlug(String challengeSlug) {
        this.challengeSlug = challengeSlug;
    }

    public Boolean getHasConnectedTracker() {
        return hasConnectedTracker;
    }

    public void setHasConnectedTracker(Boolean hasConnectedTracker) {
        this.hasConnectedTracker = hasConnectedTracker;
    }

    public Boolean getHideConnectedApps() {
        return hideConnectedApps;
    }

    public void setHideConnectedApps(Boolean hideConnectedApps) {
        this.hideConnectedApps = hideConnectedApps;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    /**
     * getIsGoogleFitEnabled pairs with setGoogleFitEnabled, not setIsGoogleFitEnabled, so the two
     * names do not match as a bean property pair.
     */
    public boolean getIsGoogleFitEnabled() {
        return isGoogleFitEnabled;
    }

    public void setGoogleFitEnabled(boolean googleFitEnabled) {
        isGoogleFitEnabled = googleFitEnabled;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public boolean isDefaultPassword() {
        return isDefaultPassword;
    }

    public void setDefaultPassword(boolean defaultPassword) {
        isDefaultPassword = defaultPassword;
    }

    public Integer getPk() {
        return pk;
    }

    public void setPk(Integer pk) {
        this.pk = pk;
    }

    public boolean getIsAccelerometerEnabled() {
        return isAccelerometerEnabled;
    }

    public void setAccelerometerEnabled(boolean accelerometerEnabled) {
        isAccelerometerEnabled = accelerometerEnabled;
    }

    public Boolean getShowHealthstatsForm() {
        return showHealthstatsForm;
    }

    public void setShowHealthstatsForm(Boolean showHealthstatsForm) {
        this.showHealthstatsForm = showHealthstatsForm;
    }

    public Boolean getFacilityCheckinEnabled() {
        return facilityCheckinEnabled;
    }

    public void setFacilityCheckinEnabled(Boolean facilityCheckinEnabled) {
        this.facilityCheckinEnabled = facilityCheckinEnabled;
    }

    public boolean isShowRewardz() {
        return showRewardz;
    }

    public void setShowRewardz(boolean showRewardz) {
        this.showRewardz = showRewardz;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * May return null, so compare it with Boolean.TRUE.equals rather than unboxing it.
     */
    public Boolean getCanCreateEvents() {
        return canCreateEvents;
    }

    public String getOrganization() {
        return organization;
    }


    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getChatKey() {
        return chatKey;
    }

    public void setChatKey(String chatKey) {
        this.chatKey = chatKey;
    }

    public boolean isAllowChatWithExpert() {
        return allowChatWithExpert;
    }

    public void setAllowChatWithExpert(boolean allowChatWithExpert) {
        this.allowChatWithExpert = allowChatWithExpert;
    }

    /**
     * Holds a base path and a list of Detail entries. Detail is declared beside this class inside
     * LoginModel, not within it.
     */
    public class DirectoryListings {

        @SerializedName("basepath")
        @Expose
        public String basepath;
        /**
         * Starts empty, like nonFieldErrors, so a listings object without details yields an empty
         * list.
         */
        @SerializedName("details")
        @Expose
        public List<Detail> details = new ArrayList<>();

        public String getBasepath() {
            return basepath;
        }

        public void setBasepath(String basepath) {
            this.basepath = basepath;
        }

        public List<Detail> getDetails() {
            return details;
        }

        public void setDetails(List<Detail> details) {
            this.details = details;
        }

    }

    /**
     * One titled listing entry with a boxed pk, which may be null when its key is missing.
     */
    public class Detail {

        @SerializedName("title")
        @Expose
        public String title;
        @SerializedName("pk")
        @Expose
        public Integer pk;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public Integer getPk() {
            return pk;
        }

        public void setPk(Integer pk) {
            this.pk = pk;
        }

    }
}
