/*
 * Groups a reward's key and name with a list of latitude and longitude pairs, and its
 * @SerializedName keys match the field names. The list is stored by reference, so later changes to
 * it show through the model.
 */
package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * <h1>Model class for Location Data</h1>
 * Contains Location Data such as RewardPK,RewardName and List of CoordinatesModel
 */
public class LocationModel {

    public LocationModel(){

    }



    @SerializedName("rewardPk")
    @Expose
    public int rewardPk;

    @SerializedName("rewardName")
    @Expose
    public String rewardName;



    /**
     * Nested Class
     */
    public class CoordinatesModel{

        @SerializedName("latitude")
        @Expose
        public double latitude;

        @SerializedName("longitude")
        @Expose
        public double longitude;

        /**
         * An inner class, so outside this model it is built through an instance, as in model.new
         * CoordinatesModel(1.5, 2.5).
         */
        public CoordinatesModel(double lat, double lng) {
            this.latitude = lat;
            this.longitude = lng;
        }
    }

    @SerializedName("locationList")
    @Expose
    public List<CoordinatesModel> locationList;

    public LocationModel(int rewardPk, String rewardName,List<CoordinatesModel> locationList ) {
        this.rewardPk = rewardPk;
        this.rewardName = rewardName;
        this.locationList = locationList;
    }
}
