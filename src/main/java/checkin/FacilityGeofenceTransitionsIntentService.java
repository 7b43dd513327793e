/*
 * Handles geofence events on the IntentService worker thread. Errors are logged and dropped. An
 * enter event posts a notification built from the facility extras: name, description and image
 * path. Exit and any other transition post fixed-text notifications. createNotification gives each
 * notification a time-based id, so several entries stay visible side by side, and it downloads the
 * image synchronously when a path is given. showNotification always uses id 0, so each one
 * replaces the last. Tapping either kind opens MainActivity.
 */
package checkin;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import application.MyApplication;

import com.ixsanex.sdk.R;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

import dashboard.MainActivity;

import fragment.LocalEventDetailViewActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Listener for geofence transition changes.
 * <p>
 * Receives geofence transition events from Location Services in the form of an Intent containing
 * the transition type and geofence id(s) that triggered the transition. Creates a notification
 * as the output.
 */
public class FacilityGeofenceTransitionsIntentService extends IntentService {

    public static final String TAG = "GeofenceTransitions";

    /**
     * This constructor is required, and calls the super IntentService(String)
     * constructor with the name for a worker thread.
     */
    public FacilityGeofenceTransitionsIntentService() {
        // Name the worker thread.
        super("GeofenceTransitionsIntentService");
    }

    /**
     * Handles incoming intents.
     *
     * @param intent The Intent sent by Location Services. This Intent is provided to Location
     *               Services (inside a PendingIntent) when addGeofences() is called.
     */
    @Override
    public void onHandleIntent(@NonNull Intent intent) {
        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
        // On an error code nothing is shown. The code is only written to the log.
        if (geofencingEvent.hasError()) {
            String errorMessage = "Goefencing Error " + geofencingEvent.getErrorCode();
            Log.e(TAG, errorMessage);
            return;
        }

        // Get the transition type.
        int geofenceTransition = geofencingEvent.getGeofenceTransition();

        // Test that the reported transition was of interest.
        if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER) {
            // getExtras() must be non-null here. Any of the three extras may be missing, which
            // gives a null title, null text or null image path; a null path takes the text-only
            // branch of createNotification.
            createNotification(intent.getExtras().getString("facilityName"), intent.getExtras().getString("facilityDesc"), intent.getExtras().getString("facilityDisplayImgUrl"));

        } else if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT) {
            showNotification(this.getString(com.evvario.flab.R.string.exited), this.getString(com.evvario.flab.R.string.exited_location));

        } else {
            // Any transition other than enter or exit, such as a dwell, shows the error label as
            // both title and text.
            showNotification(this.getString(com.evvario.flab.R.string.label_error), this.getString(com.evvario.flab.R.string.label_error));
        }
    }

    public @Nullable
    static Bitmap getBitmapFromURL(@Nullable String strURL) {
        if (strURL != null && !strURL.equals("")) {
            HttpURLConnection connection = null;
            try {
                URL url = new URL(strURL);
                connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                // try-with-resources closes the stream before the finally block disconnects, and
                // the connection is released on every path.
                try (InputStream input = connection.getInputStream()) {
                    Bitmap myBitmap = BitmapFactory.decodeStream(input);
                    return myBitmap;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Always posts with id 0, so a new exit or error notification replaces the previous one
     * instead of stacking. Request code 0 with FLAG_UPDATE_CURRENT reuses a single PendingIntent
     * and refreshes its intent.
     */
    public void showNotification(String title, String message) {
        NotificationManager mNotifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        Intent i = new Intent(this, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity to the front and delivers the
        // intent to it, instead of stacking a new instance.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent resultIntent = PendingIntent.getActivity(this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);

        mNotifyMgr.notify(0, new NotificationCompat.Builder(this)
                .setSmallIcon(com.evvario.flab.R.drawable.icon)
                .setContentTitle(title)
                .setContentText(message)
                .setContentIntent(resultIntent)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setPriority(Notification.PRIORITY_HIGH)
                .setAutoCancel(true)
                .build());
    }

    /**
     * The millisecond clock cast to int serves as both the notification id and the PendingIntent
     * request code. Entries at different milliseconds therefore get separate notifications and
     * separate one-shot intents; for example, two entries one second apart get ids 1000 apart and
     * both stay visible.
     */
    public void createNotification(String title, String check, @Nullable String imageUrl) {
        // Prepare intent which is triggered if the
        // notification is selected
        int notificationId = (int) System.currentTimeMillis();
        String tickerText = ((MyApplication) getApplicationContext()).getResources().getString(R.string.app_name);
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.putExtra("selectedfragment", "");

        PendingIntent pendingIntent;

// Build TaskStackBuilder with Parent details
        TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(getApplicationContext());
        // Adds the parent chain declared for LocalEventDetailViewActivity in the manifest under
        // the MainActivity intent, so pressing back from the opened screen walks that chain.
        taskStackBuilder.addParentStack(LocalEventDetailViewActivity.class);

// Add current intent and return PendingIntent
        taskStackBuilder.addNextIntent(intent);
        // FLAG_ONE_SHOT makes the PendingIntent usable only once.
        pendingIntent = taskStackBuilder.getPendingIntent(notificationId, PendingIntent.FLAG_ONE_SHOT);


        // A null or empty image path gives a big-text notification. Any other path triggers a
        // download and a big-picture notification.
        if (imageUrl != null) {
            if (imageUrl.equals("")) {
                NotificationManager mNotifyMgr =
                        (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                NotificationCompat.BigTextStyle b = new NotificationCompat.BigTextStyle();
                b.bigText(check);
                // Creating and sending Notification
                Notification notification = new NotificationCompat.Builder(this)
                        .setContentTitle(title)
                        .setContentText(check)
                        .setDefaults(23)
                        .setSmallIcon(com.evvario.flab.R.drawable.icon)
                        .setStyle(b)
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true)
                        .build();
                mNotifyMgr.notify(notificationId, notification);
            } else {
                // The URL is built from the image_base_url string resource, not from the image
                // base URL held by MyApplication.
                Bitmap remote_picture = getBitmapFromURL(getResources().getString(com.evvario.flab.R.string.image_base_url) + imageUrl);
                NotificationCompat.BigPictureStyle s = new NotificationCompat.BigPictureStyle();
                s.setBigContentTitle(title);
                s.setSummaryText(check);
                s.bigPicture(remote_picture);

                Notification notification = new NotificationCompat.Builder(this)
                        .setContentTitle(title)
                        .setContentText(check)
                        .setStyle(s)
                        .setSmallIcon(com.evvario.flab.R.drawable.icon)
                        .setDefaults(23)
                        .setLargeIcon(remote_picture)
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true)
                        .build();

                ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(notificationId, notification);
            }
        } else {
            NotificationManager mNotifyMgr =
                    (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            NotificationCompat.BigTextStyle b = new NotificationCompat.BigTextStyle();
            b.bigText(check);
            // Creating and sending Notification
            Notification notification = new NotificationCompat.Builder(this)
                    .setContentTitle(title)
                    .setContentText(check)
                    .setDefaults(23)
                    .setSmallIcon(com.evvario.flab.R.drawable.icon)
                    .setStyle(b)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .build();
            mNotifyMgr.notify(notificationId, notification);
        }

    }
}
