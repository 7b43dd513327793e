/*
 * Holds one event as a flat set of public fields that Gson fills from, or writes to, JSON whose
 * snake_case keys are named by each @SerializedName. The getters and setters only read and assign
 * those same fields, without checks or conversion. The nested Category carries the event's
 * category as its own name and pk pair. Because every field is public, code can bypass the
 * setters, and both paths change the same state. Numbers and flags use boxed types, so a key the
 * JSON omits leaves them null rather than zero or false.
 */
package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CreateEventModel {
    @SerializedName("address1")
    @Expose
    public String address1;
    @SerializedName("address2")
    @Expose
    public String address2;
    /**
     * Capacity is boxed, so unboxing it, as in int c = model.getCapacity(), throws
     * NullPointerException when the JSON had no capacity.
     */
    @SerializedName("capacity")
    @Expose
    public Integer capacity;
    @SerializedName("category")
    @Expose
    public Category category;
    @SerializedName("description")
    @Expose
    public String description;
    /**
     * Start, end, rsvpDeadline and updated stay as raw strings. No date parsing happens here, so
     * any format check belongs to the caller.
     */
    @SerializedName("end")
    @Expose
    public String end;
    /**
     * This field is typed as Object, so Gson picks the runtime type from the JSON: an object
     * becomes a Map, an array a List, a number a Double, and a JSON null stays null. Check with
     * instanceof before casting.
     */
    @SerializedName("feedback_questionnaire")
    @Expose
    public Object feedbackQuestionnaire;
    /**
     * No range is enforced on frequency or recurrence; any integer from the JSON or the setter is
     * stored as is.
     */
    @SerializedName("frequency")
    @Expose
    public Integer frequency;
    /**
     * hasCheckin, hasPassword and hasRsvp have three states: true, false, or null when the JSON
     * omits them.
     */
    @SerializedName("has_checkin")
    @Expose
    public Boolean hasCheckin;
    @SerializedName("has_password")
    @Expose
    public Boolean hasPassword;
    @SerializedName("has_rsvp")
    @Expose
    public Boolean hasRsvp;
    /**
     * image and img are separate JSON keys: image is a String while img is untyped, so the two can
     * hold different data for the same event.
     */
    @SerializedName("image")
    @Expose
    public String image;
    @SerializedName("img")
    @Expose
    public Object img;
    @SerializedName("img_detail_url")
    @Expose
    public String imgDetailUrl;
    @SerializedName("img_notification_url")
    @Expose
    public String imgNotificationUrl;
    @SerializedName("img_thumbnail_url")
    @Expose
    public String imgThumbnailUrl;
    /**
     * The list starts empty, so a model built with new returns an empty list rather than null, and
     * so does one read from JSON that lacks the invites key. Elements are untyped and arrive in
     * the same Gson shapes as the Object fields.
     */
    @SerializedName("invites")
    @Expose
    public List<Object> invites = new ArrayList<Object>();
    /**
     * Coordinates are kept as text. Turning them into numbers needs a parse such as
     * Double.parseDouble, which throws on null or non-numeric values.
     */
    @SerializedName("lat")
    @Expose
    public String lat;
    @SerializedName("lng")
    @Expose
    public String lng;
    @SerializedName("pk")
    @Expose
    public Integer pk;
    /**
     * The four point-of-contact fields are independent strings; none is derived from or checked
     * against the others.
     */
    @SerializedName("point_of_contact")
    @Expose
    public String pointOfContact;
    @SerializedName("point_of_contact_address")
    @Expose
    public String pointOfContactAddress;
    @SerializedName("point_of_contact_name")
    @Expose
    public String pointOfContactName;
    @SerializedName("point_of_contact_phone")
    @Expose
    public String pointOfContactPhone;
    @SerializedName("point_reward")
    @Expose
    public Integer pointReward;
    @SerializedName("recurrence")
    @Expose
    public Integer recurrence;
    @SerializedName("rsvp_deadline")
    @Expose
    public String rsvpDeadline;
    @SerializedName("rsvp_questionnaire")
    @Expose
    public Object rsvpQuestionnaire;
    @SerializedName("start")
    @Expose
    public String start;
    /**
     * thisMonth and upcoming are stored as received and are not recomputed from start or end, so
     * they can disagree with those dates after a setter changes them.
     */
    @SerializedName("this_month")
    @Expose
    public Boolean thisMonth;
    @SerializedName("title")
    @Expose
    public String title;
    @SerializedName("upcoming")
    @Expose
    public Boolean upcoming;
    @SerializedName("updated")
    @Expose
    public String updated;
    @SerializedName("user")
    @Expose
    public Integer user;
    /**
     * These permission flags are only stored; nothing in this class acts on them.
     * Boolean.TRUE.equals(flag) reads a missing flag as false without unboxing a null.
     */
    @SerializedName("user_can_edit")
    @Expose
    public Boolean userCanEdit;
    @SerializedName("user_can_view")
    @Expose
    public Boolean userCanView;

    /**
     * Each getter returns the field exactly as stored, with no copy and no default in place of
     * null.
     */
    public String getAddress1() {
        return this.address1;
    }

    public String getAddress2() {
        return this.address2;
    }

    public Integer getCapacity() {
        return this.capacity;
    }

    public Category getCategory() {
        return this.category;
    }

    public String getDescription() {
        return this.description;
    }

    public String getEnd() {
        return this.end;
    }

    public Object getFeedbackQuestionnaire() {
        return this.feedbackQuestionnaire;
    }

    public Integer getFrequency() {
        return this.frequency;
    }

    public Boolean getHasCheckin() {
        return this.hasCheckin;
    }

    public Boolean getHasPassword() {
        return this.hasPassword;
    }

    public Boolean getHasRsvp() {
        return this.hasRsvp;
    }

    public String getImage() {
        return this.image;
    }

    public Object getImg() {
        return this.img;
    }

    public String getImgDetailUrl() {
        return this.imgDetailUrl;
    }

    public String getImgNotificationUrl() {
        return this.imgNotificationUrl;
    }

    public String getImgThumbnailUrl() {
        return this.imgThumbnailUrl;
    }

    /**
     * Returns the live list, so adding to it changes this model directly.
     */
    public List<Object> getInvites() {
        return this.invites;
    }

    public String getLat() {
        return this.lat;
    }

    public String getLng() {
        return this.lng;
    }

    public Integer getPk() {
        return this.pk;
    }

    public String getPointOfContact() {
        return this.pointOfContact;
    }

    public String getPointOfContactAddress() {
        return this.pointOfContactAddress;
    }

    public String getPointOfContactName() {
        return this.pointOfContactName;
    }

    public String getPointOfContactPhone() {
        return this.pointOfContactPhone;
    }

    public Integer getPointReward() {
        return this.pointReward;
    }

    public Integer getRecurrence() {
        return this.recurrence;
    }

    public String getRsvpDeadline() {
        return this.rsvpDeadline;
    }

    public Object getRsvpQuestionnaire() {
        return this.rsvpQuestionnaire;
    }

    public String getStart() {
        return this.start;
    }

    public Boolean getThisMonth() {
        return this.thisMonth;
    }

    public String getTitle() {
        return this.title;
    }

    public Boolean getUpcoming() {
        return this.upcoming;
    }

    public String getUpdated() {
        return this.updated;
    }

    public Integer getUser() {
        return this.user;
    }

    public Boolean getUserCanEdit() {
        return this.userCanEdit;
    }

    public Boolean getUserCanView() {
        return this.userCanView;
    }

    /**
     * Setters assign without validation, so null is accepted for every field.
     */
    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public void setCapacity(Integer capacity) {
        this.capacity = capacity;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public void setFeedbackQuestionnaire(Object feedbackQuestionnaire) {
        this.feedbackQuestionnaire = feedbackQuestionnaire;
    }

    public void setFrequency(Integer frequency) {
        this.frequency = frequency;
    }

    public void setHasCheckin(Boolean hasCheckin) {
        this.hasCheckin = hasCheckin;
    }

    public void setHasPassword(Boolean hasPassword) {
        this.hasPassword = hasPassword;
    }

    public void setHasRsvp(Boolean hasRsvp) {
        this.hasRsvp = hasRsvp;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setImg(Object img) {
        this.img = img;
    }

    public void setImgDetailUrl(String imgDetailUrl) {
        this.imgDetailUrl = imgDetailUrl;
    }

    public void setImgNotificationUrl(String imgNotificationUrl) {
        this.imgNotificationUrl = imgNotificationUrl;
    }

    public void setImgThumbnailUrl(String imgThumbnailUrl) {
        this.imgThumbnailUrl = imgThumbnailUrl;
    }

    /**
     * Replaces the list reference. Passing null makes getInvites return null, and later changes to
     * the caller's list show through here.
     */
    public void setInvites(List<Object> invites) {
        this.invites = invites;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public void setPk(Integer pk) {
        this.pk = pk;
    }

    public void setPointOfContact(String pointOfContact) {
        this.pointOfContact = pointOfContact;
    }

    public void setPointOfContactAddress(String pointOfContactAddress) {
        this.pointOfContactAddress = pointOfContactAddress;
    }

    public void setPointOfContactName(String pointOfContactName) {
        this.pointOfContactName = pointOfContactName;
    }

    public void setPointOfContactPhone(String pointOfContactPhone) {
        this.pointOfContactPhone = pointOfContactPhone;
    }

    public void setPointReward(Integer pointReward) {
        this.pointReward = pointReward;
    }

    public void setRecurrence(Integer recurrence) {
        this.recurrence = recurrence;
    }

    public void setRsvpDeadline(String rsvpDeadline) {
        this.rsvpDeadline = rsvpDeadline;
    }

    public void setRsvpQuestionnaire(Object rsvpQuestionnaire) {
        this.rsvpQuestionnaire = rsvpQuestionnaire;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public void setThisMonth(Boolean thisMonth) {
        this.thisMonth = thisMonth;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpcoming(Boolean upcoming) {
        this.upcoming = upcoming;
    }

    public void setUpdated(String updated) {
        this.updated = updated;
    }

    public void setUser(Integer user) {
        this.user = user;
    }

    public void setUserCanEdit(Boolean userCanEdit) {
        this.userCanEdit = userCanEdit;
    }

    public void setUserCanView(Boolean userCanView) {
        this.userCanView = userCanView;
    }

    /**
     * This is a non-static inner class, so each Category keeps a reference to an enclosing
     * CreateEventModel. Code outside must create one as model.new Category().
     */
    public class Category  {

        /**
         * name and pk are read from the nested category object in the JSON; either may be null.
         */
        @SerializedName("name")
        @Expose
        public String name;
        @SerializedName("pk")
        @Expose
        public Integer pk;

        public String getName() {
            return name;
        }

        public Integer getPk() {
            return pk;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPk(Integer pk) {
            this.pk = pk;
        }

    }
}
