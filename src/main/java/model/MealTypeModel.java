package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A meal's type: its name, the points it is worth and the colour (#RRGGBB) it is shown in.
 */
public class MealTypeModel {

    @SerializedName("pk")
    @Expose
    public Integer pk;
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("points")
    @Expose
    public int points;
    @SerializedName("color")
    @Expose
    public String color;

    public Integer getPk() {
        return pk;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
