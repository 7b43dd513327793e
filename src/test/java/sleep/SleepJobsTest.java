/*
 * Robolectric tests for sleep tracking: the setup dialog that stores start and finish times and
 * arms two alarms; a whole night driven by those alarms, accelerometer events, unlock and ringing
 * broadcasts, and saved to the database; and the main screen, which applies times held on the
 * server, marks stored nights as uploaded and shows the sleep guide once. setUp resets the
 * database instance, the guide flag, the tracker's saved data and both tracker switches so each
 * test starts with the tracker off. alarmsFor picks scheduled alarms by the receiver class of
 * their intent, and fire sends the first one and runs the main-thread work it posts.
 */
package sleep;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.SensorEventBuilder;

import application.MyApplication;
import com.evvario.flab.R;
import dashboard.MainActivity;
import retrofit.GlobalVariables;
import retrofit.MyCallback;
import retrofit.RestCallback;
import retrofit.RestService;
import sleep.db.AppDatabase;
import sleep.db.Sleep;
import sleep.db.SleepInfo;
import sleep.receiver.SleepFinishAlarmReceiver;
import sleep.receiver.SleepStartAlarmReceiver;
import sleep.service.CheckDeviceMovementService;
import sleep.service.SleepRecordingService;
import sleep.ui.CheckMovementActivity;
import sleep.ui.SleepGuideDialogFragment;
import sleep.utils.SleepTrackerHelper;
import testsupport.AppTestSupport;
import ellanor.AppSettings;
import utils.SharedDatabase;

@RunWith(RobolectricTestRunner.class)
public class SleepJobsTest {

    /**
     * Captured when the test object is built, so tearDown can undo the test that switches to
     * Asia/Kolkata.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppDatabase.destroyInstance();
        SleepGuideDialogFragment.shown = false;
        SleepTrackerHelper.clearSleepTracker(app);
        prefs().setPreferenceValue("allow_sleep_activities", false);
        prefs().setPreferenceValue("sleep_tracker_status", false);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        // Stops the recording timer a night test may leave running, so it does not run on into the
        // next test.
        SleepRecordingService.stopTimer();
    }

    static Intent logIn(String email, String password) {
        AppTestSupport.pointAppAtBackend();
        // A token left by an earlier test would skip the form and hand back that user's session.
        SharedDatabase.getInstance(RuntimeEnvironment.getApplication()).setPreferenceValue("token", "");
        // Returns the intent the login screen started; the tests build MainActivity from it
        // themselves.
        return activity.Screens.logIn(email, password);
    }

    private SharedDatabase prefs() {
        return SharedDatabase.getInstance(app);
    }

    private List<ShadowAlarmManager.ScheduledAlarm> alarmsFor(Class<?> receiver) {
        List<ShadowAlarmManager.ScheduledAlarm> found = new ArrayList<>();
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
            // Alarms are matched by the component of the PendingIntent's saved intent; alarms
            // whose intent has no component are skipped.
            Intent i = shadowOf(a.operation).getSavedIntent();
            if (i.getComponent() != null && i.getComponent().getClassName().equals(receiver.getName())) found.add(a);
        }
        return found;
    }

    private void fire(Class<?> receiver) throws Exception {
        // get(0) throws if no alarm for that receiver is armed; idling the main looper runs the
        // receiver before the test checks its effects.
        alarmsFor(receiver).get(0).operation.send();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void drawerOpensSleepScreenWhereTheDialogSetsTimesAndAlarms() {
        Intent next = logIn("ben@acme.example", "ben123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        main.navigationDrawerFragment.getView().findViewById(R.id.ll_sleep).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(CheckMovementActivity.class.getName(), opened.getComponent().getClassName());

        // Written before the screen opens, so the screen must show it now and clear it after times
        // are set.
        SleepTrackerHelper.writeToFile("old log", app);
        CheckMovementActivity screen = Robolectric.buildActivity(CheckMovementActivity.class, opened).setup().get();
        assertTrue(screen.tvSleepTrackerInfo.getText().toString().contains("old log"));

        // Cancel leaves times and alarms as they were.
        screen.btnSleepTracker.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Cancelling asks for the sleep data again, and sleep_hour stays at the -1 default,
        // meaning nothing was saved.
        assertEquals(screen.getString(R.string.message_set_sleep_data), ShadowToast.getTextOfLatestToast());
        assertEquals(-1, prefs().getPreferenceValue("sleep_hour", -1));

        // OK with a time left empty asks for the data again and keeps the times and the log.
        screen.btnSleepTracker.performClick();
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_hour)).setText("22");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(screen.getString(R.string.message_set_sleep_data), ShadowToast.getTextOfLatestToast());
        assertEquals(-1, prefs().getPreferenceValue("sleep_hour", -1));
        assertTrue(SleepTrackerHelper.readFromFile(app).contains("old log"));

        screen.btnSleepTracker.performClick();
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_hour)).setText("22");
        ((EditText) dialog.findViewById(R.id.et_mins)).setText("5");
        ((EditText) dialog.findViewById(R.id.et_finish_hour)).setText("6");
        ((EditText) dialog.findViewById(R.id.et_finish_mins)).setText("45");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(22, prefs().getPreferenceValue("sleep_hour", -1));
        assertEquals(45, prefs().getPreferenceValue("sleep_finish_mins", -1));
        // Minutes are shown without padding, so 5 appears as "22:5".
        assertEquals("Start Time\n22:5\n\nFinish Time\n6:45", screen.tvSleepTrackerInput.getText().toString());
        assertEquals("", screen.tvSleepTrackerInfo.getText().toString());
        // Exactly one alarm per receiver is armed, not one per dialog use.
        assertEquals(1, alarmsFor(SleepStartAlarmReceiver.class).size());
        assertEquals(1, alarmsFor(SleepFinishAlarmReceiver.class).size());
    }

    @Test
    public void aNightFromStartAlarmToFinishIsSavedAndAlarmsAreArmedAgain() throws Exception {
        // The times and both alarms are set directly, without the dialog.
        SleepTrackerHelper.saveSleepStartTime(23, 0);
        SleepTrackerHelper.saveSleepFinishTime(7, 0);
        SleepTrackerHelper.setSleepTimeAlarm(app);
        SleepTrackerHelper.setFinishSleepTimeAlarm(app);

        // The harmless mistake: with the tracker off the start alarm starts nothing.
        fire(SleepStartAlarmReceiver.class);
        // With both switches off, the start alarm fires but starts no service.
        assertNull(shadowOf(app).getNextStartedService());

        prefs().setPreferenceValue("allow_sleep_activities", true);
        prefs().setPreferenceValue("sleep_tracker_status", true);
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer must exist for the recording service to have a sensor to listen to.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
        // Restricted input mode stands for a locked phone, so the later unlock is a real change of
        // state.
        shadowOf(keyguard).setinRestrictedInputMode(true);

        fire(SleepStartAlarmReceiver.class);
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(SleepRecordingService.class.getName(), start.getComponent().getClassName());
        // Starting the service by hand runs it; it must go to the foreground with a notification.
        SleepRecordingService service = Robolectric.buildService(SleepRecordingService.class, start).create().startCommand(0, 1).get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());

        // A shake, then the phone is unlocked, then it rings and the alarm ends the night.
        Thread.sleep(2100); // movement rows are at least 2 s apart
        Sensor accel = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        for (float z : new float[] {11f, 12f, 14f}) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accel).setValues(new float[] {0f, 0f, z}).build());
        }
        // Waits before the unlock so the unlock lands in a later movement row than the shake.
        Thread.sleep(1000);
        shadowOf(keyguard).setinRestrictedInputMode(false);
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        ShadowLooper.idleMainLooper();
        // The ringing broadcast must start CheckDeviceMovementService, which this test then starts
        // by hand.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        ShadowLooper.idleMainLooper();
        Intent watch = shadowOf(app).getNextStartedService();
        assertEquals(CheckDeviceMovementService.class.getName(), watch.getComponent().getClassName());
        // Picking up the ringing phone is movement, which ends this stretch of sleep too.
        Robolectric.buildService(CheckDeviceMovementService.class, watch).create().startCommand(0, 2);
        Thread.sleep(2100);
        for (float z : new float[] {11f, 12f, 14f}) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accel).setValues(new float[] {0f, 0f, z}).build());
        }
        ShadowLooper.idleMainLooper();

        // The finish alarm fires once; the night's end arms both alarms again.
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        PendingIntent finish = alarmsFor(SleepFinishAlarmReceiver.class).get(0).operation;
        // Both alarms are cancelled before the finish is sent, so the alarm counts at the end
        // reflect only alarms armed again by the night's end.
        am.cancel(alarmsFor(SleepStartAlarmReceiver.class).get(0).operation);
        am.cancel(finish);
        finish.send();
        ShadowLooper.idleMainLooper();

        String log = SleepTrackerHelper.readFromFile(app);
        // The log file must hold the start and end markers and at least one ST and one PC line.
        assertTrue(log, log.contains("=======START") && log.contains("ST: ") && log.contains("PC: ") && log.contains("=======END"));
        AppDatabase db = AppDatabase.getDatabaseInstance(app);
        List<SleepInfo> nights = db.sleepInfoDao().loadSleepInfoRecords(false);
        assertEquals(1, nights.size());
        // The two sleeps before the unlock add up to 2100 + 1000 = 3100 ms, so the first stretch
        // lasts at least 3000 ms.
        assertTrue(nights.get(0).getDuration() >= 3000); // ST to the first ET
        List<String> types = new ArrayList<>();
        for (Sleep s : db.sleepDao().getAllRecords()) {
            // Every event row belongs to the one night saved.
            assertEquals(nights.get(0).getUid(), s.getUidSleepInfo());
            types.add(s.getEventType());
        }
        // The exact event order recorded for this night: start, then two pairs of movement and
        // end, then the final end.
        assertEquals("[ST, PC, ET, PC, ET, ET]", types.toString());
        // The night's end stops the recording service.
        assertFalse(SleepRecordingService.isRunning);
        assertEquals(1, alarmsFor(SleepStartAlarmReceiver.class).size());
        assertEquals(1, alarmsFor(SleepFinishAlarmReceiver.class).size());
    }

    @Test
    public void mainScreenAppliesServerTimesUploadsNightsAndShowsGuideOnce() {
        // +5:30 and an evening start: a zone slip gives 16 or 3, a 12-hour slip 9.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        Intent next = logIn("alice@acme.example", "alice123");
        // The times are posted as the connect screen posts them, then forgotten on the phone.
        SleepTrackerHelper.saveSleepStartTime(21, 45);
        SleepTrackerHelper.saveSleepFinishTime(5, 50);
        HashMap<String, Object> fields = new HashMap<>();
        fields.put("sleep_tracker_start_time", SleepTrackerHelper.getStartDate());
        fields.put("sleep_tracker_end_time", SleepTrackerHelper.getEndDate());
        fields.put("sleep_tracker_status", true);
        fields.put("name", "sleep_tracker");
        // A one-element array, because a lambda can only change a captured variable through an
        // object.
        boolean[] posted = {false};
        RestService.getInstance(app).updateSleepTrackerConfig(MyApplication.getInstance().getAuthToken(), fields,
                new MyCallback<>(app, new RestCallback<Object>() {
                    public void onSuccess(retrofit2.Response<Object> r, GlobalVariables.SERVICE_MODE m) { posted[0] = true; }
                    public void onFailure(retrofit2.Call<retrofit2.Response<Object>> c, Throwable t, GlobalVariables.SERVICE_MODE m) { }
                }, false, GlobalVariables.SERVICE_MODE.SLEEP_TRACKER_CONFIG));
        AppTestSupport.waitFor(() -> posted[0]);
        SleepTrackerHelper.clearSleepTracker(app);
        prefs().setPreferenceValue("sleep_tracker_status", true);
        prefs().setPreferenceValue("allow_sleep_activities", true);
        // Inserts one night that loadSleepInfoRecords(false) lists; the main screen is expected to
        // move it to the true list.
        AppDatabase.getDatabaseInstance(app).sleepInfoDao().insert(new SleepInfo(1000L, 3_601_000L, 3_600_000L, false, 5000L));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Waits for both the night to leave the false list and the server times to be saved on the
        // phone.
        AppTestSupport.waitFor(() -> AppDatabase.getDatabaseInstance(app).sleepInfoDao().loadSleepInfoRecords(false).isEmpty()
                && prefs().getPreferenceValue("sleep_hour", -1) != -1);

        // The times come back as they were posted, with no shift from the +5:30 zone.
        assertEquals("21:45 5:50", SleepTrackerHelper.getStartTime() + " " + SleepTrackerHelper.getEndTime());
        assertEquals(1, alarmsFor(SleepStartAlarmReceiver.class).size());
        assertEquals(1, AppDatabase.getDatabaseInstance(app).sleepInfoDao().loadSleepInfoRecords(true).size());
        // The guide is shown under the tag "SleepGuide", and the fact that it was shown is saved.
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("SleepGuide"));
        assertTrue(AppSettings.getIsSleepGuideShown(main));

        // A second main screen shows no second guide.
        MainActivity again = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Lets the second screen's posted work run before checking that no guide was added.
        AppTestSupport.waitFor(() -> true);
        assertNull(again.getSupportFragmentManager().findFragmentByTag("SleepGuide"));
    }
}
