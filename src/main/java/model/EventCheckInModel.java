package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The reply to an event check-in. detail is set only when the check-in was refused, and then
 * holds the reason.
 */
public class EventCheckInModel {

    @SerializedName("detail")
    @Expose
    public String detail;

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
