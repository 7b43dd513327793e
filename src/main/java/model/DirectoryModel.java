/*
 * Describes a three-level directory reply: the top object holds categories, each category holds
 * listed organisations, and each organisation holds its contact details. Gson builds the whole
 * tree in one pass from the nested keys. Every list starts as an empty ArrayList, so a key missing
 * from the reply yields an empty list rather than null, and loops over it need no null check.
 */
package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A directory listing: categories, each with the organisations listed under it.
 */
public class DirectoryModel {

    /**
     * A JSON null for this key, unlike a missing key, still sets the field to null.
     */
    @SerializedName("categories")
    @Expose
    public List<Category> categories = new ArrayList<>();

    public List<Category> getCategories() {
        return categories;
    }

    public void setCategories(List<Category> categories) {
        this.categories = categories;
    }

    /**
     * Not Serializable, unlike the two classes below, so a whole category cannot go into an intent
     * extra; only its organisations can.
     */
    public static class Category {

        @SerializedName("name")
        @Expose
        public String name;
        /**
         * The key name differs from the field name, so the field can be renamed as long as the
         * annotation keeps listed_organizations.
         */
        @SerializedName("listed_organizations")
        @Expose
        public List<ListedOrganization> listedOrganizations = new ArrayList<>();

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<ListedOrganization> getListedOrganizations() {
            return listedOrganizations;
        }

        public void setListedOrganizations(List<ListedOrganization> listedOrganizations) {
            this.listedOrganizations = listedOrganizations;
        }
    }

    /**
     * Serializable, so the detail screen receives it as an intent extra.
     */
    public static class ListedOrganization implements Serializable {

        @SerializedName("name")
        @Expose
        public String name;
        @SerializedName("description")
        @Expose
        public String description;
        /**
         * Null when the reply omits cropped_logo_url, since unlike the contact list it has no
         * default.
         */
        @SerializedName("cropped_logo_url")
        @Expose
        public String croppedLogoUrl;
        /**
         * ContactDetail must stay Serializable: Java serialization of an organisation walks this
         * list, and one non-serializable element would make writing the extra fail with
         * NotSerializableException.
         */
        @SerializedName("contact_details")
        @Expose
        public List<ContactDetail> contactDetails = new ArrayList<>();

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getCroppedLogoUrl() {
            return croppedLogoUrl;
        }

        public void setCroppedLogoUrl(String croppedLogoUrl) {
            this.croppedLogoUrl = croppedLogoUrl;
        }

        public List<ContactDetail> getContactDetails() {
            return contactDetails;
        }

        /**
         * Replacing the list with null undoes the empty default, so later loops over
         * getContactDetails would need a check.
         */
        public void setContactDetails(List<ContactDetail> contactDetails) {
            this.contactDetails = contactDetails;
        }
    }

    /**
     * One way of reaching an organisation. Missing keys read as empty text, which hides the row.
     */
    public static class ContactDetail implements Serializable {

        @SerializedName("address")
        @Expose
        public String address = "";
        @SerializedName("phone_number")
        @Expose
        public String phoneNumber = "";
        @SerializedName("email")
        @Expose
        public String email = "";
        @SerializedName("website")
        @Expose
        public String website = "";
        @SerializedName("office_hours")
        @Expose
        public String officeHours = "";
        @SerializedName("contact_notes")
        @Expose
        public String contactNotes = "";

        public String getAddress() {
            return address;
        }

        /**
         * Passing null here replaces the empty-text default that the class comment relies on.
         */
        public void setAddress(String address) {
            this.address = address;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getWebsite() {
            return website;
        }

        public void setWebsite(String website) {
            this.website = website;
        }

        public String getOfficeHours() {
            return officeHours;
        }

        public void setOfficeHours(String officeHours) {
            this.officeHours = officeHours;
        }

        public String getContactNotes() {
            return contactNotes;
        }

        public void setContactNotes(String contactNotes) {
            this.contactNotes = contactNotes;
        }
    }
}
