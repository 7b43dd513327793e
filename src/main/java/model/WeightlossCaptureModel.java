/*
 * Holds a body measurement response as Gson maps it from JSON. It carries the measured values, an
 * isWeightLoss flag and a nested ShowMessage block with a previous BMI and a show flag. The class
 * only stores these values. Any comparison of current and previous BMI is left to the caller, who
 * must first parse bmi from its string form.
 */
package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WeightlossCaptureModel {

    @SerializedName("bmi")
    @Expose
    public String bmi;
    /**
     * Object-typed like muscleMassPercentage, so Gson stores a Double for a JSON number, a String
     * for text, or null. Callers must check the type before casting.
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
    /**
     * A Boolean wrapper rather than a primitive, so it stays null when the key is absent. Unboxing
     * it directly, as in an if condition, then throws NullPointerException.
     */
    @SerializedName("is_weight_loss")
    @Expose
    public Boolean isWeightLoss;
    @SerializedName("muscle_mass_percentage")
    @Expose
    public Object muscleMassPercentage;
    /**
     * Null when the response has no show_message key, so check it before reading previousBmi or
     * show.
     */
    @SerializedName("show_message")
    @Expose
    public ShowMessage showMessage;
    @SerializedName("weight")
    @Expose
    public String weight;

    /**
     * 
     * @return
     *     The bmi
     */
    public String getBmi() {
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
     *     The isWeightLoss
     */
    public Boolean getIsWeightLoss() {
        return isWeightLoss;
    }

    /**
     * 
     * @param isWeightLoss
     *     The is_weight_loss
     */
    public void setIsWeightLoss(Boolean isWeightLoss) {
        this.isWeightLoss = isWeightLoss;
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
     *     The showMessage
     */
    public ShowMessage getShowMessage() {
        return showMessage;
    }

    /**
     * 
     * @param showMessage
     *     The show_message
     */
    public void setShowMessage(ShowMessage showMessage) {
        this.showMessage = showMessage;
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

    /**
     * previousBmi arrives as a Double while the outer bmi is a String. Comparing the two means
     * parsing bmi first, for example Double.parseDouble("24.1") against 25.3.
     */
    public class ShowMessage {

        @SerializedName("previous_bmi")
        @Expose
        public Double previousBmi;
        @SerializedName("show")
        @Expose
        public Boolean show;

        /**
         * 
         * @return
         *     The previousBmi
         */
        public Double getPreviousBmi() {
            return previousBmi;
        }

        /**
         * 
         * @param previousBmi
         *     The previous_bmi
         */
        public void setPreviousBmi(Double previousBmi) {
            this.previousBmi = previousBmi;
        }

        /**
         * 
         * @return
         *     The show
         */
        public Boolean getShow() {
            // Returns the boxed value, which can be null; Boolean.TRUE.equals(getShow()) treats
            // null as false without throwing.
            return show;
        }

        /**
         * 
         * @param show
         *     The show
         */
        public void setShow(Boolean show) {
            this.show = show;
        }

    }

}
