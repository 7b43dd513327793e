/*
 * Holds one meal ID, boxed so it may be null.
 */
package model;

public class Meal {
    public Integer meal_id;

    public Integer getMealId() {
        return meal_id;
    }

    public void setMealId(Integer meal_id) {
        this.meal_id = meal_id;
    }
}
