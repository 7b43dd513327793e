/*
 * Maps an uploader's pk and email; its fields carry no @Expose, unlike the other models.
 */
package model;

import com.google.gson.annotations.SerializedName;

/**
 * The user who uploaded a photo.
 */
public class Owner {

    @SerializedName("pk")
    public int pk;
    @SerializedName("email")
    public String email;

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

    @Override
    public String toString() {
        // A fresh instance prints as Owner{pk = '0',email = 'null'}.
        return "Owner{pk = '" + pk + "',email = '" + email + "'}";
    }
}
