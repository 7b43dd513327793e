package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The reply to changing the default email: the new address and the new auth token.
 */
public class UpdateEmailModel {

    @SerializedName("token")
    @Expose
    public String token;
    @SerializedName("email")
    @Expose
    public String email;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
