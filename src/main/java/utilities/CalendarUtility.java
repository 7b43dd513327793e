/*
 * Date helpers that parse and format day strings, convert between UTC and device-local time, and
 * compute week, month and six-month boundaries for graphs. Static methods build their own
 * formatters, while instance methods share mFormatter and so use "yyyy-MM-dd" day strings.
 * Failures are logged and replaced by a fallback: null, zero, the placeholder "00-00-0000 00:00"
 * or the current time. getWeekStartDate stores the Monday it finds in date and getWeekEndDate
 * reads it back, so the start must be computed first.
 */
package utilities;

import android.text.format.DateFormat;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import dashboard.MainActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import unnamed.GeneralHelpers;

public class CalendarUtility {

    /**
     * This formatter is shared and mutable, so instance methods should not run on several threads
     * at once.
     */
    @NonNull
    public SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    /**
     * Set by getWeekStartDate to this week's Monday at the current time of day, and read by
     * getWeekEndDate.
     */
    public Date date;

    /**
     * This method is used for converting an ISO 8601 date-time string to {@link Date} type.
     *
     * @param stringDate Initial date which we want to convert using a pattern.
     * @return {@link Date}, or null if it cannot be parsed
     */

    public static Date convertISO8601ToDate(String stringDate) {
        String DATE_FORMAT_I = "yyyy-MM-dd'T'HH:mm:ss";
        SimpleDateFormat format = new SimpleDateFormat(
                DATE_FORMAT_I, Locale.ENGLISH);
        Date date;
        try {
            // The pattern has no zone, so the text is read in the device time zone; parse(String)
            // ignores characters after the seconds, such as an offset.
            date = format.parse(stringDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
        return date;
    }

    public static String getLocalDateTimeFromUTC(String UTC) {
        String formattedUTC = "00-00-0000 00:00";
        try {
            // The trailing Z is matched as a literal and the UTC zone is set explicitly, so the
            // input is read as UTC and then printed in the device zone on a 12-hour clock with
            // AM/PM.
            SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault());
            utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = utcFormat.parse(UTC);
            SimpleDateFormat localFormat = new SimpleDateFormat("yyyy/MM/dd hh:mm a", Locale.getDefault());
            localFormat.setTimeZone(TimeZone.getDefault());
            formattedUTC = localFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return formattedUTC;
    }

    public static long getVeldaBexNotificationInitialTimeInMillis() {
        long x = 0;
        try {
            String requiredTime = MainActivity.ddMMyyyy.format(new Date());
            // Appends 21:00 to today's date string from MainActivity.ddMMyyyy and returns that
            // moment in epoch milliseconds, or 0 if formatting or parsing fails.
            String targetTime = requiredTime + " 21:00";
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm", Locale.ENGLISH);
            Date d = sdf.parse(targetTime);
            x = d.getTime();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return x;
    }


    /**
     * This method is used to get modified date by adding Days
     *
     * @param selectedDate    Date on selection of which change is required.
     * @param modify_in_days  Number of days which needs to add.
     * @param sdf             Date pattern for conversion.
     * @return String
     */

    public static String getModifiedDate(String selectedDate, int modify_in_days, SimpleDateFormat sdf) {
        Calendar c = Calendar.getInstance();

        try {
            // If parsing fails the calendar keeps the current time, so the shift is applied to
            // today instead.
            c.setTime(sdf.parse(selectedDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The calendar rolls over months: day 30 of a 31-day month plus 3 days gives day 2 of the
        // next month.
        c.add(Calendar.DATE, modify_in_days);
        return sdf.format(c.getTime());
    }

    public static String getUTCDateTimeFromLocal(String local_date) {
        String formattedUTC = "00-00-0000 00:00";

        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault());
            df.setTimeZone(TimeZone.getDefault());
            // The input is read as device-local time despite the literal Z, then the same instant
            // is written in UTC with a zone offset suffix.
            Date date1 = df.parse(local_date);
            SimpleDateFormat utcTime = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ", Locale.getDefault());
            utcTime.setTimeZone(TimeZone.getTimeZone("UTC"));
            formattedUTC = utcTime.format(date1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return formattedUTC;
    }

    /**
     * This method is used to get the current date formatted with {@link #mFormatter}.
     *
     * @return String
     */

    public String getCurrentDate() {
        return GeneralHelpers.formatNow(mFormatter);
    }

    @NonNull
    public String getLastMonthEndDate() {
        String graphDate;
        Calendar cal = Calendar.getInstance();
        // Moving back one month first makes getActualMaximum return that month's length, for
        // example 28 or 29 when the current month is March.
        cal.add(Calendar.MONTH, -1);
        int lastDate = cal.getActualMaximum(Calendar.DATE);

        String todayDate = mFormatter.format(cal.getTime());
        String[] dateArray = todayDate.split("-");

        // Year and month come from the moved calendar, so in January this gives December of the
        // previous year.
        graphDate = dateArray[0] + "-" + dateArray[1] + "-" + String.valueOf(lastDate);
        return graphDate;
    }

    @NonNull
    public ArrayList<String> getMonthArray(String currentDate) {

        ArrayList<String> months = new ArrayList<>();

        Calendar cal = Calendar.getInstance();
        Date mDate;
        try {
            mDate = mFormatter.parse(currentDate);
            cal.setTime(mDate);
        } catch (ParseException e) {
            e.printStackTrace();
            mDate = new Date();
        }

        // Six entries are produced, for one to six months before currentDate, most recent first;
        // each pass resets to mDate so the offsets do not add up.
        for (int i = 1; i < 7; i++) {
            cal.setTime(mDate);
            cal.add(Calendar.MONTH, (-i));
            Date previousDate = cal.getTime();
            String previousDateString = (String) DateFormat.format("MMM", previousDate);
            months.add(previousDateString);
        }
        return months;
    }

    @NonNull
    public String getMonthEndDate() {
        String graphDate;
        String todayDate = GeneralHelpers.formatNow(mFormatter);

        Calendar cal = Calendar.getInstance();
        // Adding zero months leaves the calendar on today, so lastDate is the current month's
        // length.
        cal.add(Calendar.MONTH, 0);
        int lastDate = cal.getActualMaximum(Calendar.DATE);
        String[] dateArray = todayDate.split("-");
        graphDate = dateArray[0] + "-" + dateArray[1] + "-" + String.valueOf(lastDate);
        return graphDate;
    }

    @Nullable
    public String getMonthName(String currentDate) {
        Date mDate;

        try {
            mDate = mFormatter.parse(currentDate);
            // Gives the short month name in the device locale, or null when the text is not in
            // yyyy-MM-dd form.
            return (String) DateFormat.format("MMM", mDate);

        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    @NonNull
    public String getMonthStartDate() {
        String date = mFormatter.format(new Date());
        String[] dateArray = date.split("-");
        return GeneralHelpers.appendTwoStrings(new StringBuilder().append(dateArray[0]).append("-"), dateArray[1], "-01");
    }

    /**
     * The third dash-separated part is taken as the day, so "07" becomes 7; fewer parts or
     * non-digits throw.
     */
    public int getNumericalDay(@NonNull String currentDate) {
        String[] slicedDate = currentDate.split("-");
        return Integer.parseInt(slicedDate[2]);
    }

    @Nullable
    public String getWeekDayName(String currentDate) {
        Date mDate;
        try {
            mDate = mFormatter.parse(currentDate);
            return (String) DateFormat.format("EEE", mDate);

        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    public int getWeekNumber(String currentDate) {
        Calendar calendar = Calendar.getInstance();
        Date date;
        int weekNumber;

        try {
            date = mFormatter.parse(currentDate);
            calendar.setTime(date);
            // With a minimum of one day, the week holding day 1 is week 1 even when it is partial;
            // week boundaries follow the locale's first day of the week.
            calendar.setMinimalDaysInFirstWeek(1);
            weekNumber = calendar.get(Calendar.WEEK_OF_MONTH);

        } catch (ParseException e) {
            e.printStackTrace();
            weekNumber = 0;
        }
        return weekNumber;
    }

    public String getWeekEndDate() {

        Calendar calendar = Calendar.getInstance();
        // Adds six days to the Monday from getWeekStartDate to reach Sunday.
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, 6);

        Date weekEndDate = new Date();
        weekEndDate.setTime(calendar.getTimeInMillis());

        return mFormatter.format(weekEndDate);
    }

    @NonNull
    public String getSixMonthPreviousDate() {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MONTH, -6);

        String todayDate = mFormatter.format(cal.getTime());
        String[] dateArray = todayDate.split("-");

        // Unlike getMonthStartDate, the day suffix here is "-1" with no leading zero.
        return GeneralHelpers.appendTwoStrings(new StringBuilder().append(dateArray[0]).append("-"), dateArray[1], "-1");
    }

    public String getWeekStartDate() {
        String startDate;
        date = new Date();

        Calendar cal = Calendar.getInstance();
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        cal.setTime(new Date());
        int dayInWeek = cal.get(Calendar.DAY_OF_WEEK);
        // Calendar.MONDAY is 2, so 2 - dayInWeek moves back to Monday: Wednesday (4) moves by -2.
        // Sunday (1) would give +1, so it is handled separately as -6.
        if (dayInWeek == Calendar.SUNDAY)
            cal.add(Calendar.DAY_OF_WEEK, -6 + 0);
        else
            cal.add(Calendar.DAY_OF_WEEK, 2 - dayInWeek + 0);
        date.setTime(cal.getTimeInMillis());

        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(Calendar.DAY_OF_YEAR, 0);

        Date resultdate = c.getTime();
        startDate = mFormatter.format(resultdate);

        return startDate;
    }

    /**
     * Returns the same day at midnight in the device time zone.
     */
    public Date getZeroTimeForDate(Date mDate) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(mDate);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    public int getWeekOfMonth(int date) {
        int dayOfWeek = 1;
        // Buckets a day of the month into seven-day blocks: 1–7 is 1, 8–14 is 2, 15–21 is 3 and
        // 22–28 is 4. Anything else, including 29–31 and values below 1, is 5.
        if (date > 0 && date < 8)
            dayOfWeek = 1;
        else if (date > 7 && date < 15)
            dayOfWeek = 2;
        else if (date > 14 && date < 22)
            dayOfWeek = 3;
        else if (date > 21 && date < 29)
            dayOfWeek = 4;
        else
            dayOfWeek = 5;

        return dayOfWeek;
    }
}
