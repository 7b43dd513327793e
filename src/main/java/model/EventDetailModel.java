/*
 * Holds one page of event results read from JSON by Gson: count, next and previous sit beside a
 * results list, and each element of that list carries the full set of event fields with a nested
 * Category. The getters and setters only read and assign the public fields, so any paging or
 * filtering happens in the caller. The outer class, Result and Category all implement
 * Serializable, so Java serialization can write a whole page. Serializing a single Result also
 * writes its enclosing page.
 */
package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EventDetailModel implements Serializable  {

    /**
     * count is whatever the JSON reports. Nothing here compares it with results.size(), so the two
     * may differ.
     */
    @SerializedName("count")
    @Expose
    public Integer count;
    /**
     * next and previous are typed as Object, so Gson stores whatever JSON value arrives: a string
     * becomes a String and a JSON null stays null. Check with instanceof before use.
     */
    @SerializedName("next")
    @Expose
    public Object next;
    @SerializedName("previous")
    @Expose
    public Object previous;
    /**
     * The list starts empty, so iterating getResults() right after new EventDetailModel() is fine.
     * getResults returns this same list object, not a copy.
     */
    @SerializedName("results")
    @Expose
    public List<Result> results = new ArrayList<Result>();

    public Integer getCount() {
        return this.count;
    }

    public Object getNext() {
        return this.next;
    }

    public Object getPrevious() {
        return this.previous;
    }

    public List<Result> getResults() {
        return this.results;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public void setNext(Object next) {
        this.next = next;
    }

    public void setPrevious(Object previous) {
        this.previous = previous;
    }

    public void setResults(List<Result> results) {
        this.results = results;
    }

    /**
     * Result is an inner class, so each one holds a reference to its EventDetailModel. Outside
     * code creates one as page.new Result().
     */
    public class Result  implements Serializable{

        @SerializedName("address1")
        @Expose
        public String address1;
        @SerializedName("address2")
        @Expose
        public String address2;
        /**
         * capacity is boxed. Unboxing it into an int throws NullPointerException when the JSON
         * omitted it.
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
        @SerializedName("end")
        @Expose
        public String end;
        @SerializedName("feedback_questionnaire")
        @Expose
        public Object feedbackQuestionnaire;
        @SerializedName("frequency")
        @Expose
        public Integer frequency;
        /**
         * These flags can be true, false, or null when their key is absent.
         */
        @SerializedName("has_checkin")
        @Expose
        public Boolean hasCheckin;
        @SerializedName("has_password")
        @Expose
        public Boolean hasPassword;
        /**
         * This field maps the JSON key qr_code, so renaming the field must keep that annotation
         * value or the flag stops being read.
         */
        @SerializedName("qr_code")
        @Expose
        public Boolean hasQRCode;
        @SerializedName("has_rsvp")
        @Expose
        public Boolean hasRsvp;
        /**
         * Here the JSON key img fills a String named image. In CreateEventModel, img and image are
         * two different fields, so the same key lands in different places across the two models.
         */
        @SerializedName("img")
        @Expose
        public String image;
        /**
         * imgDetail and imgDetailUrl come from separate keys and are stored side by side; neither
         * is derived from the other, and the same holds for the thumbnail pair.
         */
        @SerializedName("img_detail")
        @Expose
        public String imgDetail;
        @SerializedName("img_detail_url")
        @Expose
        public String imgDetailUrl;
        @SerializedName("img_thumbnail")
        @Expose
        public String imgThumbnail;
        @SerializedName("img_thumbnail_url")
        @Expose
        public String imgThumbnailUrl;
        /**
         * Coordinates stay as text and need parsing, such as with Double.parseDouble, before
         * numeric use; the parse throws on null.
         */
        @SerializedName("lat")
        @Expose
        public String lat;
        @SerializedName("lng")
        @Expose
        public String lng;
        @SerializedName("organization")
        @Expose
        public Integer organization;
        /**
         * hasPassword and password are stored independently; nothing here checks that a password
         * is present when hasPassword is true.
         */
        @SerializedName("password")
        @Expose
        public String password;
        @SerializedName("pk")
        @Expose
        public Integer pk;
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
        /**
         * rsvpCount and capacity are separate integers; no check keeps rsvpCount at or below
         * capacity.
         */
        @SerializedName("rsvp_count")
        @Expose
        public Integer rsvpCount;
        @SerializedName("rsvp_deadline")
        @Expose
        public String rsvpDeadline;
        @SerializedName("rsvp_questionnaire")
        @Expose
        public Object rsvpQuestionnaire;
        /**
         * Start, end, rsvpDeadline and updated remain raw strings with no date parsing here.
         */
        @SerializedName("start")
        @Expose
        public String start;
        /**
         * thisMonth and upcoming are kept as received and are not recomputed from start or end, so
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
         * Boolean.TRUE.equals(getUserCanEdit()) treats a missing flag as false without a null
         * unboxing.
         */
        @SerializedName("user_can_edit")
        @Expose
        public Boolean userCanEdit;

        /**
         * Each getter returns the stored field as is, with no copy and no default in place of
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

        /**
         * Returns the value read from qr_code, which may be null.
         */
        public Boolean getHasQRCode() {
            return this.hasQRCode;
        }

        public Boolean getHasRsvp() {
            return this.hasRsvp;
        }

        public String getImage() {
            return this.image;
        }

        public String getImgDetail() {
            return this.imgDetail;
        }

        public String getImgDetailUrl() {
            return this.imgDetailUrl;
        }

        public String getImgThumbnail() {
            return this.imgThumbnail;
        }

        public String getImgThumbnailUrl() {
            return this.imgThumbnailUrl;
        }

        public String getLat() {
            return this.lat;
        }

        public String getLng() {
            return this.lng;
        }

        public Integer getOrganization() {
            return this.organization;
        }

        public String getPassword() {
            return this.password;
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

        public Integer getRsvpCount() {
            return this.rsvpCount;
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

        public void setHasQRCode(Boolean hasQRCode) {
            this.hasQRCode = hasQRCode;
        }

        public void setHasRsvp(Boolean hasRsvp) {
            this.hasRsvp = hasRsvp;
        }

        /**
         * setImage writes the field that the img key fills, so the value goes out under img when
         * Gson serializes this Result.
         */
        public void setImage(String image) {
            this.image = image;
        }

        public void setImgDetailUrl(String imgDetailUrl) {
            this.imgDetailUrl = imgDetailUrl;
        }

        public void setImgThumbnailUrl(String imgThumbnailUrl) {
            this.imgThumbnailUrl = imgThumbnailUrl;
        }

        public void setLat(String lat) {
            this.lat = lat;
        }

        public void setLng(String lng) {
            this.lng = lng;
        }

        public void setOrganization(Integer organization) {
            this.organization = organization;
        }

        public void setPassword(String password) {
            this.password = password;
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

        public void setRsvpCount(Integer rsvpCount) {
            this.rsvpCount = rsvpCount;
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

        /**
         * Category is an inner class of Result, created as result.new Category(). It keeps a
         * reference to that Result, which in turn references its page, so Java serialization of a
         * Category writes both.
         */
        public class Category implements Serializable {

            /**
             * name and pk come from the nested category object in the JSON; either may be null.
             */
            @SerializedName("name")
            @Expose
            public String name;
            @SerializedName("pk")
            @Expose
            public Integer pk;

            public String getName() {
                return this.name;
            }

            public Integer getPk() {
                return this.pk;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setPk(Integer pk) {
                this.pk = pk;
            }

        }

    }
}
