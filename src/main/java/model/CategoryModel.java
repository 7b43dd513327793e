package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An event category. The create-event screen also adds a "please select" entry with pk -9999.
 */
public class CategoryModel {

    @SerializedName("pk")
    @Expose
    public int pk;
    @SerializedName("name")
    @Expose
    public String name;

    public CategoryModel(int pk, String name) {
        this.pk = pk;
        this.name = name;
    }

    public int getPk() {
        return pk;
    }

    public void setPk(int pk) {
        this.pk = pk;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
