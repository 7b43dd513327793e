/*
 * Wraps the list of MealModel entries from a meal search; the list starts empty, so a reply
 * without meals gives no null.
 */
package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The meals matching a search.
 */
public class MealSearchModel {

    @SerializedName("meals")
    @Expose
    public List<MealModel> meals = new ArrayList<>();

    public List<MealModel> getMeals() {
        return meals;
    }

    public void setMeals(List<MealModel> meals) {
        this.meals = meals;
    }
}
