/*
 * Runs as a foreground service that records sleep events through SleepTrackerHelper, writing each
 * to a log file and to the database. It writes an "ST" entry once the device is found locked, and
 * a "PC" entry whenever the accelerometer shows movement. onCreate stores the start time and
 * starts listening to the accelerometer. It then either records ST at once or starts a static
 * timer that polls the lock state every five seconds until it can. It also registers a
 * DeviceWakeReceiver for unlock, phone-state, outgoing-call, movement and sleep-finish broadcasts.
 * onDestroy removes both registrations, and static members let other code stop the service or the
 * timer without holding a reference.
 */
package sleep.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.IBinder;
import android.telephony.TelephonyManager;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.evvario.flab.R;

import dashboard.MainActivity;

import java.util.Timer;
import java.util.TimerTask;

import sleep.receiver.DeviceWakeReceiver;
import sleep.utils.SleepTrackerHelper;

import unnamed.GeneralHelpers;

import utils.SharedDatabase;

public class SleepRecordingService extends Service implements SensorEventListener {
    public static final String TAG = SleepRecordingService.class.getSimpleName();

    // The accelerometer is registered for events and each reading is handled in onSensorChanged.
    // The magnitude change is smoothed; a smoothed change above the threshold (2) counts as movement.
    private static final float APPROXIMATE_ACCELERATION = SensorManager.GRAVITY_EARTH;
    private static final float MOVE_THRESHOLD = 2.0f;
    private static final float MOVE_BLEED = 0.9f;

    /**
     * Differs from the id 2 used by CheckDeviceMovementService, so both services can hold a
     * foreground notification at the same time.
     */
    public final int ONGOING_NOTIFICATION_ID = 1;

    public float[] mGravity;
    public float mAccel;
    public float mAccelCurrent;
    public float mAccelLast;
    public SensorManager sensorMan;
    public Sensor accelerometer;

    /**
     * Shared by every instance and by DeviceLockTimerTask. startTimer replaces it rather than
     * reusing it, because a cancelled java.util.Timer can never schedule tasks again.
     */
    public static Timer deviceLockTimer = new Timer();

    /**
     * Time of the last PC entry, used to space entries at least 2000 ms apart. It starts at
     * construction.
     */
    public long currentTime = System.currentTimeMillis();

    /**
     * Kept so onDestroy unregisters the same receiver object that was registered.
     */
    public DeviceWakeReceiver receiver;

    public static SleepRecordingService instance = null;
    public static boolean isRunning = false;

    public SleepRecordingService() {
        instance = this;
    }

    private Notification buildNotification() {
        createNotificationChannel();

        Intent notificationIntent = new Intent(this, MainActivity.class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addParentStack(MainActivity.class);
        stackBuilder.addNextIntent(notificationIntent);

        PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "com.evvario.bridgestone");

        builder.setContentTitle(String.format("%s %s", this.getResources().getString(com.ixsanex.sdk.R.string.app_name), this.getResources().getString(R.string.message_tracking_sleep)))
                .setContentText(String.format("%s", this.getResources().getString(R.string.message_sleep_well)))
                .setDefaults(23)
                .setSmallIcon(getNotificationIcon())
                .setAutoCancel(true)
                .setProgress(0, 0, true)
                .setCategory(NotificationCompat.CATEGORY_PROGRESS)
                .setContentIntent(pendingIntent);

        return builder.build();
    }

    private void createNotificationChannel() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String description = "com.evvario.tracker";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;

            NotificationChannel channel = new NotificationChannel("com.evvario.bridgestone", description, importance);
            notificationManager.createNotificationChannel(channel);
        }
    }

    private int getNotificationIcon() {
        boolean useWhiteIcon = (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT);
        return useWhiteIcon ? R.drawable.ic_notification : R.drawable.icon;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The order matters. The sensor is registered and the lock check made before the receiver is
     * set up. The receiver must be registered before onDestroy, which unregisters it
     * unconditionally.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        isRunning = true;

        // inform datetime for this service starts.
        SharedDatabase.getInstance(this).setPreferenceValue("service_start_time", System.currentTimeMillis());

        registerForMovement();

        // first try to check the device if it is already locked or not. If already locked, continue sleep tracking, if not start timer checker.
        if (SleepTrackerHelper.isDeviceLocked(this)) {
            // Already locked: the ST entry is written once here and no timer is started.
            SleepTrackerHelper.writeToFile("\n\nST: " + SleepTrackerHelper.getFormattedTime(), this);
            SleepTrackerHelper.addRecordToDatabase(this, "ST", SleepTrackerHelper.getFormattedTime());
        } else {
            // Not locked: the timer task runs with zero delay, so the first check happens at once
            // and then every 5000 ms.
            startTimer(this);
        }

        // set up broadcast receiver
        registerForDeviceUnlockEvent();

        //inform database
        SharedDatabase.getInstance(this).setPreferenceValue("is_sleep_service_running", true);
    }

    /**
     * Undoes the receiver and sensor registrations from onCreate and stops the lock poll, so no ST
     * entry is written after the session has ended.
     */
    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        stopTimer();

        //inform database
        SharedDatabase.getInstance(this).setPreferenceValue("is_sleep_service_running", false);

        sensorMan.unregisterListener(this);
    }

    /**
     * Same filter as the movement service. Example: from rest at 9.81 with mAccel 0, a reading of
     * 11 gives a delta of 1.19, which is not enough. A next reading of 12 gives 1.19 × 0.9 + 1.0 =
     * 2.07, which passes 2 and records PC if 2000 ms have passed.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        // New reading from the hardware accelerometer
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            mGravity = event.values.clone();

            // Shake detection
            float x = mGravity[0];
            float y = mGravity[1];
            float z = mGravity[2];
            mAccelLast = mAccelCurrent;
            mAccelCurrent = (float) Math.sqrt(x*x + y*y + z*z);
            float delta = mAccelCurrent - mAccelLast;
            mAccel = mAccel * MOVE_BLEED + delta;

            if (mAccel > MOVE_THRESHOLD) {
                if (System.currentTimeMillis() - currentTime > 2000) {
                    currentTime = System.currentTimeMillis();
                    synchronizedDeviceMovement(this);
                }
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startForeground(ONGOING_NOTIFICATION_ID, buildNotification());
        return START_STICKY;
    }

    /**
     * Records movement directly instead of broadcasting it. It is synchronized on this service, so
     * two calls cannot interleave their file and database writes. The file write uses the passed
     * context, while the database record uses the service itself.
     */
    public synchronized void synchronizedDeviceMovement(Context context) {
        SleepTrackerHelper.writeToFile("\n\nPC: " + SleepTrackerHelper.getFormattedTime(), context);
        SleepTrackerHelper.addRecordToDatabase(this, "PC", SleepTrackerHelper.getFormattedTime());
    }

    /**
     * Combines system events with the two custom actions. MOVEMENT is the action
     * CheckDeviceMovementService broadcasts, so its reports reach DeviceWakeReceiver through this
     * filter while this service runs.
     */
    private void registerForDeviceUnlockEvent() {
        receiver = new DeviceWakeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        filter.addAction("android.intent.action.NEW_OUTGOING_CALL");

        filter.addAction("custom.action.device.MOVEMENT");
        filter.addAction("custom.action.device.SLEEP_FINISH");

        registerReceiver(receiver, filter);
    }

    private void registerForMovement() {
        sensorMan = (SensorManager) getSystemService(SENSOR_SERVICE);

        accelerometer = sensorMan.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        // Starts the filter from rest so that the first reading yields a delta near zero when the
        // device is still.
        mAccel = 0.00f;
        mAccelCurrent = APPROXIMATE_ACCELERATION;
        mAccelLast = APPROXIMATE_ACCELERATION;

        sensorMan.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
    }

    /**
     * Cancels any earlier timer first so only one poll loop runs. The catch keeps a failed cancel
     * from blocking the new timer. The task keeps the passed context for all its checks.
     */
    public static void startTimer(Context context) {
        try {
            deviceLockTimer.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }

        deviceLockTimer = new Timer();
        deviceLockTimer.scheduleAtFixedRate(new SleepRecordingService.DeviceLockTimerTask(context), 0, 5000);
    }

    public static void stopService() {
        isRunning = false;

        if (instance != null) {
            instance.stopSelf();
        }

        instance = null;
    }

    /**
     * Timer.cancel has no effect on later calls, so calling this again after the task has already
     * cancelled the timer does nothing.
     */
    public static void stopTimer() {
        if (deviceLockTimer == null) {
            return;
        }

        deviceLockTimer.cancel();
    }

    /**
     * Runs on the timer's own thread. On the first locked check it records ST and cancels the
     * shared timer from inside run. The current run still finishes, but no further runs are
     * scheduled.
     */
    public static class DeviceLockTimerTask extends TimerTask {
        public Context context;

        public DeviceLockTimerTask(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            if (SleepTrackerHelper.isDeviceLocked(context)) {
                SleepTrackerHelper.writeToFile(GeneralHelpers.concatStrings("\n\nST: ", SleepTrackerHelper.getFormattedTime()), context);
                SleepTrackerHelper.addRecordToDatabase(context, "ST", SleepTrackerHelper.getFormattedTime());

                stopTimer();
            }
        }
    }
}
