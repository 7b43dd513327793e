/*
 * Starts a sleep tracking session when the start alarm fires, provided the allow_sleep_activities
 * and sleep_tracker_status preferences are both true; either missing counts as false. It first
 * appends a START header with the current date to the tracker file, then starts
 * SleepRecordingService.
 */
package sleep.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import sleep.service.SleepRecordingService;
import sleep.utils.SleepTrackerHelper;

import unnamed.GeneralHelpers;

import utils.SharedDatabase;

public class SleepStartAlarmReceiver extends BroadcastReceiver {
    public static final String TAG = SleepStartAlarmReceiver.class.getSimpleName();

    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        boolean preferenceValue = SharedDatabase.getInstance(context).getPreferenceValue("allow_sleep_activities", false);
        boolean preferenceValue2 = SharedDatabase.getInstance(context).getPreferenceValue("sleep_tracker_status", false);
        if (preferenceValue && preferenceValue2) {
            // The header opens the session block that the END header written by DeviceWakeReceiver
            // later closes.
            StringBuilder newBuilderWithString = GeneralHelpers.newBuilderWithString("\n=======START ");
            newBuilderWithString.append(SleepTrackerHelper.getFormattedDate());
            newBuilderWithString.append("========\n");
            SleepTrackerHelper.writeToFile(newBuilderWithString.toString(), context);
            try {
                Intent intent2 = new Intent(context, SleepRecordingService.class);
                // From API 26 on, the service is started as a foreground service; a failure to
                // start is printed and the alarm is otherwise dropped.
                if (Build.VERSION.SDK_INT >= 26) {
                    context.startForegroundService(intent2);
                } else {
                    context.startService(intent2);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
