package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson mapping of the response to a step-screenshot upload.
 */
public class UploadStepScreenshotModel {

    /**
     * Boxed Boolean, null when the server omits the flag, so an unboxing check such as if
     * (getIsEmailSent()) throws on null.
     */
    @SerializedName("is_email_sent")
    @Expose
    public Boolean isEmailSent;
    @SerializedName("screenshot")
    @Expose
    public String screenshot;
    @SerializedName("service_name")
    @Expose
    public String serviceName;
    /**
     * Holds only the user's numeric id, not a user object.
     */
    @SerializedName("user")
    @Expose
    public Integer user;

    /**
     * @return The isEmailSent
     */
    public Boolean getIsEmailSent() {
        return isEmailSent;
    }

    /**
     * @param isEmailSent The is_email_sent
     */
    public void setIsEmailSent(Boolean isEmailSent) {
        this.isEmailSent = isEmailSent;
    }

    /**
     * @return The screenshot
     */
    public String getScreenshot() {
        return screenshot;
    }

    /**
     * @param screenshot The screenshot
     */
    public void setScreenshot(String screenshot) {
        this.screenshot = screenshot;
    }

    /**
     * @return The serviceName
     */
    public String getServiceName() {
        return serviceName;
    }

    /**
     * @param serviceName The service_name
     */
    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    /**
     * @return The user
     */
    public Integer getUser() {
        return user;
    }

    /**
     * @param user The user
     */
    public void setUser(Integer user) {
        this.user = user;
    }

}
