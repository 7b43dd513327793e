package com.ixsanex.sdk.model;

/**
 * One day of sleep as returned by the getSleepDuration action. The number field is boxed, so a
 * field missing from the JSON stays null.
 */
public class SleepDuration {
    public String date;
    public Integer sleepTime;
}
