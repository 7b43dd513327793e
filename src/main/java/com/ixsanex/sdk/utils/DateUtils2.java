/*
 * Date, formatting and BMI helpers. daysSince pairs with SdkPreferences.saveLastSyncDate, and
 * isDateInRange checks a timestamp against a start and end day using the shared static formats.
 */
package com.ixsanex.sdk.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class DateUtils2 {

    public static DateUtils2 instance = new DateUtils2();
    public static FileLogger logger = FileLogger.getInstance();
    public static final SimpleDateFormat isoDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ENGLISH);

    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    public static final SimpleDateFormat slashDateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH);

    public static DateUtils2 getInstance() {
        return instance;
    }

    public static String padTwoDigits(int number2pad) {
        // Adds a leading zero below ten, e.g. 7 gives "07" and 12 gives "12".
        return (number2pad < 10 ? "0" + number2pad : number2pad + "");
    }

    public static String formatIsoDateTime(Date date) {
        // Uses its own SimpleDateFormat rather than the shared static one, so calls share no
        // format state.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ENGLISH);
        return df.format(date);
    }

    /**
     * Counts whole days from the stored day to today's local midnight, plus one: a sync stored
     * today gives 1, and one stored three midnights ago gives 4.
     */
    public static long daysSince(Long syncDateInMillis) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        Calendar lastSyncCal = Calendar.getInstance();
        lastSyncCal.setTimeInMillis(syncDateInMillis);

        long diff = cal.getTimeInMillis() - lastSyncCal.getTimeInMillis();
        return TimeUnit.MILLISECONDS.toDays(diff) + 1;
    }

    /**
     * Height is taken in centimetres and weight as given: 70 and 175 become 70 / (1.75 * 1.75),
     * about 22.86.
     */
    public static double calculateBmi(double weight, double height) {
        double bmi;
        height = height / 100;
        bmi = weight / (height * height);
        return bmi;
    }

    public boolean isDateInRange(String dateTime, String startDate, String endDate, boolean isBodyComposition) {

        try {
            final Date _startDate, _endDate;
            // The bounds are always parsed as yyyy-MM-dd; only the tested value switches between
            // yyyy/MM/dd for body composition and the ISO date-time format otherwise.
            final SimpleDateFormat dateFormat_ = isBodyComposition ? slashDateFormat : isoDateTimeFormat;
            if (isBodyComposition) {
                _startDate = DateUtils2.dateFormat.parse(startDate);
                _endDate = DateUtils2.dateFormat.parse(endDate);
            } else {
                _startDate = DateUtils2.dateFormat.parse(startDate);
                Date enteredEndDate = DateUtils2.dateFormat.parse(endDate);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(enteredEndDate);
                // Moves the end bound to the next midnight, so any time on the end day passes;
                // both comparisons are inclusive.
                calendar.add(Calendar.DATE, 1);

                _endDate = calendar.getTime();
            }

            Date _dateTime = dateFormat_.parse(dateTime);
            return _dateTime.compareTo(_startDate) >= 0 && _dateTime.compareTo(_endDate) <= 0;
        } catch (Exception err) {
            // unparseable dates count as out of range
        }
        return false;
    }
}
