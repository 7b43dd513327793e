/*
 * Holds the static helpers behind the sleep tracker: stored bedtime and wake-up hours and minutes
 * in SharedDatabase preferences, daily start and finish alarms, sleep event rows in AppDatabase,
 * and conversion of finished sessions into an upload model. configureSleepTracker is the entry
 * point: it saves the two times, and each alarm setter then reads them back through the getters,
 * which supply defaults when a value is unset. Event rows written by addRecordToDatabase are later
 * grouped by getSleepDuration into start-to-end spans. Most helpers read
 * MyApplication.getContext() rather than the passed Context, so the application context must exist
 * before they run.
 */
package sleep.utils;

import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import application.MyApplication;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Stack;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import model.ConfigureSleepTrackerModel;
import model.SleepActivity;
import model.SleepActivityDataModel;

import sleep.db.AppDatabase;
import sleep.db.Sleep;
import sleep.db.SleepInfo;
import sleep.receiver.SleepFinishAlarmReceiver;
import sleep.receiver.SleepStartAlarmReceiver;

import utils.SharedDatabase;

/**
 * Stateless utility class; every member is static and all persistent state lives in
 * SharedDatabase, AppDatabase or the private file "config.txt".
 */
public class SleepTrackerHelper {
    public static final String TAG = SleepTrackerHelper.class.getSimpleName();

    /**
     * The Z pattern letter writes and reads a numeric offset such as +0100, so these strings carry
     * their own zone.
     */
    public static final String TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";
    public static final String HOUR_FORMAT = "HH:mm:ss";
    public static final String DATE_FORMAT = "dd MMM yyyy";

    /**
     * Here Z is a quoted literal rather than an offset, so callers must set the UTC zone on the
     * parser themselves, as sleepTime does.
     */
    public static final String UTC_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";

    /**
     * Converts a 24-hour "HH:mm" string to 12-hour form, e.g. "21:05" becomes "09:05 PM";
     * unparseable input is returned unchanged rather than null.
     */
    public static String _12HourFormat(String time) {
        try {
            SimpleDateFormat format24 = new SimpleDateFormat("HH:mm", Locale.US);
            SimpleDateFormat format12 = new SimpleDateFormat("hh:mm a", Locale.US);
            return format12.format(format24.parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
            return time;
        }
    }

    /**
     * Parses a UTC timestamp such as "...T23:30:00Z" and reformats it as "yyyy/MM/dd" in the
     * device zone, so near midnight the calendar day can move; returns null on any failure.
     */
    public static String sleepTime(String date) {
        try {

            SimpleDateFormat utcFormat = new SimpleDateFormat(UTC_TIME_FORMAT, Locale.US);
            utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));


            Date valueD = utcFormat.parse(date);

            // The formatter built by getFormattedDate has no zone set, so the output uses the
            // device default zone, not UTC.
            return getFormattedDate(valueD.getTime(), "yyyy/MM/dd");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Formats an epoch-millisecond value with the given pattern in the device default zone; a new
     * formatter is made per call because SimpleDateFormat is not thread-safe.
     */
    public static String getFormattedDate(long timeInMillisecs, String format) {
        SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.US);
        return formatter.format(new Date(timeInMillisecs));
    }

    /**
     * Schedules a broadcast of the intent at the calendar's wall-clock time. The request code
     * keeps the start (0) and finish (1) alarms apart, and FLAG_UPDATE_CURRENT reuses a matching
     * PendingIntent, so rescheduling with the same code and intent replaces the earlier alarm.
     */
    public static void setAlarm(Context context, Calendar calendar, Intent intent, int requestCode) {
        PendingIntent piAlarm = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);


        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // From API 23 the alarm is a single exact shot that fires even in Doze, so it does not
        // repeat by itself; the older branches register a repeat every 86,400,000 ms (24 hours).
        if (Build.VERSION.SDK_INT >= 23) {
            // Wakes up the device in Doze Mode
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), piAlarm);
        } else if (Build.VERSION.SDK_INT >= 19) {
            // Old api
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                    calendar.getTimeInMillis(), 1000 * 60 * 60 * 24, piAlarm);
        } else {
            // Old api
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                    calendar.getTimeInMillis(), 1000 * 60 * 60 * 24, piAlarm);
        }
    }

    /**
     * Schedules the bedtime alarm for the next occurrence of the stored start time. The getters
     * substitute 23:00 when nothing is stored, so an alarm is set even before configuration.
     */
    public static void setSleepTimeAlarm(Context context) {
        int sleepStartHour = getSleepStartTimeHour();
        int sleepStartMinutes = getSleepStartTimeMinutes();
        if (sleepStartHour != -1 && sleepStartMinutes != -1) {

            // Both calendars start at the current instant; alarmTime only has its time-of-day
            // replaced below.
            Calendar now = new GregorianCalendar();
            now.setTimeInMillis(System.currentTimeMillis());


            Calendar alarmTime = new GregorianCalendar();
            // DAY_OF_MONTH and MONTH are set after DAY_OF_YEAR, and Calendar resolves the most
            // recently set fields, so the result keeps today's date with seconds and millis
            // zeroed.
            alarmTime.set(Calendar.DAY_OF_YEAR, now.get(Calendar.DAY_OF_YEAR));
            alarmTime.set(Calendar.HOUR_OF_DAY, sleepStartHour);
            alarmTime.set(Calendar.MINUTE, sleepStartMinutes);
            alarmTime.set(Calendar.SECOND, 0);
            alarmTime.set(Calendar.MILLISECOND, 0);
            alarmTime.set(Calendar.DAY_OF_MONTH, now.get(Calendar.DAY_OF_MONTH));
            alarmTime.set(Calendar.MONTH, now.get(Calendar.MONTH));

            // Example: at 23:30 with a 23:00 bedtime the candidate is already past, so it moves to
            // 23:00 tomorrow; at 22:00 it stays today.
            if (System.currentTimeMillis() > alarmTime.getTimeInMillis()) {
                // trigger for next day
                alarmTime.add(Calendar.DAY_OF_MONTH, 1);
            }

            Intent intent = new Intent(context, SleepStartAlarmReceiver.class);
            // Request code 0 is reserved for the start alarm; setFinishSleepTimeAlarm uses 1 so
            // the two never overwrite each other.
            setAlarm(context, alarmTime, intent, 0);

        }
    }

    /**
     * Same scheduling as setSleepTimeAlarm but for the wake-up time, defaulting to 07:00 when
     * nothing is stored; the local names say start but hold the end hour and minute.
     */
    public static void setFinishSleepTimeAlarm(Context context) {
        int sleepStartHour = getSleepEndTimeHour();
        int sleepStartMinutes = getSleepEndTimeMinutes();
        if (sleepStartHour != -1 && sleepStartMinutes != -1) {

            Calendar now = new GregorianCalendar();
            now.setTimeInMillis(System.currentTimeMillis());


            Calendar alarmTime = new GregorianCalendar();
            alarmTime.set(Calendar.DAY_OF_YEAR, now.get(Calendar.DAY_OF_YEAR));
            alarmTime.set(Calendar.HOUR_OF_DAY, sleepStartHour);
            alarmTime.set(Calendar.MINUTE, sleepStartMinutes);
            alarmTime.set(Calendar.SECOND, 0);
            alarmTime.set(Calendar.MILLISECOND, 0);
            alarmTime.set(Calendar.DAY_OF_MONTH, now.get(Calendar.DAY_OF_MONTH));
            alarmTime.set(Calendar.MONTH, now.get(Calendar.MONTH));

            if (System.currentTimeMillis() > alarmTime.getTimeInMillis()) {
                // trigger for next day
                alarmTime.add(Calendar.DAY_OF_MONTH, 1);
            }

            Intent intent = new Intent(context, SleepFinishAlarmReceiver.class);
            // Request code 1 keeps this PendingIntent distinct from the bedtime one.
            setAlarm(context, alarmTime, intent, 1);

        }
    }

    /**
     * Stores the enabled flag first, so it is saved even if parsing fails later; the start time is
     * then saved and scheduled before the end time is parsed, so a bad end string leaves the start
     * alarm in place.
     */
    public static void configureSleepTracker(Context context, ConfigureSleepTrackerModel configureSleepTrackerModel) {
        boolean status = configureSleepTrackerModel.isSleepTrackerStatus();

        SharedDatabase.getInstance(MyApplication.getContext()).setPreferenceValue("sleep_tracker_status", status);
        try {

            // Parses the time without an offset as UTC, then reads hour and minute through a
            // default-zone Calendar, converting to local time; e.g. "...T22:30:00" on a UTC+02:00
            // device saves hour 0, minute 30.
            SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
            utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

            Date valueD = utcFormat.parse(configureSleepTrackerModel.getSleepTrackerStartTime());

            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(valueD.getTime());
            saveSleepStartTime(cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
            // Must follow saveSleepStartTime because the alarm setter reads the time back from
            // preferences rather than taking it as an argument.
            setSleepTimeAlarm(context);

            valueD = utcFormat.parse(configureSleepTrackerModel.getSleepTrackerEndTime());

            cal = Calendar.getInstance();
            cal.setTimeInMillis(valueD.getTime());
            saveSleepFinishTime(cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
            setFinishSleepTimeAlarm(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the bedtime as two integer preferences; -1 in either marks it unset for the getters.
     */
    public static void saveSleepStartTime(int hour, int mins) {
        Context context = MyApplication.getContext();
        SharedDatabase.getInstance(context).setPreferenceValue("sleep_hour", hour);
        SharedDatabase.getInstance(context).setPreferenceValue("sleep_mins", mins);
    }

    public static void saveSleepFinishTime(int hour, int mins) {
        Context context = MyApplication.getContext();
        SharedDatabase.getInstance(context).setPreferenceValue("sleep_finish_hour", hour);
        SharedDatabase.getInstance(context).setPreferenceValue("sleep_finish_mins", mins);
    }

    /**
     * Falls back to 23 when the key is absent or holds -1, so callers never receive -1 from this
     * or the three sibling getters (defaults 0, 7 and 0).
     */
    public static int getSleepStartTimeHour() {
        int sleepStartHour = getSleepTime("sleep_hour");
        if (sleepStartHour == -1)
            sleepStartHour = 23;
        return sleepStartHour;
    }

    public static int getSleepStartTimeMinutes() {
        int sleepStartMinutes = getSleepTime("sleep_mins");
        if (sleepStartMinutes == -1)
            sleepStartMinutes = 0;
        return sleepStartMinutes;
    }

    public static int getSleepEndTimeHour() {
        int sleepStartHour = getSleepTime("sleep_finish_hour");
        if (sleepStartHour == -1)
            sleepStartHour = 7;
        return sleepStartHour;
    }

    public static int getSleepEndTimeMinutes() {
        int sleepStartMinutes = getSleepTime("sleep_finish_mins");
        if (sleepStartMinutes == -1)
            sleepStartMinutes = 0;
        return sleepStartMinutes;
    }

    /**
     * Reads an integer preference with -1 as the missing-value marker.
     */
    public static int getSleepTime(String field) {
        Context context = MyApplication.getContext();
        int preferenceValue;
        try {

            preferenceValue = SharedDatabase.getInstance(context).getPreferenceValue(field, -1);
        } catch (Exception e) {
            // If the stored value is not an integer it is reread as a string with default "-1"; a
            // non-numeric string then makes Integer.parseInt throw NumberFormatException out of
            // this method.
            e.printStackTrace();
            // value may have been stored as a string
            preferenceValue = Integer.parseInt(SharedDatabase.getInstance(context).getPreferenceValue(field, "-1"));
        }
        return preferenceValue;
    }

    /**
     * Inserts one event row: the current bedtime and wake-up strings, the event type, log_date
     * parsed to epoch millis (or now if it fails to parse), and today's "dd MMM yyyy" date.
     */
    public static void addRecordToDatabase(Context c, String event_type, String log_date) {

        Sleep new_record = new Sleep(getStartTime(), getEndTime(),
                event_type, getTime(log_date), getFormattedDate(), false, true);
        AppDatabase e = AppDatabase.getDatabaseInstance(c);
        e.sleepDao().insertSleep(new_record);


    }

    /**
     * Builds "hour:minute" without zero padding, e.g. 23 and 0 give "23:0"; since the getters
     * substitute defaults, "--:--" is returned only if they yield -1.
     */
    public static String getStartTime() {
        String start_time = "--:--";
        int start_hour = SleepTrackerHelper.getSleepStartTimeHour();
        int start_mins = SleepTrackerHelper.getSleepStartTimeMinutes();
        if (start_hour != -1 && start_mins != -1) {
            start_time = start_hour + ":" + start_mins;
        }
        return start_time;
    }

    public static String getEndTime() {
        Context context = MyApplication.getContext();
        String end_time = "--:--";
        int end_hour = SleepTrackerHelper.getSleepEndTimeHour();
        int end_mins = SleepTrackerHelper.getSleepEndTimeMinutes();
        if (end_hour != -1 && end_mins != -1) {
            end_time = end_hour + ":" + end_mins;
        }
        return end_time;
    }

    /**
     * Today's date at the stored wake-up hour and minute, with seconds kept from the current
     * moment, formatted with the offset pattern TIME_FORMAT.
     */
    public static String getEndDate() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, SleepTrackerHelper.getSleepEndTimeHour());
        cal.set(Calendar.MINUTE, SleepTrackerHelper.getSleepEndTimeMinutes());
        String finish_time = SleepTrackerHelper.getFormattedDate(cal.getTimeInMillis(), TIME_FORMAT);
        return finish_time;
    }


    /**
     * Same as getEndDate for the bedtime; it does not roll to the next day when that time has
     * passed.
     */
    public static String getStartDate() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, SleepTrackerHelper.getSleepStartTimeHour());
        cal.set(Calendar.MINUTE, SleepTrackerHelper.getSleepStartTimeMinutes());
        String finish_time = SleepTrackerHelper.getFormattedDate(cal.getTimeInMillis(), TIME_FORMAT);
        return finish_time;
    }


    /**
     * Appends the message to the app-private file "config.txt", creating it on first use; no
     * newline is added, so callers must supply their own separators.
     */
    public static void writeToFile(String message, Context context) {
        try {
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(context.openFileOutput("config.txt", Context.MODE_APPEND));
            outputStreamWriter.write(message);
            outputStreamWriter.close();
        } catch (IOException e) {
            Log.e(TAG, "File write failed: " + e.toString());
        }
    }


    /**
     * Returns the whole of "config.txt" with each line ended by "\n", or "" when the file is
     * missing or unreadable.
     */
    public static String readFromFile(Context context) {
        String ret = "";
        try {
            InputStream inputStream = context.openFileInput("config.txt");
            if ( inputStream != null ) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String receiveString = "";
                StringBuilder stringBuilder = new StringBuilder();
                while ( (receiveString = bufferedReader.readLine()) != null ) {
                    stringBuilder.append(receiveString);
                    stringBuilder.append("\n");
                }
                inputStream.close();
                ret = stringBuilder.toString();
            }
        }
        catch (FileNotFoundException e) {
            Log.e(TAG, "File not found: " + e.toString());
        } catch (IOException e) {
            Log.e(TAG, "Can not read file: " + e.toString());
        }

        return ret;
    }


    public static void clearFileContent(Context context)
    {
        try {
            // Opening without MODE_APPEND truncates the file, so writing nothing leaves it empty.
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(context.openFileOutput("config.txt", Context.MODE_PRIVATE));
            outputStreamWriter.write("");
            outputStreamWriter.close();
        }
        catch (IOException e) {
            Log.e(TAG, "File write failed: " + e.toString());
        }
    }


    /**
     * Reports locked unless the keyguard is not restricting input and the screen is interactive; a
     * device with no lock set but with its screen off still counts as locked.
     */
    public static boolean isDeviceLocked(Context context) {

        boolean isLocked = true;

        // First we check the locked state
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        boolean inKeyguardRestrictedInputMode = keyguardManager.inKeyguardRestrictedInputMode();

        if (inKeyguardRestrictedInputMode) {
            isLocked = true;
        } else {
            //If password is not set in the settings, the inKeyguardRestrictedInputMode() returns false,
            //so we need to check if screen on for this case
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

            // isInteractive exists from KITKAT_WATCH; older releases fall back to isScreenOn.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                if (powerManager.isInteractive()) {
                    isLocked = false;
                }
            } else {
                //noinspection deprecation
                if (powerManager.isScreenOn()) {
                    isLocked = false;
                }
            }
        }

        return isLocked;
    }


    /**
     * Today's date in "dd MMM yyyy" form, the form stored in each event row.
     */
    public static String getFormattedDate() {
        return getFormattedDate(System.currentTimeMillis(), DATE_FORMAT);
    }

    public static String getFormattedTime() {
        return getFormattedDate(System.currentTimeMillis(), TIME_FORMAT);
    }

    /**
     * Parses a TIME_FORMAT string with numeric offset into epoch millis, e.g. "...T23:00:00+0100"
     * is 22:00 UTC.
     */
    public static long getTime(String timestamp) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(TIME_FORMAT, Locale.US);
            Date date = sdf.parse(timestamp);
            long tMilli = date.getTime();
            return date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // A parse failure yields the current time, so a bad log_date still produces a row stamped
        // with now.
        return System.currentTimeMillis();
    }

    /**
     * Sums the spans of completed sleep sessions from the event rows, in the units of getEventAt.
     */
    public static long getSleepDuration() {
        List<Sleep> sleep_records = AppDatabase.getDatabaseInstance(MyApplication.getContext()).sleepDao().loadSleepRecords(true);
        java.util.Arrays.toString(sleep_records.toArray());

        // Each inner list is one session: every ST or PC row seen since the previous ET, plus that
        // ET.
        List<List<Sleep>> sleeps = new ArrayList();
        Stack<Sleep> s = new Stack();


        // Grouping follows the order returned by loadSleepRecords; rows after the last ET are left
        // out, and rows of any other event type are ignored.
        for (int i = 0; i < sleep_records.size(); i++) {
            Sleep e = sleep_records.get(i);
            e.toString();
            if ("ST".equals(e.getEventType()))
            {
                s.push(e);
            }
            else if ("PC".equals(e.getEventType()))
            {
                s.push(e);
            }
            else if ("ET".equals(e.getEventType()))
            {
                s.push(e);
                // Copies the stack into a new list before clearing it, so the stored group is not
                // emptied.
                sleeps.add(new ArrayList(s));
                s.clear();
            }
        }


        long total_seconds = 0;
        for(int i=0;i<sleeps.size();i++)
        {
            List<Sleep> l = sleeps.get(i);
            // Sorts newest first, so getSpeRecord below picks the latest row of each type.
            Collections.sort(l, new Comparator<Sleep>() {
                @Override
                public int compare(Sleep s1, Sleep s2) {
                    return s2.getEventAt() > s1.getEventAt() ? 1 : (s2.getEventAt() < s1.getEventAt() ? -1 : 0);
                }
            });

            Arrays.toString(l.toArray());

            int count = l.size();

            // A lone ET with nothing before it has no start and adds nothing to the total.
            if (count<2)//invalid node
            {
                l.size();
            }
            else
            {

                // A group always ends with one ET, and with two or more rows it also holds an ST
                // or PC, so e1 and e2 are never null here.
                Sleep e1 = getSpeRecord(l,"ET");
                Sleep e2 = getSpeRecord(l,"ST");


                if(e2==null)
                {
                    e2 = getSpeRecord(l,"PC");
                }

                // Example: ST at 1000, PC at 4000, ET at 9000 sorts to 9000, 4000, 1000 and adds
                // 9000 - 1000 = 8000; without the ST the PC gives 5000.
                long val = e1.getEventAt()-e2.getEventAt();
                total_seconds += val;

            }
        }

        return total_seconds;
    }


    /**
     * Linear search returning the first row of the given type in list order, or null if none.
     */
    public static Sleep getSpeRecord(List<Sleep> l, String event_type)
    {
        for(Sleep s : l)
        {
            if(event_type.equals(s.getEventType()))
                return s;
        }
        return null;
    }

    /**
     * Turns each SleepInfo loaded with flag false into a "sleep" activity with zero placeholders
     * for distance, speed, steps, calories and points, and both ends formatted with TIME_FORMAT.
     */
    public static SleepActivityDataModel getSleepDataModel(Context context)
    {

        List<SleepInfo> sleepInfoList=AppDatabase.getDatabaseInstance(context).sleepInfoDao().loadSleepInfoRecords(false);


        ArrayList<SleepActivity> sleepActivities=new ArrayList<>();
        for(SleepInfo sleepInfo:sleepInfoList){
            SleepActivity sleepActivity=new SleepActivity();
            sleepActivity.setTotalCalories("0");
            // The session runs from the recording service's start to the sleep-finish moment.
            sleepActivity.setStartTime(getFormattedDate(sleepInfo.getSleepStartTime(),TIME_FORMAT));
            sleepActivity.setEndTime(getFormattedDate(sleepInfo.getSleepEndTime(),TIME_FORMAT));
            sleepActivity.setActivityType("sleep");
            sleepActivity.setTotalDistance("0");
            sleepActivity.setSource("mobile");
            sleepActivity.setSpeed("0");
            sleepActivity.setSteps("0");
            sleepActivity.setPoints("0");
            // Duration is passed as milliseconds and sent as whole seconds in a string.
            sleepActivity.setDuration(getFormattedDuration(sleepInfo.getDuration()));
            sleepActivities.add(sleepActivity);
        }
        SleepActivityDataModel sleepActivityDataModel=new SleepActivityDataModel();
        sleepActivityDataModel.setActivities(sleepActivities);
        return sleepActivityDataModel;
    }


    /**
     * Truncates milliseconds to whole seconds, e.g. 90500 gives "90"; the parameter holds
     * milliseconds despite its name.
     */
    public static String getFormattedDuration(long total_seconds){
        String duration = "";

        long seconds = TimeUnit.MILLISECONDS.toSeconds(total_seconds);

        duration += seconds;

        return duration;
    }


    /**
     * True only when sleep activities are allowed, the tracker is enabled and at least one
     * SleepInfo row loads with flag false.
     */
    public static boolean checkSleepDataSyncNeeded(Context context)
    {
        boolean allow_sleep_activities = SharedDatabase.getInstance(context).getPreferenceValue("allow_sleep_activities",false);
        if(!allow_sleep_activities){
            return false;
        }
        boolean sleep_tracker_preference=SharedDatabase.getInstance(context).getPreferenceValue("sleep_tracker_status",false);
        if(!sleep_tracker_preference){
            return false;
        }
        SharedDatabase.getInstance(context).getPreferenceValue("last_sync_date","");

        List<SleepInfo> sleepInfoList = AppDatabase.getDatabaseInstance(context).sleepInfoDao().loadSleepInfoRecords(false);

        return sleepInfoList.size()!=0;
    }


    public static void clearSleepTrackerDatabase(Context context){
        AppDatabase appDatabase = AppDatabase.getDatabaseInstance(context);
        appDatabase.sleepDao().clearTable();
        appDatabase.sleepInfoDao().clearTable();
    }

    /**
     * Resets all four time preferences to -1, after which the getters report the defaults 23:00
     * and 7:00, then empties the log file and both tables.
     */
    public static void clearSleepTracker(Context context) {

        SharedDatabase.getInstance(context).setPreferenceValue("sleep_hour", -1);
        SharedDatabase.getInstance(context).setPreferenceValue("sleep_mins", -1);
        SharedDatabase.getInstance(context).setPreferenceValue("sleep_finish_hour", -1);
        SharedDatabase.getInstance(context).setPreferenceValue("sleep_finish_mins", -1);
        clearFileContent(context);

        clearSleepTrackerDatabase(context);
    }


}
