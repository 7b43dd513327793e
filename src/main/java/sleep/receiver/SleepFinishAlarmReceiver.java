/*
 * Relays the finish alarm as the ACTION_SLEEP_FINISH broadcast handled by DeviceWakeReceiver, but
 * only when the allow_sleep_activities and sleep_tracker_status preferences are both true; each
 * defaults to false, so a missing preference means nothing is sent.
 */
package sleep.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import utils.SharedDatabase;

public class SleepFinishAlarmReceiver extends BroadcastReceiver {
    public static final String TAG = SleepFinishAlarmReceiver.class.getSimpleName();

    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        boolean preferenceValue = SharedDatabase.getInstance(context).getPreferenceValue("allow_sleep_activities", false);
        boolean preferenceValue2 = SharedDatabase.getInstance(context).getPreferenceValue("sleep_tracker_status", false);
        if (preferenceValue && preferenceValue2) {
            context.sendBroadcast(new Intent(DeviceWakeReceiver.ACTION_SLEEP_FINISH));
        }
    }
}
