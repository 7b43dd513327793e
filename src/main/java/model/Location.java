/*
 * Holds one location record read from JSON by Gson and renders all of its fields as labelled text
 * in toString. Latitude and longitude are typed String, so they need parsing before any numeric
 * use. No field carries @Expose, so a Gson built to keep only exposed fields would skip every
 * field here.
 */
package model;

import com.google.gson.annotations.SerializedName;

import unnamed.GeneralHelpers;

public class Location {

    @SerializedName("pk")
    public int pk;

    @SerializedName("phone")
    public String phone;

    @SerializedName("push_notification")
    public String pushNotification;

    /**
     * Primitive, so a missing key leaves false rather than null.
     */
    @SerializedName("has_flash_password")
    public boolean hasFlashPassword;

    /**
     * The coordinate is kept as text, so convert it, for example with Double.parseDouble, before
     * any arithmetic.
     */
    @SerializedName("lng")
    public String lng;

    @SerializedName("address2")
    public String address2;

    @SerializedName("address1")
    public String address1;

    @SerializedName("email")
    public String email;

    @SerializedName("lat")
    public String lat;

    public int getPk() {
        return pk;
    }

    public void setPk(int pk) {
        this.pk = pk;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPushNotification() {
        return pushNotification;
    }

    public void setPushNotification(String pushNotification) {
        this.pushNotification = pushNotification;
    }

    public boolean isHasFlashPassword() {
        return hasFlashPassword;
    }

    public void setHasFlashPassword(boolean hasFlashPassword) {
        this.hasFlashPassword = hasFlashPassword;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getAddress2() {
        return address2;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    @Override
    public String toString() {
        // The builder starts with the class name and the first label. Each helper call then
        // receives a field, the quote character that closes it and the label for the next field,
        // so moving a call reorders the labels and values in the text.
        StringBuilder sb = GeneralHelpers.newBuilderWithString("Location{push_notification = '");
        GeneralHelpers.appendWithSeparator(sb,pushNotification,'\'',",lng = '");
        GeneralHelpers.appendWithSeparator(sb,lng,'\'',",address2 = '");
        GeneralHelpers.appendWithSeparator(sb,address2,'\'',",phone = '");
        GeneralHelpers.appendWithSeparator(sb,phone,'\'',",address1 = '");
        GeneralHelpers.appendWithSeparator(sb,address1,'\'',",has_flash_password = '");
        // hasFlashPassword and pk are appended directly, each wrapped in quotes by hand, with
        // their labels added separately.
        sb.append(hasFlashPassword);
        sb.append('\'');
        sb.append(",pk = '");
        sb.append(pk);
        sb.append('\'');
        sb.append(",email = '");
        GeneralHelpers.appendWithSeparator(sb,email,'\'',",lat = '");
        return sb.append(lat).append('\'')
                .append("}")
                .toString();
    }
}
