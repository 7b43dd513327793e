package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The reply to an RSVP. detail is present only when the RSVP was refused; it is left out when
 * null, so the reply serialised again has a "detail" key only then.
 */
public class RSVPModel {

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
