package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The reply to a facility check-in. detail is set only when the check-in was refused.
 */
public class FacilityCheckInModel {

    @SerializedName("detail")
    @Expose
    public String detail;

    public String getDetail() {
        return detail;
    }
}
