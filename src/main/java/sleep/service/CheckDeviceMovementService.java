/*
 * Runs as a foreground service that watches the default accelerometer and, when the smoothed
 * change in acceleration magnitude passes a threshold, sends a "custom.action.device.MOVEMENT"
 * broadcast at most once every two seconds. onCreate sets the at-rest baseline and registers the
 * listener. onStartCommand puts the service in the foreground with an ongoing notification.
 * onSensorChanged runs the detection on every reading. A static instance and isRunning flag let
 * other code stop the service through stopService, and a preference tracks whether it is running.
 */
package sleep.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.evvario.flab.R;

import dashboard.MainActivity;

import utils.SharedDatabase;

public class CheckDeviceMovementService extends Service implements SensorEventListener {
    public static final String TAG = CheckDeviceMovementService.class.getSimpleName();

    // The accelerometer is registered for events and each reading is handled in onSensorChanged.
    // The magnitude change is smoothed; a smoothed change above the threshold (2) counts as movement.
    private static final float APPROXIMATE_ACCELERATION = SensorManager.GRAVITY_EARTH;
    private static final float MOVE_THRESHOLD = 2.0f;
    private static final float MOVE_BLEED = 0.9f;

    /**
     * Differs from the id 1 used by SleepRecordingService, so each service posts its own
     * foreground notification.
     */
    public final int ONGOING_NOTIFICATION_ID = 2;

    public float[] mGravity;
    /**
     * Smoothed change in magnitude: each reading keeps 90% of the old value and adds the newest
     * delta.
     */
    public float mAccel;
    public float mAccelCurrent;
    public float mAccelLast;
    public SensorManager sensorMan;
    public Sensor accelerometer;

    /**
     * Time of the last broadcast. It starts when the object is constructed, so nothing is sent
     * during the first two seconds.
     */
    public long currentTime = System.currentTimeMillis();

    /**
     * Set by the constructor so the static stopService can reach the live service, and cleared
     * there again.
     */
    public static CheckDeviceMovementService instance = null;
    public static boolean isRunning = false;

    public CheckDeviceMovementService() {
        instance = this;
    }

    /**
     * Creates the channel first, because on API 26 and later a notification is only shown on an
     * existing channel. A tap opens MainActivity with its parent stack rebuilt.
     */
    private Notification buildNotification() {
        createNotificationChannel();

        Intent notificationIntent = new Intent(this, MainActivity.class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addParentStack(MainActivity.class);
        stackBuilder.addNextIntent(notificationIntent);

        PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "com.evvario.bridgestone");

        builder.setContentTitle(String.format("%s %s", this.getResources().getString(com.ixsanex.sdk.R.string.app_name), "tracking your device movement."))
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
     * Registers the sensor here, which sets sensorMan before onDestroy needs it to unregister.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        isRunning = true;

        registerForMovement();

        //inform database
        SharedDatabase.getInstance(this).setPreferenceValue("is_device_movement_service_running", true);
    }

    @Override
    public void onDestroy() {
        //inform database
        SharedDatabase.getInstance(this).setPreferenceValue("is_device_movement_service_running", false);

        sensorMan.unregisterListener(this);
    }

    /**
     * Example: starting from rest at 9.81, a reading of magnitude 12.81 gives a delta of 3.0 and
     * mAccel 3.0, which is above 2, so movement is reported. If the device then holds still,
     * mAccel falls to 2.7, 2.43, 2.19 and then 1.97, and drops under the threshold on the fourth
     * still reading.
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
                // While motion keeps mAccel high, at most one broadcast goes out per 2000 ms.
                if (System.currentTimeMillis() - currentTime > 2000) {
                    currentTime = System.currentTimeMillis();
                    synchronizedDeviceMovement(this);
                }
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY has the system recreate the service after it is killed. The intent may then
        // be null, but it is never read here.
        startForeground(ONGOING_NOTIFICATION_ID, buildNotification());
        return START_STICKY;
    }

    /**
     * The context argument is ignored. The action sent is one that SleepRecordingService's
     * receiver filter listens for.
     */
    public synchronized void synchronizedDeviceMovement(Context context) {
        Intent intent = new Intent("custom.action.device.MOVEMENT");
        this.sendBroadcast(intent);
    }

    private void registerForMovement() {
        sensorMan = (SensorManager) getSystemService(SENSOR_SERVICE);

        accelerometer = sensorMan.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        // Resets the filter to rest so that values from an earlier run do not carry over.
        mAccel = 0.00f;
        mAccelCurrent = APPROXIMATE_ACCELERATION;
        mAccelLast = APPROXIMATE_ACCELERATION;

        sensorMan.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
    }

    /**
     * stopSelf leads to onDestroy, which resets the preference and unregisters the sensor. Nothing
     * is stopped if no instance exists.
     */
    public static void stopService() {
        isRunning = false;

        if (instance != null) {
            instance.stopSelf();
        }

        instance = null;
    }
}
