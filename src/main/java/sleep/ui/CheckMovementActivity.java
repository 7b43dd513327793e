/*
 * Lets the user set a sleep start time and finish time, stored as hour and minute integers in
 * shared preferences. It schedules the start and finish alarms and shows the stored times together
 * with the tracker's log file. The button opens a dialog whose OK handler clears the log, saves
 * both times, sets both alarms and refreshes the screen. updateScreenInfo is the one place the
 * display is built, and it runs at creation and after every save.
 */
package sleep.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.evvario.flab.R;

import sleep.db.AppDatabase;
import sleep.utils.SleepTrackerHelper;

import unnamed.GeneralHelpers;

import utils.SharedDatabase;

public class CheckMovementActivity extends Activity {
    public static final String TAG = CheckMovementActivity.class.getSimpleName();

    public Button btnSleepTracker;
    public TextView tvSleepTrackerInfo;
    public TextView tvSleepTrackerInput;

    public AppDatabase database;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_check_movement);

        // Opened once here and used again on every screen refresh.
        database = AppDatabase.getDatabaseInstance(this);

        // register sleep tracker button
        btnSleepTracker = findViewById(R.id.btnSleepTracker);
        btnSleepTracker.setOnClickListener(v -> promptSleepTimeDialog());

        // register info textview
        tvSleepTrackerInfo = findViewById(R.id.tvSleepTrackerInfo);

        // textview input
        tvSleepTrackerInput = findViewById(R.id.tvSleepTrackerInput);

        // update screen info
        updateScreenInfo();
    }

    /**
     * The dialog is not cancelable, so only OK or Cancel closes it. The four fields are read only
     * when OK is pressed. Cancel leaves the stored times and alarms as they were.
     */
    private void promptSleepTimeDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.prompt_sleep_dialog, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);

        EditText etHour = view.findViewById(R.id.et_hour);
        EditText etMins = view.findViewById(R.id.et_mins);

        EditText etFinishHour = view.findViewById(R.id.et_finish_hour);
        EditText etFinishMins = view.findViewById(R.id.et_finish_mins);

        builder.setCancelable(false)
                .setPositiveButton(getString(R.string.ok), (dialog, id) -> {
                    if (!isInteger(etHour) || !isInteger(etMins) || !isInteger(etFinishHour) || !isInteger(etFinishMins)) {
                        Toast.makeText(CheckMovementActivity.this, getString(R.string.message_set_sleep_data), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // clear logfile
                    SleepTrackerHelper.clearFileContent(this);

                    // save sleep time.
                    String sleepHour = etHour.getText().toString();
                    String sleepMins = etMins.getText().toString();
                    // All four fields were checked as integer text above, so the parses below
                    // cannot throw. The log was already cleared above, so the refresh at the end
                    // starts from an empty file.
                    saveSleepTime(sleepHour, sleepMins);

                    // save finish sleep time
                    String sleepFinishHour = etFinishHour.getText().toString();
                    String sleepFinishMins = etFinishMins.getText().toString();
                    saveSleepFinishTime(sleepFinishHour, sleepFinishMins);

                    Toast.makeText(CheckMovementActivity.this, getString(R.string.message_data_saved), Toast.LENGTH_SHORT).show();

                    //schedule alarm to start tracking sleep
                    SleepTrackerHelper.setSleepTimeAlarm(CheckMovementActivity.this);

                    //schedule alarm to notify that sleep tracking will now stop.
                    SleepTrackerHelper.setFinishSleepTimeAlarm(CheckMovementActivity.this);

                    updateScreenInfo();
                })
                .setNegativeButton(getString(R.string.cancel), (dialog, id) -> {
                    dialog.cancel();
                    Toast.makeText(CheckMovementActivity.this, getString(R.string.message_set_sleep_data), Toast.LENGTH_SHORT).show();
                });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Stores the finish hour and minute under their own keys. No range check is made, so whatever
     * integer was typed is saved.
     */
    private void saveSleepFinishTime(String finishHour, String finishMinutes) {
        SharedDatabase.getInstance(this).setPreferenceValue("sleep_finish_hour", Integer.parseInt(finishHour));
        SharedDatabase.getInstance(this).setPreferenceValue("sleep_finish_mins", Integer.parseInt(finishMinutes));
    }

    /**
     * Same as the finish time, but under the sleep_hour and sleep_mins keys.
     */
    private void saveSleepTime(String hour, String minutes) {
        SharedDatabase.getInstance(this).setPreferenceValue("sleep_hour", Integer.parseInt(hour));
        SharedDatabase.getInstance(this).setPreferenceValue("sleep_mins", Integer.parseInt(minutes));
    }

    private boolean isInteger(EditText field) {
        try {
            Integer.parseInt(field.getText().toString());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * A -1 from either getter marks an unset time and shows "--:--". Otherwise the numbers are
     * joined without padding, so hour 22 with minute 5 appears as 22:5.
     */
    private void updateScreenInfo() {
        //updateScreenInput
        int sleepHour = SleepTrackerHelper.getSleepStartTimeHour();
        int sleepMins = SleepTrackerHelper.getSleepStartTimeMinutes();

        StringBuilder stringBuilder = GeneralHelpers.newBuilderTwoStrings("Start Time", "\n");

        if (sleepHour == -1 || sleepMins == -1) {
            stringBuilder.append("--:--");
        } else {
            stringBuilder.append(sleepHour).append(":").append(sleepMins);
        }

        int sleepFinishHour = SleepTrackerHelper.getSleepEndTimeHour();
        int sleepFinishMins = SleepTrackerHelper.getSleepEndTimeMinutes();

        stringBuilder.append("\n\n").append("Finish Time").append("\n");

        if (sleepFinishHour == -1 || sleepFinishMins == -1) {
            stringBuilder.append("--:--");
        } else {
            stringBuilder.append(sleepFinishHour).append(":").append(sleepFinishMins);
        }

        tvSleepTrackerInput.setText(stringBuilder.toString());

        //updateScreenOutput
        String info = SleepTrackerHelper.readFromFile(this);
        tvSleepTrackerInfo.setText(info);

        database.sleepDao().getAllRecords().size();
    }
}
