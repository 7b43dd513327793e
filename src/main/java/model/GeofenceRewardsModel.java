/*
 * Holds one reward tied to a geofence request ID: its name, push message, numeric key, description
 * and image URL, all public fields that callers read directly because there are no getters. The
 * constructor fills four of them, and rewardDescription and rewardsDisplayImgUrl stay null until
 * assigned later.
 */
package model;

/**
 * <h1>Model class or java bean for Geofence Rewards</h1>
 * Contains  - Geofence_ID , Reward Name, Reward Push Message, Reward PKs
 */
public class GeofenceRewardsModel {
    /**
     * rewardsDisplayImgUrl has no setter, so it can only be assigned through the field itself.
     */
    public String rewardDescription,geofenceRequestID,rewardsDisplayImgUrl, rewardName, rewardPushMessage;
    public int rewardPk;
    public void setGeofenceRequestID(String geofenceRequestID) {
        this.geofenceRequestID =geofenceRequestID;
    }

    public void setRewardDescription(String rewardDescription) {
        this.rewardDescription = rewardDescription;
    }

    public void setRewardName(String rewardName) {
        this.rewardName = rewardName;
    }

    public void setRewardPk(int rewardPk) {
        this.rewardPk = rewardPk;
    }

    public void setRewardPushMessage(String rewardPushMessage) {
        this.rewardPushMessage = rewardPushMessage;
    }

    public GeofenceRewardsModel(String geofenceRequestID,String rewardName, String rewardPushMessage,int rewardPk) {
        this.geofenceRequestID = geofenceRequestID;
        this.rewardName = rewardName;
        this.rewardPushMessage =rewardPushMessage;
        this.rewardPk = rewardPk;
    }
}
