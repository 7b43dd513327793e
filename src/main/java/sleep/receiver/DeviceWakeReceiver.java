/*
 * Receives device and phone broadcasts during sleep tracking and turns them into sleep
 * interruptions or the end of a tracking session. Unlocking the device, an off-hook call and the
 * custom movement broadcast all count as interruptions; each is handled only while
 * SleepRecordingService is running. A ringing call sets the shared static isDeviceRinging flag and
 * starts CheckDeviceMovementService, and an idle phone state clears the flag and stops that
 * service. The finish broadcast stores the end time, stops both services, saves a SleepInfo row
 * and schedules the next tracking alarms.
 */
package sleep.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import sleep.db.AppDatabase;
import sleep.db.SleepInfo;
import sleep.service.CheckDeviceMovementService;
import sleep.service.SleepRecordingService;
import sleep.utils.SleepTrackerHelper;

import utils.SharedDatabase;

public class DeviceWakeReceiver extends BroadcastReceiver {
    public static final String ACTION_DEVICE_MOVEMENT = "custom.action.device.MOVEMENT";
    public static final String ACTION_NEW_OUTGOING_CALL = "android.intent.action.NEW_OUTGOING_CALL";
    public static final String ACTION_PHONE_STATE = "android.intent.action.PHONE_STATE";
    public static final String ACTION_SLEEP_FINISH = "custom.action.device.SLEEP_FINISH";
    public static final String TAG = DeviceWakeReceiver.class.getSimpleName();
    /**
     * Static state read from outside this class; it is true only between a ringing phone state and
     * the next idle state, interruption or finish.
     */
    public static boolean isDeviceRinging = false;

    private void saveSleepInfo(Context context) {
        // Both times default to 0 when the preference is absent; the end time is set by
        // sleepTrackerFinish just before this method runs.
        long preferenceValue = SharedDatabase.getInstance(context).getPreferenceValue("service_start_time", 0L);
        long preferenceValue2 = SharedDatabase.getInstance(context).getPreferenceValue("service_end_time", 0L);
        long sleepDuration = SleepTrackerHelper.getSleepDuration();
        // The new row is marked unsynced and stamped with the current time as created_at.
        SleepInfo sleepInfo = new SleepInfo(preferenceValue, preferenceValue2, sleepDuration, false, System.currentTimeMillis());
        sleepInfo.toString();
        AppDatabase databaseInstance = AppDatabase.getDatabaseInstance(context);
        databaseInstance.sleepInfoDao().insert(sleepInfo);
        // The row just inserted is read back as the newest by created_at to obtain its uid, which
        // the insert does not return, and that uid is passed on to sleepDao.
        databaseInstance.sleepDao().updateOngoingSleepRecords(false, databaseInstance.sleepInfoDao().loadRecent().get(0).getUid());
    }

    private void scheduleFutureTracker(Context context) {
        // Sets both the start and the finish alarms again so tracking repeats in a later session.
        SleepTrackerHelper.setSleepTimeAlarm(context);
        SleepTrackerHelper.setFinishSleepTimeAlarm(context);
    }

    private void sleepInterrupted(Context context) {
        // Interruptions that arrive when no recording is running are ignored.
        if (!SleepRecordingService.isRunning) {
            return;
        }
        SleepTrackerHelper.writeToFile("\nET: " + SleepTrackerHelper.getFormattedTime(), context);
        SleepTrackerHelper.addRecordToDatabase(context, "ET", SleepTrackerHelper.getFormattedTime());
        isDeviceRinging = false;
        // The recording timer is restarted and the movement check stopped, so the next
        // interruption begins a fresh timed interval.
        SleepRecordingService.startTimer(context);
        CheckDeviceMovementService.stopService();
    }

    private void sleepTrackerFinish(Context context) {
        // This end time must be stored before saveSleepInfo runs, because saveSleepInfo reads it
        // from the same preference.
        SharedDatabase.getInstance(context).setPreferenceValue("service_end_time", System.currentTimeMillis());
        SleepTrackerHelper.writeToFile("\nET: " + SleepTrackerHelper.getFormattedTime(), context);
        SleepTrackerHelper.writeToFile("\n=======END " + SleepTrackerHelper.getFormattedDate() + "========\n", context);
        SleepTrackerHelper.addRecordToDatabase(context, "ET", SleepTrackerHelper.getFormattedTime());
        isDeviceRinging = false;
        SleepRecordingService.stopService();
        CheckDeviceMovementService.stopService();
        // Blocks the calling thread for one second between stopping the services and saving; an
        // interrupt only prints the stack trace and saving continues.
        try {
            Thread.sleep(1000L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        saveSleepInfo(context);
        scheduleFutureTracker(context);
    }

    private void startDeviceMovementService(Context context) {
        try {
            Intent intent = new Intent(context, CheckDeviceMovementService.class);
            // From API 26 on, starting the service uses startForegroundService; any exception from
            // the start is printed and otherwise ignored.
            if (Build.VERSION.SDK_INT >= 26) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Dereferences the action so that an intent with no action fails here, before any
        // comparison.
        action.getClass();
        if (action.equals("android.intent.action.USER_PRESENT")) {
            sleepInterrupted(context);
        } else {
            String action2 = intent.getAction();
            action2.getClass();
            if (action2.equals("android.intent.action.PHONE_STATE")) {
                String stringExtra = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
                // An off-hook state, meaning a call was answered or dialed, is treated as the
                // sleeper waking.
                if (stringExtra.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                    sleepInterrupted(context);
                } else if (stringExtra.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                    Log.e(TAG, "Inside EXTRA_STATE_RINGING");
                    String stringExtra2 = intent.getStringExtra("incoming_number");
                    Log.e(TAG, "incoming number : " + stringExtra2);
                    // A ringing call does not interrupt sleep by itself; the movement service is
                    // started and only a movement broadcast counts as waking.
                    isDeviceRinging = true;
                    startDeviceMovementService(context);
                } else if (stringExtra.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                    // When the call ends without being answered, the flag is cleared and movement
                    // checking stops.
                    isDeviceRinging = false;
                    CheckDeviceMovementService.stopService();
                }
            } else {
                String action3 = intent.getAction();
                action3.getClass();
                if (action3.equals(ACTION_DEVICE_MOVEMENT)) {
                    sleepInterrupted(context);
                } else {
                    String action4 = intent.getAction();
                    action4.getClass();
                    if (action4.equals(ACTION_SLEEP_FINISH)) {
                        sleepTrackerFinish(context);
                    }
                }
            }
        }
    }
}
