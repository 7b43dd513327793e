/*
 * Holds one page of a paged JSON list response as Gson maps it: a total count, values for the
 * neighbouring pages, and the Result entries for this page. Every field is public and also has a
 * plain getter and setter, so code may read it either way. Nothing here checks or derives a value.
 */
package model;

import androidx.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SurveyModel {

    @SerializedName("count")
    @Expose
    public Integer count;
    @SerializedName("next")
    @Expose
    public Object next;
    @SerializedName("previous")
    @Expose
    public Object previous;
    @SerializedName("results")
    @Expose
    @Nullable
    public List<Result> results = null;

    public Integer getCount() {
        return count;
    }

    public Object getNext() {
        return next;
    }

    public Object getPrevious() {
        return previous;
    }

    @Nullable
    public List<Result> getResults() {
        return results;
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
     * One entry of the results list. The created and updated values stay as the raw strings from
     * the JSON, and organization and pk are boxed Integers that stay null when their keys are
     * absent.
     */
    public class Result {

        @SerializedName("created")
        @Expose
        public String created;
        @SerializedName("name")
        @Expose
        public String name;
        @SerializedName("organization")
        @Expose
        public Integer organization;
        @SerializedName("pk")
        @Expose
        public Integer pk;
        @SerializedName("updated")
        @Expose
        public String updated;

        public String getCreated() {
            return created;
        }

        public String getName() {
            return name;
        }

        public Integer getOrganization() {
            return organization;
        }

        public Integer getPk() {
            return pk;
        }

        public String getUpdated() {
            return updated;
        }

        public void setCreated(String created) {
            this.created = created;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setOrganization(Integer organization) {
            this.organization = organization;
        }

        public void setPk(Integer pk) {
            this.pk = pk;
        }

        public void setUpdated(String updated) {
            this.updated = updated;
        }
    }

}
