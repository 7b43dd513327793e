/*
 * Maps one redemption reply, nesting a RewardsModel.Result for the reward and a Location for the
 * place. Gson fills the nested objects from the reward and location keys in the same pass.
 * Primitive fields (pk, points, hasBarcodeEnabled) read as 0 or false when their keys are missing,
 * while the text fields read null.
 */
package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One redemption of a reward: the reward itself, the place it was redeemed for, and the voucher
 * code or barcode handed out.
 */
public class RedeemedRewardDetail {

    @SerializedName("pk")
    @Expose
    public int pk;
    /**
     * Null when the reply has no reward key.
     */
    @SerializedName("reward")
    @Expose
    public RewardsModel.Result reward;
    /**
     * Null when the redemption is not tied to a location.
     */
    @SerializedName("location")
    @Expose
    public Location location;
    /**
     * Null when the code key is absent.
     */
    @SerializedName("code")
    @Expose
    public String code;
    /**
     * Kept apart from code under its own key; hasBarcodeEnabled below records whether the server
     * marked a barcode as enabled, and nothing here ties the two together.
     */
    @SerializedName("barcode")
    @Expose
    public String barcode;
    @SerializedName("has_barcode_enabled")
    @Expose
    public boolean hasBarcodeEnabled;
    @SerializedName("description")
    @Expose
    public String description;
    /**
     * Kept as the server's text with no check against a set of values.
     */
    @SerializedName("redemption_type")
    @Expose
    public String redemptionType;
    /**
     * ISO 8601 time of the redemption.
     */
    @SerializedName("created")
    @Expose
    public String created;
    /**
     * Points spent on the redemption.
     */
    @SerializedName("points")
    @Expose
    public int points;

    public int getPk() {
        return pk;
    }

    public void setPk(int pk) {
        this.pk = pk;
    }

    public RewardsModel.Result getReward() {
        return reward;
    }

    public void setReward(RewardsModel.Result reward) {
        this.reward = reward;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    /**
     * Named hasBarCodeEnabled with a capital C, unlike the field and setHasBarcodeEnabled; callers
     * must use this spelling.
     */
    public boolean hasBarCodeEnabled() {
        return hasBarcodeEnabled;
    }

    public void setHasBarcodeEnabled(boolean hasBarcodeEnabled) {
        this.hasBarcodeEnabled = hasBarcodeEnabled;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getRedemptionType() {
        return redemptionType;
    }

    public void setRedemptionType(String redemptionType) {
        this.redemptionType = redemptionType;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }
}
