package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The reply to a password recovery request: detail on success, error otherwise.
 */
public class ForgotPasswordModel {

    @SerializedName("detail")
    @Expose
    public String detail;
    @SerializedName("error")
    @Expose
    public String error;

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
