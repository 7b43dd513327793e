/*
 * One request shape for every server call: action picks the operation and the caller fills only
 * the fields that call needs, such as a date range, activity or weight lists, a token, device type
 * or session. Fields left unset stay null, including the boxed isProduction flag. The class only
 * holds data and does no checking of which fields go with which action.
 */
package com.ixsanex.sdk.model;

import com.ixsanex.sdk.IxsanexManager;
import com.ixsanex.sdk.internalmodel.UserWeightData;

import java.util.List;

/**
 * REST request object to perform any customizable action on server
 */

public class GeneralRequest {
    public Action action;
    public String userStepsTrackerToken;
    public String endDate;
    /**
     * Both dates are plain strings; neither their format nor start-before-end order is checked
     * here.
     */
    public String startDate;
    public AuthData application;
    public String accessToken;
    /**
     * Uploads use UserWeightData, while GeneralResponse returns weight history as WeightData, so
     * the two directions do not share a type.
     */
    public List<UserWeightData> physicalHistories;
    public List<DailyActivity> fitnessDataSyncs;
    /**
     * The accessors are getProduction and setProduction, so code that maps by accessor name sees
     * "production" while the field itself is isProduction.
     */
    public Boolean isProduction;
    public IxsanexManager.IxsanexDeviceType deviceType;
    public ExternalUserSession externalUserSession;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public Action getAction() {
        return action;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public AuthData getApplication() {
        return application;
    }

    public void setApplication(AuthData application) {
        this.application = application;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public List<UserWeightData> getPhysicalHistories() {
        return physicalHistories;
    }

    public void setPhysicalHistories(List<UserWeightData> physicalHistories) {
        this.physicalHistories = physicalHistories;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getUserStepsTrackerToken() {
        return userStepsTrackerToken;
    }

    public void setUserStepsTrackerToken(String userStepsTrackerToken) {
        this.userStepsTrackerToken = userStepsTrackerToken;
    }

    public List<DailyActivity> getFitnessDataSyncs() {
        return fitnessDataSyncs;
    }

    public void setFitnessDataSyncs(List<DailyActivity> fitnessDataSyncs) {
        this.fitnessDataSyncs = fitnessDataSyncs;
    }

    public void setProduction(Boolean production) {
        isProduction = production;
    }

    public Boolean getProduction() {
        return isProduction;
    }

    public IxsanexManager.IxsanexDeviceType getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(IxsanexManager.IxsanexDeviceType deviceType) {
        this.deviceType = deviceType;
    }

    public ExternalUserSession getExternalUserSession() {
        return externalUserSession;
    }

    public void setExternalUserSession(ExternalUserSession externalUserSession) {
        this.externalUserSession = externalUserSession;
    }

    /**
     * @hide
     */
    public enum Action {
        /**
         * Adding new constants at the end keeps the ordinals of the existing ones; the trailing
         * comma after the last constant is valid Java.
         */
        getDevices,
        getAccessToken,
        isAuthorized,
        externalLogout,
        getActivityHistory,
        getSleepDuration,
        updateActivityHistory,
        getWeightHistory,
        updateWeightHistory,
        getDeveloperSettings,
    }
}
