/*
 * Holds the most recent body measurement record as Gson maps it from JSON, with plain getters and
 * setters over public fields. bmi, height, weight and created stay as strings, so the caller must
 * parse them before doing any arithmetic.
 */
package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserStatsLatestModel {

    @SerializedName("bmi")
    @Expose
    public String bmi;
    /**
     * Typed as Object, so Gson stores whatever the JSON holds: a Double for a number, a String for
     * text, or null. Callers must check the runtime type before casting, and muscleMassPercentage
     * works the same way.
     */
    @SerializedName("body_fat_percentage")
    @Expose
    public Object bodyFatPercentage;
    @SerializedName("created")
    @Expose
    public String created;
    @SerializedName("height")
    @Expose
    public String height;
    @SerializedName("muscle_mass_percentage")
    @Expose
    public Object muscleMassPercentage;
    @SerializedName("weight")
    @Expose
    public String weight;

    /**
     * 
     * @return
     *     The bmi
     */
    public String getBmi() {
        // Returns the raw string from the response. To use a value such as 22.5 as a number, pass
        // it through Double.parseDouble, which throws NumberFormatException on empty or
        // non-numeric text.
        return bmi;
    }

    /**
     * 
     * @param bmi
     *     The bmi
     */
    public void setBmi(String bmi) {
        this.bmi = bmi;
    }

    /**
     * 
     * @return
     *     The bodyFatPercentage
     */
    public Object getBodyFatPercentage() {
        // May return null when the key is absent or null in the JSON, so check it before calling
        // methods on it.
        return bodyFatPercentage;
    }

    /**
     * 
     * @param bodyFatPercentage
     *     The body_fat_percentage
     */
    public void setBodyFatPercentage(Object bodyFatPercentage) {
        this.bodyFatPercentage = bodyFatPercentage;
    }

    /**
     * 
     * @return
     *     The created
     */
    public String getCreated() {
        return created;
    }

    /**
     * 
     * @param created
     *     The created
     */
    public void setCreated(String created) {
        this.created = created;
    }

    /**
     * 
     * @return
     *     The height
     */
    public String getHeight() {
        return height;
    }

    /**
     * 
     * @param height
     *     The height
     */
    public void setHeight(String height) {
        this.height = height;
    }

    /**
     * 
     * @return
     *     The muscleMassPercentage
     */
    public Object getMuscleMassPercentage() {
        return muscleMassPercentage;
    }

    /**
     * 
     * @param muscleMassPercentage
     *     The muscle_mass_percentage
     */
    public void setMuscleMassPercentage(Object muscleMassPercentage) {
        this.muscleMassPercentage = muscleMassPercentage;
    }

    /**
     * 
     * @return
     *     The weight
     */
    public String getWeight() {
        return weight;
    }

    /**
     * 
     * @param weight
     *     The weight
     */
    public void setWeight(String weight) {
        this.weight = weight;
    }

}
