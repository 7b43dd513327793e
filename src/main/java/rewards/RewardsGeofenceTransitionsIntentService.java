/*
 * Turns geofence entry events into system notifications. IntentService runs onHandleIntent on a
 * worker thread; it decodes the GeofencingEvent, logs errors and stops, and for entry transitions
 * passes the reward name, push message and image path from the intent extras to
 * createNotification. createNotification gives each notification a new id; when an image path is
 * given it downloads the picture synchronously through getBitmapFromURL and shows it in a
 * big-picture style, otherwise it uses a big-text style. showNotification is a separate, simpler
 * path that always reuses one notification id.
 */
package rewards;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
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

import unnamed.GeneralHelpers;

public class RewardsGeofenceTransitionsIntentService extends IntentService {
    /**
     * Log tag used for geofencing errors.
     */
    public static final String TAG = "GeofenceTransitions";

    /**
     * Calls the super IntentService(String) constructor with the name for a worker thread.
     */
    public RewardsGeofenceTransitionsIntentService() {
        // Names the worker thread that IntentService creates to run onHandleIntent.
        super("GeofenceTransitionsIntentService");
    }

    /**
     * Handles incoming geofence transition intents.
     *
     * @param intent sent by Location Services.
     */
    @Override
    public void onHandleIntent(@NonNull Intent intent) {
        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);

        // On error only the error code is logged; no notification is shown.
        if (geofencingEvent.hasError()) {
            Log.e(TAG, GeneralHelpers.newBuilderWithString("Goefencing Error ").append(geofencingEvent.getErrorCode()).toString());
            return;
        }

        // Get the transition type.
        int geofenceTransition = geofencingEvent.getGeofenceTransition();

        // Test that the reported transition was of interest.
        if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER) {
            // Only entry transitions reach here; exit and dwell events produce nothing. The reward
            // name becomes the title and the push message the body.
            String locationName = intent.getExtras().getString("rewardsName");
            intent.getExtras().getString("rewardsDesc");
            String image = intent.getExtras().getString("rewardsDisplayImgUrl");
            String pushMessage = intent.getExtras().getString("rewardsPushMessage");
            createNotification(locationName, pushMessage, image);
        }
    }

    public void showNotification(String title, String message) {
        // The app name is the title; the message is shown both as content text and as expanded big
        // text.
        String app_name = ((MyApplication) getApplicationContext()).getResources().getString(R.string.app_name);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // CLEAR_TOP with SINGLE_TOP reuses a running MainActivity and delivers the intent to it,
        // instead of stacking another copy.
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT means every call shares one PendingIntent and
        // updates it in place.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = new NotificationCompat.Builder(this)
                .setSmallIcon(com.evvario.flab.R.drawable.icon)
                .setContentTitle(app_name)
                .setContentText(message)
                .setContentIntent(pendingIntent)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true)
                .build();

        // Fixed id 0, so each call replaces the notification from the previous call.
        notificationManager.notify(0, notification);
    }

    public void createNotification(String nMessage, String detailedMessage, @Nullable String imageUrl) {

        // Millisecond time cast to int keeps only the low 32 bits, and the result can be negative;
        // calls in different milliseconds get different ids, so their notifications stack rather
        // than replace one another.
        int notificationId = (int) System.currentTimeMillis();
        ((MyApplication) getApplicationContext()).getResources().getString(R.string.app_name);
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);

        // The back stack is the manifest-declared parents of LocalEventDetailViewActivity, with
        // MainActivity on top, so Back from the notification goes through those parents.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(getApplicationContext());
        stackBuilder.addParentStack(LocalEventDetailViewActivity.class);
        stackBuilder.addNextIntent(intent);

        // The id doubles as the request code, so each notification gets its own PendingIntent, and
        // FLAG_ONE_SHOT lets it be used only once.
        PendingIntent pIntent = stackBuilder.getPendingIntent(
                notificationId, PendingIntent.FLAG_ONE_SHOT);

        // A null or empty image path gives the same big-text notification; any other path is
        // appended to the image_base_url resource and downloaded.
        if (imageUrl != null) {
            if (imageUrl.equals("")) {
                NotificationManager mNotifyMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                Notification notification = null;

                notification = new NotificationCompat.Builder(this)
                        .setContentTitle(nMessage)
                        .setContentText(detailedMessage)
                        .setDefaults(23)
                        .setSmallIcon(com.evvario.flab.R.drawable.icon)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(detailedMessage))
                        .setContentIntent(pIntent)
                        .setAutoCancel(true).build();

                mNotifyMgr.notify(notificationId, notification);
            } else {

                // Big picture notification with the image loaded from the server.

                String imageURLString = getResources().getString(com.evvario.flab.R.string.image_base_url) + imageUrl;
                // Blocking network access is allowed here because this runs on the IntentService
                // worker thread; if the download fails, bm is null and the notification is still
                // built and posted.
                Bitmap bm = getBitmapFromURL(imageURLString);
                NotificationCompat.BigPictureStyle s = new NotificationCompat.BigPictureStyle();
                s.setBigContentTitle(nMessage);
                s.setSummaryText(detailedMessage);
                s.bigPicture(bm);

                Notification notification = new NotificationCompat.Builder(this)
                        .setContentTitle(nMessage)
                        .setContentText(detailedMessage)
                        .setStyle(s)
                        .setSmallIcon(com.evvario.flab.R.drawable.icon)
                        .setDefaults(23)
                        .setLargeIcon(bm)
                        .setContentIntent(pIntent)
                        .setAutoCancel(true)
                        .build();

                NotificationManager mNotifyMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // the id below should be unique, if it is the same
                // the previous notification is overridden
                mNotifyMgr.notify(notificationId, notification);
            }
        } else {
            NotificationManager mNotifyMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            Notification notification = null;
            notification = new NotificationCompat.Builder(this)
                    .setContentTitle(nMessage)
                    .setContentText(detailedMessage)
                    .setDefaults(23)
                    .setSmallIcon(com.evvario.flab.R.drawable.icon)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(detailedMessage))
                    .setContentIntent(pIntent)
                    .setAutoCancel(true).build();

            mNotifyMgr.notify(notificationId, notification);
        }


    }

    /**
     * Returns null without any network access for a null or empty src, and returns null after
     * printing the stack trace when any step throws.
     */
    @Nullable
    public static Bitmap getBitmapFromURL(@Nullable String src) {
        try {

            if (src != null && !src.equals("")) {
                URL url = new URL(src);
                // The cast holds only for http and https URLs; for other schemes it throws
                // ClassCastException, which the outer catch turns into a null result.
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                try {
                    connection.setDoInput(true);
                    connection.connect();
                    InputStream input = connection.getInputStream();
                    // The nested finally blocks close the stream and disconnect even if decoding
                    // throws; decodeStream returns null when the data is not an image it can
                    // decode.
                    try {
                        Bitmap myBitmap = BitmapFactory.decodeStream(input);

                        return myBitmap;
                    } finally {
                        input.close();
                    }
                } finally {
                    connection.disconnect();
                }
            } else {
                return null;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
