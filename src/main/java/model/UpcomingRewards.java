/*
 * Carries one reward record from a JSON response, with Gson filling each field from the snake_case
 * key named in its @SerializedName. The getters and setters only read and write those fields, so
 * the public fields and the accessors always agree. toString builds a labelled dump of every field
 * in a StringBuilder. It passes most String fields through GeneralHelpers calls and appends the
 * other fields directly. Nothing in the class checks values or links one field to another.
 */
package model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import unnamed.GeneralHelpers;

public class UpcomingRewards
{
    @SerializedName("brochure")
    public String brochure;
    @SerializedName("contact_email")
    public String contactEmail;
    @SerializedName("contact_phone")
    public String contactPhone;
    /**
     * A primitive double, so a missing cost key leaves 0.0, which cannot be told apart from a real
     * zero cost. The same holds for quantity and pk as ints and for the three boolean flags, which
     * default to false.
     */
    @SerializedName("cost")
    public double cost;
    @SerializedName("country")
    public String country;
    @SerializedName("description")
    public String description;
    @SerializedName("display_img")
    public String displayImg;
    @SerializedName("has_redeemed")
    public boolean hasRedeemed;
    @SerializedName("img")
    public String img;
    @SerializedName("is_featured")
    public boolean isFeatured;
    @SerializedName("is_redeemable")
    public boolean isRedeemable;
    /**
     * Declared as a list of Object, so Gson fills it with whatever the JSON elements are, such as
     * maps for JSON objects and Doubles for numbers. Callers must check each element's type
     * themselves.
     */
    @SerializedName("locations")
    public List<Object> locations;
    @SerializedName("merchant")
    public String merchant;
    @SerializedName("merchant_description")
    public String merchantDescription;
    @SerializedName("name")
    public String name;
    @SerializedName("pk")
    public int pk;
    @SerializedName("quantity")
    public int quantity;
    /**
     * Redemption is a separate model type; toString appends it through its own toString.
     */
    @SerializedName("redemption")
    public Redemption redemption;
    @SerializedName("reward_type")
    public String rewardType;
    @SerializedName("slug")
    public String slug;
    @SerializedName("start_date")
    public String startDate;
    @SerializedName("terms_and_conditions")
    public String termsAndConditions;
    @SerializedName("thumbnail_img")
    public String thumbnailImg;
    @SerializedName("tier")
    public String tier;
    @SerializedName("valid_until")
    public String validUntil;
    @SerializedName("website")
    public String website;

    public String getBrochure() {
        return brochure;
    }

    public String getContactEmail() {
        return contactEmail;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public double getCost() {
        return cost;
    }

    public String getCountry() {
        return country;
    }

    public String getDescription() {
        return description;
    }

    public String getDisplayImg() {
        return displayImg;
    }

    public String getImg() {
        return img;
    }

    public List<Object> getLocations() {
        return locations;
    }

    public String getMerchant() {
        return merchant;
    }

    public String getMerchantDescription() {
        return merchantDescription;
    }

    public String getName() {
        return name;
    }

    public int getPk() {
        return pk;
    }

    public int getQuantity() {
        return quantity;
    }

    public Redemption getRedemption() {
        return redemption;
    }

    public String getRewardType() {
        return rewardType;
    }

    public String getSlug() {
        return slug;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getTermsAndConditions() {
        return termsAndConditions;
    }

    public String getThumbnailImg() {
        return thumbnailImg;
    }

    public String getTier() {
        return tier;
    }

    public String getValidUntil() {
        return validUntil;
    }

    public String getWebsite() {
        return website;
    }

    /**
     * isHasRedeemed, isIsFeatured and isIsRedeemable are the boolean getters; callers must use
     * these exact names because no getHasRedeemed-style accessors exist.
     */
    public boolean isHasRedeemed() {
        return hasRedeemed;
    }

    public boolean isIsFeatured() {
        return isFeatured;
    }

    public boolean isIsRedeemable() {
        return isRedeemable;
    }

    public void setBrochure(String brochure) {
        this.brochure = brochure;
    }

    public void setContactEmail(String contactEmail) {
        this.contactEmail = contactEmail;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public void setCost(double cost) {
        this.cost = cost;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDisplayImg(String displayImg) {
        this.displayImg = displayImg;
    }

    public void setHasRedeemed(boolean hasRedeemed) {
        this.hasRedeemed = hasRedeemed;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setIsFeatured(boolean isFeatured) {
        this.isFeatured = isFeatured;
    }

    public void setIsRedeemable(boolean isRedeemable) {
        this.isRedeemable = isRedeemable;
    }

    public void setLocations(List<Object> locations) {
        this.locations = locations;
    }

    public void setMerchant(String merchant) {
        this.merchant = merchant;
    }

    public void setMerchantDescription(String merchantDescription) {
        this.merchantDescription = merchantDescription;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPk(int pk) {
        this.pk = pk;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setRedemption(Redemption redemption) {
        this.redemption = redemption;
    }

    public void setRewardType(String rewardType) {
        this.rewardType = rewardType;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setTermsAndConditions(String termsAndConditions) {
        this.termsAndConditions = termsAndConditions;
    }

    public void setThumbnailImg(String thumbnailImg) {
        this.thumbnailImg = thumbnailImg;
    }

    public void setTier(String tier) {
        this.tier = tier;
    }

    public void setValidUntil(String validUntil) {
        this.validUntil = validUntil;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    /**
     * Each GeneralHelpers.appendWithSeparator call passes a String field, the quote character and
     * the label of the field that comes next. The label for each field is therefore written by the
     * step before it, and newBuilderWithString seeds the first label.
     */
    @Override
    public String toString()
    {
        // The opening text joins the class name with the first label, so the output begins with
        // UpcomingRewards{country = ' before any value.
        StringBuilder sb = GeneralHelpers.newBuilderWithString("UpcomingRewards{" +
                "country = '" );
        // Order matters here: if a line moves without the label passed on the line before it,
        // values end up under the wrong labels.
        GeneralHelpers.appendWithSeparator(sb,country,'\'' , ",img = '" );
        GeneralHelpers.appendWithSeparator(sb,img,'\'' , ",contact_phone = '" );
        GeneralHelpers.appendWithSeparator(sb,contactPhone,'\'' , ",is_redeemable = '" );
        // Non-String fields skip the helper: the value, the quote character and the next label are
        // appended in three separate calls. StringBuilder writes booleans as true or false.
        sb.append(isRedeemable) ;
        sb.append('\'');
        sb.append(  ",reward_type = '" );
        GeneralHelpers.appendWithSeparator(sb,rewardType,'\'' , ",description = '" );
        GeneralHelpers.appendWithSeparator(sb,description,'\'' , ",contact_email = '" );
        GeneralHelpers.appendWithSeparator(sb,contactEmail,'\'' , ",tier = '" );
        GeneralHelpers.appendWithSeparator(sb,tier,'\'' , ",slug = '" );
        GeneralHelpers.appendWithSeparator(sb,slug,'\'' , ",start_date = '" );
        GeneralHelpers.appendWithSeparator(sb,startDate,'\'' , ",thumbnail_img = '" );
        GeneralHelpers.appendWithSeparator(sb,thumbnailImg,'\'' , ",website = '" );
        GeneralHelpers.appendWithSeparator(sb,website,'\'' , ",cost = '" );
        // append(double) uses Double.toString, so a cost of 12.5 prints as 12.5 and a whole cost
        // of 20 prints as 20.0.
        sb.append(cost) ;
        sb.append('\'');
        sb.append(  ",brochure = '" );
        GeneralHelpers.appendWithSeparator(sb,brochure,'\'' , ",quantity = '" );
        sb.append(quantity) ;
        sb.append('\'');
        sb.append(  ",merchant = '" );
        GeneralHelpers.appendWithSeparator(sb,merchant,'\'' , ",terms_and_conditions = '" );
        GeneralHelpers.appendWithSeparator(sb,termsAndConditions,'\'' , ",valid_until = '" );
        GeneralHelpers.appendWithSeparator(sb,validUntil,'\'' , ",redemption = '" );
        // StringBuilder.append(Object) calls the object's toString, or writes null when redemption
        // is null, so this line needs no null check.
        sb.append(redemption) ;
        sb.append('\'');
        sb.append(  ",has_redeemed = '" );
        sb.append(hasRedeemed) ;
        sb.append('\'');
        sb.append(  ",display_img = '" );
        GeneralHelpers.appendWithSeparator(sb,displayImg,'\'' , ",name = '" );
        GeneralHelpers.appendWithSeparator(sb,name,'\'' , ",locations = '" );
        // A list prints through its own toString, for example [a, b] for two elements, or as null
        // when the field is unset.
        sb.append(locations) ;
        sb.append('\'');
        sb.append(  ",pk = '" );
        sb.append(pk) ;
        sb.append('\'');
        sb.append(  ",merchant_description = '" );
        GeneralHelpers.appendWithSeparator(sb,merchantDescription,'\'' , ",is_featured = '" );
        // isFeatured is the last field and has no label after it, so the chain closes it with the
        // quote character and the closing brace before building the string.
        return sb.append(isFeatured).append('\'').append("}")
                .toString();
    }
}
