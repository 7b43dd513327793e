/*
 * Describes one alarm by hour, minute, label, on/off state and a list of repeat days that reuses
 * the same ALARM_STATE enum for each entry. getJSONObject turns hour, minute, label and state into
 * a JSON object and leaves repeatDays out.
 */
package com.ixsanex.sdk.internalmodel;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AlarmItem {
    public int alarmHour;
    public int alarmMinute;
    public String alarmLabel;
    public ALARM_STATE alarmState;
    public List<ALARM_STATE> repeatDays;

    /**
     * Stores the given repeatDays list reference itself, so later changes the caller makes to that
     * list show up here.
     */
    public AlarmItem(int alarmHour, int alarmMinute, String alarmLabel, ALARM_STATE alarmState, List<ALARM_STATE> repeatDays) {
        this.repeatDays = repeatDays;
        this.alarmHour = alarmHour;
        this.alarmMinute = alarmMinute;
        this.alarmLabel = alarmLabel;
        this.alarmState = alarmState;
    }

    public int getAlarmHour() {
        return alarmHour;
    }

    public void setAlarmHour(int alarmHour) {
        this.alarmHour = alarmHour;
    }

    public int getAlarmMinute() {
        return alarmMinute;
    }

    public void setAlarmMinute(int alarmMinute) {
        this.alarmMinute = alarmMinute;
    }

    public String getAlarmLabel() {
        return alarmLabel;
    }

    public void setAlarmLabel(String alarmLabel) {
        this.alarmLabel = alarmLabel;
    }

    public ALARM_STATE getAlarmState() {
        return alarmState;
    }

    public void setAlarmState(ALARM_STATE alarmState) {
        this.alarmState = alarmState;
    }

    public List<ALARM_STATE> getRepeatDays() {
        return repeatDays;
    }

    public void setRepeatDays(List<ALARM_STATE> repeatDays) {
        this.repeatDays = repeatDays;
    }


    /**
     * getJSONObject writes the ordinal, so DISABLE is 0 and ENABLE is 1; reordering these
     * constants changes the numbers produced.
     */
    public enum ALARM_STATE {
        DISABLE,
        ENABLE
    }

    public JSONObject getJSONObject(){
        JSONObject alarmItemObj = new JSONObject();
        try {
            alarmItemObj.put("hour", getAlarmHour());
            alarmItemObj.put("minutes", getAlarmMinute());
            // Under org.json put rules a null label removes the "label" key rather than writing a
            // JSON null.
            alarmItemObj.put("label", getAlarmLabel());
            // A null alarmState throws NullPointerException here, which the JSONException handler
            // does not catch.
            alarmItemObj.put("state", getAlarmState().ordinal());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return  alarmItemObj;
    }
}
